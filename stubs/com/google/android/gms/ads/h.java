/*
 * Stand-in for the ad banner view (no ad service here): a plain, empty view.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class h extends View {
	public h(Context context) {
		super(context);
	}
}
