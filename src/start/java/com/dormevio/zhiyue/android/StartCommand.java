/*
 * Runs the whole app inside one Robolectric test with native graphics. It starts ZhiyueServer and
 * launches StartActivity, then follows every screen it starts up to the last one. It prints that
 * screen's class and its visible texts. It then lays the window out at a fixed 480x800, draws it
 * into a bitmap and saves it as a PNG.
 */
package com.dormevio.zhiyue.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.view.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app from StartActivity against the server stand-in,
 * follows the screens it starts, prints the texts shown and writes the last screen to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand {

	@Test
	public void start() throws Exception {
		// The server must be up and reset before StartActivity is built, because the start loads
		// its data from the server.
		TestSupport.server();
		Activity screen = TestSupport.follow(Robolectric.buildActivity(StartActivity.class).setup().get());
		// This lets the last screen's background loads finish before anything is printed or drawn.
		TestSupport.settle();
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(root);
		// An exact 480x800 measure and layout make the drawn window match the bitmap's size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// Work posted during layout runs before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	/**
	 * The walk skips a subtree unless its root is VISIBLE. A TextView with text prints one
	 * indented line. Empty TextViews and other leaf views print nothing.
	 */
	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
