/*
 * Holds one more_groups reply. groups stays null when the reply sets none, so callers check it
 * before use.
 */
package com.dorvanix.meitu;

import java.util.ArrayList;

/**
 * One page of a channel's groups, as more_groups gives it.
 */
public class ChannelBean {
	private ArrayList<GroupBean> groups;

	public ArrayList<GroupBean> getGroups() {
		return groups;
	}
}
