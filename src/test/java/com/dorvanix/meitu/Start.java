/*
 * Starts PhotoActivity with whatever settings are stored and waits for a full grid page of
 * Config.SETTING_COUNT covers. It then saves a picture of the window as a PNG and prints the title
 * and the number of covers.
 */
package com.dorvanix.meitu;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: Robolectric hosts PhotoActivity as a device would; once the first page is shown, the
 * window is written to target/start.png and the title and number of covers are printed. Run as
 * `mvn -B test -Dtest=Start`.
 */
public class Start extends AppDriver {

	@Test
	public void start() throws Exception {
		activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		// Expects grid mode, since gridPage looks for a GridView.
		gridPage(Config.SETTING_COUNT);
		Bitmap shot = draw(activity.getWindow().getDecorView());
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("title: " + activity.getTitle() + ", covers shown: " + grid().getCount());
	}
}
