package com.dorvanix.meitu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import java.io.FileOutputStream;

import org.robolectric.Robolectric;

import org.junit.Test;

/**
 * The start: Robolectric hosts PhotoActivity as a device would; once the first page is shown, the
 * window is written to target/start.png and the title and number of covers are printed. Run as
 * `mvn -B test -Dtest=Start`.
 */
public class Start extends AppDriver {

	@Test
	public void start() throws Exception {
		activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		GridView grid = first(activity.fragment.getView(), GridView.class);
		waitFor("first page", () -> grid.getCount() > 0 && loaded(grid) == grid.getCount());
		View root = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("title: " + activity.getTitle() + ", covers shown: " + grid.getCount());
	}
}
