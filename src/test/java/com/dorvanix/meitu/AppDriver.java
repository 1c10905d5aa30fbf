package com.dorvanix.meitu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

	/** Stores the settings (through SettingPreferences' own instance), then starts the app. */
	protected PhotoActivity start(int mode, int count, int quality) {
		SettingPreferences sp = SettingPreferences.getInstance(RuntimeEnvironment.getApplication());
		sp.setSettingMode(mode);
		sp.setSettingCount(count);
		sp.setSettingQuality(quality);
		return activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
	}

	/** Lets the worker threads and the main looper (its clock too) run until done holds. */
	protected static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("no " + what);
			}
			try {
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
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getHeight() : 0;
	}

	/** The items of an adapter view that show a served picture. */
	protected static int loaded(AdapterView<?> view) {
		int n = 0;
		for (int i = 0; i < view.getCount(); i++) {
			Object item = view.getItemAtPosition(i);
			n += item instanceof ImageView && shownHeight((ImageView) item) >= 160 ? 1 : 0;
		}
		return n;
	}

	/** The first view of the given type in a tree, depth first. */
	protected static <T extends View> T first(View root, Class<T> type) {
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

	/** A finger down at (x, y) and up at (x + dx, y + dy), moving there in between. */
	protected static void touch(View v, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (dx != 0 || dy != 0) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}
}
