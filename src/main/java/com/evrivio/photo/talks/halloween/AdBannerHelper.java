package com.evrivio.photo.talks.halloween;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

/**
 * Puts the ad banner view into a screen's ad frame and takes it out again.
 */
class AdBannerHelper {
	static AdView createAdBanner(Activity activity, FrameLayout frame) {
		AdView banner = new AdView(activity);
		frame.addView(banner);
		return banner;
	}

	static void destroyAdBanner(AdView banner, FrameLayout frame) {
		frame.removeView(banner);
	}
}
