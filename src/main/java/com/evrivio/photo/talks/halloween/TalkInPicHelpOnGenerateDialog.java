/*
 * Help screen for the generate-talk dialog. It reads a raw text resource with readText into a
 * TextView whose links respond to taps, attaches the inherited share listeners, and reports start
 * and stop to Google Analytics.
 */
package com.evrivio.photo.talks.halloween;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.InputStream;

public class TalkInPicHelpOnGenerateDialog extends TalkInPicBaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_on_generate_talk);


		TextView generateHelpText = (TextView)findViewById(R.id.txtHelpOnGenerateTalk);
		InputStream helpStream = getResources().openRawResource(R.raw.help_on_generate_talk);
		try {
			generateHelpText.setText(readText(helpStream));
		} catch (Exception e) {}
		// Without this movement method, link spans in the text would show but not react to taps.
		generateHelpText.setMovementMethod(LinkMovementMethod.getInstance());		

		((ImageButton)findViewById(R.id.btnFacebook)).setOnClickListener(facebookListener);
		((ImageButton)findViewById(R.id.btnTwitter)).setOnClickListener(twitterListener);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// Google Analytics support
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	@Override
	public void onStop() {
		// Reported before super.onStop, the reverse order of onStart.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();

	}
	// end analytics
}
