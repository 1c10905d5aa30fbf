/*
 * Tests the settings screen and stored settings, the drawer and exit, and NewDialog's colors,
 * through AppDriver. choose opens a settings row's dialog, checks its title and entries, and picks
 * one; label reads the text shown for a row. Each choice must change the label, Config and the
 * stored value together, and a new activity must start from the stored values.
 */
package com.dorvanix.meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppDriver {

	private String label(int id) {
		// Reads from the fragment now on top, which must be the SettingFragment.
		return ((TextView) top().getView().findViewById(id)).getText().toString();
	}

	/** Clicks a row of the settings, checks its dialog, and clicks the item at position. */
	private void choose(int row, String title, List<String> items, int position) {
		top().getView().findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The title is taken as the first TextView in the dialog's tree, and the list as its first
		// ListView.
		assertEquals(title, first(dialog.getWindow().getDecorView(), TextView.class).getText().toString());
		ListView list = first(dialog.getWindow().getDecorView(), ListView.class);
		List<Object> shown = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			shown.add(list.getItemAtPosition(i));
		}
		assertEquals(items, shown);
		list.performItemClick(null, position, position);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void settingsShowTheValuesAndAChoiceSetsLabelConfigAndTheStoredValueForTheNextStart() {
		start(1, 30, 0);
		drawer(2);
		assertTrue(top() instanceof SettingFragment);
		assertEquals("显示模式\t\t网格", label(R.id.setting_mode_txt));
		assertEquals("组图数量\t\t30组", label(R.id.setting_count_txt));
		assertEquals("图片质量\t\t缩略图", label(R.id.setting_quality_txt));
		// Read back after each choice to see that the choice was stored.
		SettingPreferences stored = SettingPreferences.getInstance(activity);

		choose(R.id.setting_count, "选择组数", Arrays.asList("9组", "30组", "60组", "100组"), 3);
		assertEquals("组图数量\t\t100组", label(R.id.setting_count_txt));
		assertEquals(100, Config.SETTING_COUNT);
		assertEquals(100, stored.getSettingCount());
		choose(R.id.setting_mode, "选择模式", Arrays.asList("画廊", "网格"), 0);
		assertEquals("显示模式\t\t画廊", label(R.id.setting_mode_txt));
		assertEquals(0, Config.SETTING_MODE);
		assertEquals(0, stored.getSettingMode());
		choose(R.id.setting_quality, "选择质量", Arrays.asList("缩略图", "原图"), 1);
		assertEquals("图片质量\t\t原图", label(R.id.setting_quality_txt));
		assertEquals(1, Config.SETTING_QUALITY);
		assertEquals(1, stored.getSettingQuality());

		// Config is set to other values, so the new activity can only show quality 1 and a
		// 100-group gallery by reading them from storage.
		Config.SETTING_MODE = 1;
		Config.SETTING_COUNT = 9;
		Config.SETTING_QUALITY = 0;
		// buildActivity is used here rather than start, because start would overwrite the stored
		// values.
		activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		assertEquals(1, Config.SETTING_QUALITY);
		Gallery gallery = first(activity.fragment.getView(), Gallery.class);
		waitFor("a gallery page of 100 groups", () -> gallery.getCount() == 100);
	}

	@Test
	public void leavingTheSettingsReloadsThePageOnlyInAnotherMode() {
		start(1, 9, 0);
		gridPage(9);
		drawer(2);
		top().getView().findViewById(R.id.setting_exit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Leaving without a change keeps the same page fragment on top.
		assertSame(activity.fragment, top());

		drawer(2);
		choose(R.id.setting_mode, "选择模式", Arrays.asList("画廊", "网格"), 0);
		top().getView().findViewById(R.id.setting_exit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top() instanceof BelleFragment);
		// After a mode change, a new BelleFragment replaces the old one and shows a gallery.
		assertNotSame(activity.fragment, top());
		Gallery gallery = first(top().getView(), Gallery.class);
		waitFor("a gallery page", () -> gallery.getCount() == 9);
		assertEquals(View.VISIBLE, gallery.getVisibility());
	}

	@Test
	public void menuTogglesTheDrawerBackAsksBeforeLeavingAndExitFinishes() {
		start(1, 9, 0);
		closeDrawer();
		key(KeyEvent.KEYCODE_BACK);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(ask).getTitle().toString());
		assertEquals("是否退出应用？", shadowOf(ask).getMessage().toString());
		// The negative button closes the question and keeps the app running.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(activity.isFinishing());
		key(KeyEvent.KEYCODE_MENU);
		waitFor("an open drawer", () -> activity.drawerLayout.isDrawerOpen(activity.leftList));
		// Drawer entry 3 finishes the activity.
		drawer(3);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aDialogShowsAgainWithItsTextReadableOnItsWhiteBackground() {
		start(1, 9, 0);
		NewDialog dialog = new NewDialog(activity);
		dialog.setContentText("内容");
		dialog.setCheckBoxText("选项");
		// Shown twice, so the colors must hold on a second show as well as the first.
		for (int i = 0; i < 2; i++) {
			dialog.showDialog();
			View content = dialog.getWindow().getDecorView();
			assertNotEquals(Color.WHITE, first(content, TextView.class).getCurrentTextColor());
			assertNotEquals(Color.WHITE, first(content, CheckBox.class).getCurrentTextColor());
			dialog.closeNewDialog();
		}
	}
}
