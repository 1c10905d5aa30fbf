/*
 * Wraps the Android info, debug and error logs so that they write only while Config.ShowLog is
 * true; appending "" makes a null message print as "null".
 */
package com.dorvanix.meitu;

public class Log {
	
	public static void i(String TAG, String msg) {
        if (Config.ShowLog)
            android.util.Log.i(TAG, msg + "");
    }

    public static void d(String TAG, String msg) {
        if (Config.ShowLog)
            android.util.Log.d(TAG, msg + "");
    }

    public static void e(String TAG, String msg) {
        if (Config.ShowLog)
            android.util.Log.e(TAG, msg + "");
    }

}
