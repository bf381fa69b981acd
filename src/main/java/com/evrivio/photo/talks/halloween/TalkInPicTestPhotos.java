/*
 * Picker for the four bundled test photos, started by TestPhotoListener with request code 3. Each
 * image view gets its own listener, and finishWithTestPhoto is the exit path: it returns RESULT_OK
 * with a TestPhoto extra and closes the screen. TalkInPicMain then maps that number to a drawable
 * URI. The inherited share buttons and analytics reporting are also wired.
 */
package com.evrivio.photo.talks.halloween;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;

public class TalkInPicTestPhotos extends TalkInPicBaseActivity
{
	private View.OnClickListener photo1Listener = new TestPhotoButtonOneListener(this);
	private View.OnClickListener photo2Listener = new TestPhotoButtonTwoListener(this);
	private View.OnClickListener photo3Listener = new TestPhotoButtonThreeListener(this);
	private View.OnClickListener photo4Listener = new TestPhotoButtonFourListener(this);


	/**
	 * TalkInPicMain maps ids 1 to 4 to photos and falls back to photo 1 for any other value.
	 */
	void finishWithTestPhoto(int testPhotoId){
		Intent data = new Intent();
		Bundle testPhotoBundle = new Bundle();
		testPhotoBundle.putInt("TestPhoto", testPhotoId);
		data.putExtras(testPhotoBundle);
		// When this activity runs inside a parent, the result is set on the parent so that it
		// reaches the caller; otherwise it is set here.
		if (null == this.getParent()) {
			setResult(Activity.RESULT_OK,data); 
		} 
		else {
			this.getParent().setResult(Activity.RESULT_OK,data);
		}
		// finish() delivers the result to TalkInPicMain.onActivityResult.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_photos);


		((ImageView)findViewById(R.id.imgTestPhoto1)).setOnClickListener(photo1Listener);
		((ImageView)findViewById(R.id.imgTestPhoto2)).setOnClickListener(photo2Listener);
		((ImageView)findViewById(R.id.imgTestPhoto3)).setOnClickListener(photo3Listener);
		((ImageView)findViewById(R.id.imgTestPhoto4)).setOnClickListener(photo4Listener);

		((ImageButton)findViewById(R.id.btnFacebook)).setOnClickListener(facebookListener);
		((ImageButton)findViewById(R.id.btnTwitter)).setOnClickListener(twitterListener);
}	
	// Google Analytics support
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	@Override
	public void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();

	}
	// end analytics
}
