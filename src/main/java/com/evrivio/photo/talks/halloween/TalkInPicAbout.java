/*
 * About screen. It fills two text views from raw text resources through the inherited readText,
 * makes links in the app text tappable, and wires the Facebook and Twitter buttons to listeners
 * inherited from TalkInPicBaseActivity. It reports start and stop to analytics around the
 * lifecycle calls.
 */
package com.evrivio.photo.talks.halloween;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.InputStream;

public class TalkInPicAbout extends TalkInPicBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView textView = (TextView) findViewById(R.id.txtAboutApp);
		TextView textAboutSensibility = (TextView) findViewById(R.id.txtFaceDetectSensibility);

		InputStream inputStreamAboutApp = getResources().openRawResource(
				R.raw.about_app);

		InputStream inputStreamAboutSensibility = getResources()
				.openRawResource(R.raw.about_face_detect_sensibility);

		// Both reads share one try block. If the first fails, the second view is never set, and
		// either view keeps its layout default.
		try {
			textView.setText(readText(inputStreamAboutApp));
			textAboutSensibility.setText(readText(inputStreamAboutSensibility));
		} catch (Exception ex) {
		}

		// Only the app text gets link handling; the sensitivity text does not.
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		ImageButton btnFacebook = (ImageButton) findViewById(R.id.btnFacebook);
		// facebookListener and twitterListener are not declared here, so they come from the base
		// class.
		btnFacebook.setOnClickListener(facebookListener);

		ImageButton btnTwitter = (ImageButton) findViewById(R.id.btnTwitter);
		btnTwitter.setOnClickListener(twitterListener);

	}

	@Override
	public void onDestroy() {
		// Only delegates; no cleanup is done here.
		super.onDestroy();
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        // Start is reported after super.onStart(), and stop before super.onStop().
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }
}
