/*
 * Sets up app-wide analytics once at process start and keeps one tracker in static fields.
 */
package com.evrivio.photo.talks.halloween;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {
	private static GoogleAnalytics analytics;
	private static Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		// Preload the AsyncTask class
		try {
			// Any failure here is swallowed so that startup carries on.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignore
		}
		analytics = GoogleAnalytics.getInstance(this);
		// The tracker's settings are applied through its own methods right after it is created.
		tracker = analytics.newTracker("UA-00000000-0");
		tracker.a(true);
		tracker.c(false);
		tracker.b(true);
	}
}
