/*
 * Base of the app tests. It stores settings, starts PhotoActivity, and then drives the app only
 * through keys, clicks and touches, polling for the result. waitFor is the one wait. Each round it
 * runs queued main-looper work, draws the window and checks the condition. Then it sleeps so
 * worker threads can progress and moves the looper clock 100 ms so that delayed messages fire. The
 * adapter-view helpers expect ImageView items tagged with a GroupBean or PhotoBean, as the grid
 * and pager build them.
 */
package com.dorvanix.meitu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs PhotoActivity as its users do, under Robolectric, against the picture server replacement:
 * starts it with given stored settings, runs the main looper until what is awaited has come, and
 * touches its views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppDriver {
	protected PhotoActivity activity;
	protected ActivityController<PhotoActivity> controller;

	/** Stores the settings (through SettingPreferences' own instance), then starts the app. */
	protected void start(int mode, int count, int quality) {
		// The values are stored before buildActivity, so the activity reads them while it is
		// created.
		SettingPreferences sp = SettingPreferences.getInstance(RuntimeEnvironment.getApplication());
		sp.setSettingMode(mode);
		sp.setSettingCount(count);
		sp.setSettingQuality(quality);
		controller = Robolectric.buildActivity(PhotoActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Lets the worker threads and the main looper (its clock too) run, and draws the window as the
	 * screen does, until done holds.
	 */
	protected void waitFor(String what, BooleanSupplier done) {
		// The limit is 20 s of wall-clock time, because the loop moves the looper clock itself.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (activity != null) {
				draw(activity.getWindow().getDecorView());
			}
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("no " + what);
			}
			try {
				// This short real sleep gives worker threads time to post their messages to the
				// main looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The height of the picture that a view shows: 48 for default_bg, 160 for a cover. */
	protected static int shownHeight(ImageView iv) {
		Drawable d = iv.getDrawable();
		// Anything other than a BitmapDrawable, no drawable included, counts as height 0, below
		// both heights.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getHeight() : 0;
	}

	/** The items of an adapter view that show a served picture. */
	protected static int loaded(AdapterView<?> view) {
		int n = 0;
		for (int i = 0; i < view.getCount(); i++) {
			Object item = view.getItemAtPosition(i);
			// Items that are not ImageViews, such as the GroupBean items of a gallery, never
			// count, and neither does a 48-high placeholder.
			n += item instanceof ImageView && shownHeight((ImageView) item) >= 160 ? 1 : 0;
		}
		return n;
	}

	/** The first view of the given type in a tree, depth first. */
	protected static <T extends View> T first(View root, Class<T> type) {
		// The root is tested first, so a search from a matching view returns that view itself;
		// null means no match anywhere in the tree.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = first(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The page that BelleFragment shows in grid mode. */
	protected GridView grid() {
		return first(activity.fragment.getView(), GridView.class);
	}

	/** Waits until the grid shows count covers, and returns the ids of their groups. */
	protected List<Integer> gridPage(int count) {
		GridView grid = grid();
		// Both the count and the loaded covers must reach count, so a page still showing
		// placeholders keeps the wait going. The grid is read once, so the wait follows that grid
		// even if a new page replaces its fragment.
		waitFor(count + " covers", () -> grid.getCount() == count && loaded(grid) == count);
		return ids(grid);
	}

	/** The ids of the groups whose covers a grid or list shows. */
	protected static List<Integer> ids(AdapterView<?> covers) {
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < covers.getCount(); i++) {
			// Throws ClassCastException for items that are not views tagged with a GroupBean, such
			// as gallery items.
			ids.add(((GroupBean) ((View) covers.getItemAtPosition(i)).getTag()).getGroup_id());
		}
		return ids;
	}

	/** The fragment on top of main_content. */
	protected Fragment top() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	/** Waits until a pager in the fragment on top holds the pages of the group with this id. */
	protected ViewPager groupPager(int groupId) {
		// The expected page count comes from asking the picture server for the group's pictures
		// with the same parser.
		int pictures = new GsonParser().parserGetImages(
				"http://pictures.example/scan/Handler.ashx?act=get_pictures&group_id=" + groupId).getPictures().size();
		// A one-element array, so the lambda can keep the pager it found.
		ViewPager[] pager = new ViewPager[1];
		// The pager must belong to the group: its first page's picture id divided by 100 must
		// equal groupId. For example, picture 1234502 passes for group 12345.
		waitFor("pages of group " + groupId, () -> (pager[0] = first(top().getView(), ViewPager.class)) != null
				&& pager[0].getAdapter() != null && pager[0].getAdapter().getCount() == pictures
				&& first(pager[0], ImageView.class) != null
				&& ((PhotoBean) first(pager[0], ImageView.class).getTag()).getPic_id() / 100 == groupId);
		return pager[0];
	}

	/** The Menu key closes the drawer that the start opens. */
	protected void closeDrawer() {
		key(KeyEvent.KEYCODE_MENU);
		// The Menu key toggles the drawer, so this expects the drawer to be open when called.
		waitFor("a closed drawer", () -> !activity.drawerLayout.isDrawerOpen(activity.leftList));
	}

	/** Chooses an entry of the drawer. */
	protected void drawer(int position) {
		// getChildAt takes a visible child index, which equals position while the short drawer
		// list is unscrolled.
		activity.leftList.performItemClick(activity.leftList.getChildAt(position), position, position);
		// Idling runs what the click queued on the main looper, such as a fragment transaction.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses and lets go of a key, as the device does. */
	protected void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws a view as the screen does. */
	protected static Bitmap draw(View view) {
		// createBitmap rejects a zero width or height, so the view must already be laid out.
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}

	/** A finger down at (x, y) and up at (x + dx, y + dy), moving there in between. */
	protected static void touch(View v, float x, float y, float dx, float dy) {
		// All three events share downTime t, with the move 10 ms after it and the lift 20 ms after
		// it. A tap (dx = dy = 0) sends no move.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (dx != 0 || dy != 0) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}
}
