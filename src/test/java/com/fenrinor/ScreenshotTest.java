/*
 * Draws two app screens to PNG files under Robolectric's native graphics and checks that each
 * image has real content: first the screen AppHost.start opens, then a MainActivity built after
 * ScreensTest signs up an account and stores readings for it. The fixed qualifiers give a 360 by
 * 640 dp window at xhdpi (2 px per dp), so about 720 by 1280 pixels. The files go to the folder
 * named by the build.dir system property, or to "target" when it is unset.
 */
package com.fenrinor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fenrinor.ui.acitvity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The login screen and the main screen (with stored readings) drawn to PNG files in the build folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenshotTest {
	@Test
	public void loginAndMainScreens() throws Exception {
		// The login screen is captured before signing up, so it shows the app's state before any
		// account exists.
		screenshot(AppHost.start().get(), "screen-login.png");
		ScreensTest.storeReadings(ScreensTest.signUp());
		screenshot(Robolectric.buildActivity(MainActivity.class).setup().get(), "screen-main.png");
	}

	/** Draws the screen's window to a PNG and checks that it shows more than a few flat colours. */
	private static void screenshot(Activity screen, String name) throws Exception {
		// Runs the main looper's pending work so that layout and posted updates are done before
		// the decor view is measured and drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Existing files with the same name are overwritten.
		try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("build.dir", "target"), name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Set<Integer> colours = new HashSet<Integer>();
		// Samples every fourth pixel in each direction; 720 by 1280 gives 180 × 320 = 57,600
		// samples. A screen with 20 or fewer distinct colours fails as nearly blank.
		for (int y = 0; y < bitmap.getHeight(); y += 4) {
			for (int x = 0; x < bitmap.getWidth(); x += 4) {
				colours.add(bitmap.getPixel(x, y));
			}
		}
		assertTrue(name + " is nearly blank", colours.size() > 20);
	}
}
