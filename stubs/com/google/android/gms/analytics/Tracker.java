/*
 * Stand-in for the Google Analytics tracker (not available here): its switches change nothing,
 * and it sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {
	public void a(boolean enabled) {
	}

	public void b(boolean enabled) {
	}

	public void c(boolean enabled) {
	}
}
