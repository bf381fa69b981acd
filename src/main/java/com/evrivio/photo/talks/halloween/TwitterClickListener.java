/*
 * Builds a browser view intent for a tweet link whose query carries the home page address and
 * starts it from the given activity.
 */
package com.evrivio.photo.talks.halloween;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the Twitter share page for the app's home page in a browser.
 */
class TwitterClickListener implements View.OnClickListener{
	final Activity activity;
	TwitterClickListener(Activity activity){this.activity = activity;}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse("https://twitter.com/intent/tweet?url=" + Uri.encode(activity.getResources().getString(R.string.url_home_page))));
		activity.startActivity(intent);
	}
}
