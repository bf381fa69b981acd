package com.evrivio.photo.talks.halloween;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Puts the ad banner view into a screen's ad frame and takes it out again.
 */
class AdBannerHelper {
	static com.google.android.gms.ads.h createAdBanner(Activity activity, FrameLayout frame) {
		com.google.android.gms.ads.h banner = new com.google.android.gms.ads.h(activity);
		frame.addView(banner);
		return banner;
	}

	static void destroyAdBanner(com.google.android.gms.ads.h banner, FrameLayout frame) {
		frame.removeView(banner);
	}
}
