/*
 * Both methods ignore their page argument and return at once, recording nothing.
 */
package com.baidu.mobstat;

/**
 * Stand-in for the Baidu analytics service (stubs/): the app reports each visible period of its
 * activity and fragments here; this replacement accepts the calls and sends nothing.
 */
public class StatService {

	public static void onResume(Object page) {
	}

	public static void onPause(Object page) {
	}
}
