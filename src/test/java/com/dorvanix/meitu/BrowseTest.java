/*
 * Tests browsing end to end through AppDriver: the start and its drawer, the grid page and its
 * covers, opening a group and then a photo, the photo's gestures and menu, gallery mode, and a new
 * page. Most tests start in grid mode with 9 groups and quality 0. They wait for the grid with
 * gridPage, then click or touch and wait again for the pager or photo to settle. openPhoto, saved,
 * menu and twoFingers are steps that several tests share.
 */
package com.dorvanix.meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class BrowseTest extends AppDriver {

	@Test
	public void startOpensTheDrawerCopiesTheSettingsDeletesPlainImageFilesAndShowsAPage() throws Exception {
		// A subdirectory and a plain .jpg under files/image show that the start deletes the files
		// there but keeps directories.
		File images = new File(RuntimeEnvironment.getApplication().getFilesDir(), "image");
		File kept = new File(images, "kept");
		kept.mkdirs();
		File old = new File(images, "1.jpg");
		old.createNewFile();
		start(1, 30, 0);
		assertTrue(activity.drawerLayout.isDrawerOpen(activity.leftList));
		List<String> entries = new ArrayList<>();
		for (int i = 0; i < activity.arrayAdapter.getCount(); i++) {
			entries.add(activity.arrayAdapter.getItem(i));
		}
		assertEquals(Arrays.asList("换一页", "推荐", "设置", "退出"), entries);
		// The stored count of 30 has reached Config once the activity is created.
		assertEquals(30, Config.SETTING_COUNT);
		assertFalse(old.exists());
		assertTrue(kept.exists());
		assertEquals(30, gridPage(30).size());
	}

	@Test
	public void gridPageShowsCachedCoversOfTheNewestBelleGroupsBelowARandomId() {
		start(1, 9, 0);
		List<Integer> ids = gridPage(9);
		GridView grid = grid();
		assertEquals(3, grid.getNumColumns());
		for (int i = 0; i < ids.size(); i++) {
			GroupBean group = (GroupBean) ((View) grid.getItemAtPosition(i)).getTag();
			assertEquals("美女 " + ids.get(i), group.getGroup_name());
			// Each group is named after its id, and ids fall strictly from one cover to the next.
			assertTrue(ids.get(i) <= 12717 && (i == 0 || ids.get(i) < ids.get(i - 1)));
			// A non-null result with no callback is taken to mean that AsyncImageBitmap already
			// holds the cover.
			assertNotNull(AsyncImageBitmap.getInstance().loadBitmap(group.getCover_pic(), null));
		}
	}

	@Test
	public void aCoverOpensItsGroupAndBackReturnsToThePage() {
		start(1, 9, 0);
		List<Integer> ids = gridPage(9);
		GridView grid = grid();
		View cover = (View) grid.getItemAtPosition(2);
		grid.performItemClick(cover, 2, 2);
		// groupPager waits until the pager holds every picture of the third cover's group.
		ViewPager pager = groupPager(ids.get(2));
		assertEquals(((GroupBean) cover.getTag()).getGroup_name(), activity.getTitle());
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
		// The drawer opened at start is closed first, so Back is not taken by the open drawer.
		closeDrawer();
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
		assertSame(activity.fragment, top());
		assertEquals("美图", activity.getTitle());
	}

	/** Opens the first photo of the third group on the page, after a swipe that opens nothing. */
	private ImageView openPhoto() {
		List<Integer> ids = gridPage(9);
		grid().performItemClick((View) grid().getItemAtPosition(2), 2, 2);
		ImageView page = first(groupPager(ids.get(2)), ImageView.class);
		waitFor("the page's picture", () -> shownHeight(page) == 160);
		// A 40 px horizontal drag is a swipe and must not open the photo; a tap at the same point
		// must open it.
		touch(page, 100, 100, 40, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(top() instanceof PhotoFragment);
		touch(page, 100, 100, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top() instanceof PhotoFragment);
		return page;
	}

	private static File saved(PhotoBean photo) {
		// A shown photo is saved under external storage as image/<pic_id>.jpg.
		return new File(Environment.getExternalStorageDirectory() + "/image/" + photo.getPic_id() + ".jpg");
	}

	@Test
	public void aTapOnAPageShowsThePhotoAtTheChosenQualityAndSavesIt() {
		start(1, 9, 0);
		ImageView page = openPhoto();
		PhotoBean bean = (PhotoBean) page.getTag();
		ImageView photo = first(top().getView(), ImageView.class);
		// At quality 0 the photo view is tagged with the cover address; at quality 1, further
		// down, it is tagged with the source address.
		assertEquals(bean.getCover_pic(), photo.getTag());
		waitFor("the cover, saved", () -> shownHeight(photo) == 160 && saved(bean).length() > 0);
		closeDrawer();
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(top() instanceof PhotoFragment);
		draw(activity.getWindow().getDecorView());
		// Only Config changes here; the stored quality stays 0.
		Config.SETTING_QUALITY = 1;
		touch(page, 100, 100, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ImageView source = first(top().getView(), ImageView.class);
		assertEquals(bean.getSource_pic(), source.getTag());
		// 640 is the height of the served source picture, against 160 for a cover.
		waitFor("the source picture", () -> shownHeight(source) == 640);
	}

	/** A short tap on the photo: its menu. */
	private static ListView menu(ImageView photo) {
		touch(photo, 100, 100, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return (ListView) ShadowDialog.getLatestDialog().findViewById(30);
	}

	/**
	 * Builds a two-finger event with finger 0 at (100, 100) and finger 1 at (secondX, 100), so the
	 * fingers are secondX - 100 apart.
	 */
	private static MotionEvent twoFingers(int action, float secondX) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = at[0].y = at[1].y = 100;
		at[1].x = secondX;
		return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void thePhotoDragsAndZoomsAndItsMenuSharesClearsTheWallpaperAndOpensTheFile() throws Exception {
		start(1, 9, 0);
		PhotoBean bean = (PhotoBean) openPhoto().getTag();
		ImageView photo = first(top().getView(), ImageView.class);
		waitFor("the saved photo", () -> saved(bean).length() > 0);
		float[] m = new float[9];
		touch(photo, 100, 100, 25, 0);
		photo.getImageMatrix().getValues(m);
		// m[2] is the x translation, moved by the 25 px drag.
		assertEquals(25, m[2], 0.01);
		// Puts pointer index 1 into the action, so POINTER_DOWN and POINTER_UP refer to the second
		// finger.
		int pointer = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | pointer, 150));
		// The spread goes from 50 px (150 - 100) to 100 px (200 - 100), twice as wide, so the
		// scale in m[0] must become 2.
		photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 200));
		photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | pointer, 200));
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		photo.getImageMatrix().getValues(m);
		assertEquals(2, m[0], 0.01);
		// Neither the drag nor the pinch may open the menu dialog.
		assertNull(ShadowDialog.getLatestDialog());

		ListView menu = menu(photo);
		assertEquals("分享图片", menu.getAdapter().getItem(0));
		// Item 0 closes the menu and starts a chooser that wraps a JPEG send of the saved file.
		menu.performItemClick(null, 0, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(saved(bean)), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// The host's wallpaper service keeps no state to read back: the clear must pass without error.
		menu = menu(photo);
		assertEquals("恢复桌面背景", menu.getAdapter().getItem(1));
		menu.performItemClick(null, 1, 1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowLog.getLogsForTag("Tag").stream().noneMatch(log -> log.type == android.util.Log.ERROR));

		menu = menu(photo);
		assertEquals("系统工具打开图片", menu.getAdapter().getItem(2));
		// Item 2 opens the saved file in a system viewer, by its file path.
		menu.performItemClick(null, 2, 2);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("file://" + saved(bean)), view.getData());
		assertEquals("image/*", view.getType());
	}

	@Test
	public void galleryModeShowsTheFirstGroupAndACoverLoadsItsGroup() {
		start(0, 9, 0);
		Gallery gallery = first(activity.fragment.getView(), Gallery.class);
		// Gallery items are GroupBeans, and the first group's pages load without a tap.
		waitFor("the gallery's covers", () -> gallery.getCount() == 9);
		assertEquals(View.VISIBLE, gallery.getVisibility());
		GroupBean group = (GroupBean) gallery.getItemAtPosition(0);
		groupPager(group.getGroup_id());
		assertEquals(group.getGroup_name(), activity.getTitle());
		group = (GroupBean) gallery.getItemAtPosition(4);
		// With a null view, the click picks position 4 by its position alone.
		gallery.performItemClick(null, 4, 4);
		groupPager(group.getGroup_id());
		assertEquals(group.getGroup_name(), activity.getTitle());
	}

	@Test
	public void aGalleryCoverThatFailsToLoadKeepsThePlaceholder() {
		start(1, 9, 0);
		GroupBean group = new GroupBean();
		group.setCover_pic("http://pictures.example/pic/missing.jpg");
		ImageView cover = (ImageView) new GroupAdapter(activity, new ArrayList<>(Arrays.asList(group)))
				.getView(0, null, null);
		Drawable placeholder = cover.getDrawable();
		// waitFor keeps the looper running for two real seconds; afterwards the cover must still
		// hold the very same placeholder drawable.
		long end = System.currentTimeMillis() + 2000;
		waitFor("two seconds", () -> System.currentTimeMillis() > end);
		assertSame(placeholder, cover.getDrawable());
	}

	@Test
	public void anotherPageReplacesThePageWithANewOne() {
		start(1, 9, 0);
		List<Integer> ids = gridPage(9);
		BelleFragment before = activity.fragment;
		// Drawer entry 0 asks for another page: a new BelleFragment replaces the old one, which is
		// no longer added, and shows other covers.
		drawer(0);
		assertNotSame(before, activity.fragment);
		assertSame(activity.fragment, top());
		assertFalse(before.isAdded());
		assertNotEquals(ids, gridPage(9));
	}
}
