/*
 * Builds MainActivity under Robolectric, idles the main looper until the banner has children and
 * the first pager page shows an image, then prints the server address and every on-screen text,
 * and draws the window into a PNG. The static block runs before start(), so the address is already
 * set when the activity is built.
 */
package com.ly.pandalist;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.ListingsServer;

/**
 * The start command (README): makes MileApplication and MainActivity as the manifest says, prints
 * the texts the first screen shows and writes target/start-screen.png. It talks to the server at
 * -Dserver.base, or starts its own stand-in server when none is given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	static {
		if (System.getProperty("server.base") == null) {
			System.setProperty("server.base", ListingsServer.start(0).baseUrl());
		}
	}

	@Test
	public void start() throws Exception {
		// setup() takes the activity through create, start and resume, so its layout exists before
		// the lookups below.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final LinearLayout banner = main.findViewById(R.id.index_bunner);
		// Work posted to the main looper runs only while waitFor idles it. After five seconds the
		// test goes on anyway, possibly with an empty banner.
		waitFor(() -> banner.getChildCount() > 0);
		final ViewPager pager = main.findViewById(R.id.pager);
		// Waits until the first page is an ImageView with a drawable. A first child of another
		// type would throw ClassCastException here.
		waitFor(() -> pager != null && pager.getChildCount() > 0
				&& ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		View decor = main.getWindow().getDecorView();
		System.out.println("server: " + System.getProperty("server.base"));
		printShown(decor);
		// The decor's size comes from the layout pass. NATIVE graphics mode makes draw() put real
		// pixels into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start-screen.png");
	}

	/** Runs the main looper until the condition holds or five seconds pass. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 250 rounds of a 20 ms sleep make the five seconds. The loop stops early once the
		// condition holds, and the caller never learns whether it timed out.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Prints the texts of the views that are on screen (the other pager pages are not). */
	private static void printShown(View view) {
		// getGlobalVisibleRect is false for a view wholly clipped out of the window, such as an
		// off-screen pager page. Returning here skips that view's whole subtree.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printShown(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
