/*
 * Starts the main activity under Robolectric and prints, without asserting anything, the
 * application class, the screen title, the text of the visible text views in the window, and the
 * body of a cookie notice if one is still showing.
 */
package com.evrivio.photo.talks.halloween;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrivio.eucookie.EuCookieIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches TalkInPicMain under Robolectric and prints what the screen shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		TalkInPicMain main = Robolectric.buildActivity(TalkInPicMain.class).setup().get();
		System.out.println("Application: " + main.getApplication().getClass().getSimpleName());
		System.out.println("Screen: " + main.getTitle());
		print(main.getWindow().getDecorView());
		// The latest dialog is null when none was shown, and isShowing skips one that was already
		// dismissed.
		Dialog notice = ShadowDialog.getLatestDialog();
		if (notice != null && notice.isShowing()) {
			System.out.println("Notice: " + ((TextView) notice.findViewById(EuCookieIds.eucookietext)).getText());
		}
	}

	/**
	 * Walks the tree depth first and checks only a text view's own visibility, so a visible text
	 * view inside a hidden group still prints.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
