/*
 * Drives the app to drawer entry 1 and checks that a WallFragment's list shows the same nine
 * groups, in the same order, that GsonParser returns for a more_groups query with limit 9. It then
 * clicks the second row and checks that the activity title becomes that group's name and that
 * exactly one back-stack entry remains.
 */
package com.dorvanix.meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WallTest extends AppDriver {

	@Test
	public void recommendListsTheNewestWallpaperGroupsAndOpensOne() {
		start(1, 9, 0);
		drawer(1);
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("mWallFragment") instanceof WallFragment);
		ListView list = first(top().getView(), ListView.class);
		waitFor("9 wallpaper covers", () -> list.getCount() == 9 && loaded(list) == 9);
		List<Integer> newest = new ArrayList<>();
		for (GroupBean group : new GsonParser().parserGetGroups("http://pictures.example/scan/Handler.ashx"
				+ "?act=more_groups&channel_name=%E5%A3%81%E7%BA%B8&limit=9").getGroups()) {
			newest.add(group.getGroup_id());
		}
		assertEquals(newest, ids(list));
		// Each row is itself a View whose tag holds its GroupBean, so position 1 is the second,
		// newer-than-last group.
		GroupBean group = (GroupBean) ((View) list.getItemAtPosition(1)).getTag();
		list.performItemClick((View) list.getItemAtPosition(1), 1, 1);
		groupPager(group.getGroup_id());
		assertEquals(group.getGroup_name(), activity.getTitle());
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
	}
}
