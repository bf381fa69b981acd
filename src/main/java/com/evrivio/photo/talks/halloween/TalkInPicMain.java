/*
 * Main screen where the user picks a picture. onActivityResult maps each request code to a picture
 * URI: 1 reads it from the result data, 2 uses cameraUri set by CameraCaptureListener, and 3 picks
 * one of four bundled test photos by the id TalkInPicTestPhotos returns. openPicture then opens
 * the add-info screen, or, when the "directly to talk" preference is on, goes straight to the
 * generate dialog with the saved favourites and the EXIF rotation. cameraUri survives recreation
 * through the saved instance state. The screen also hosts an ad banner, an options menu and
 * analytics.
 */
package com.evrivio.photo.talks.halloween;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evrivio.eucookie.EuCookieMessage;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

public class TalkInPicMain extends Activity {
	private AdView adBanner;
	/**
	 * Written by CameraCaptureListener before the camera starts and read back for request code 2.
	 * It is saved in onSaveInstanceState because the activity can be recreated while the camera
	 * app is in front.
	 */
	Uri cameraUri;

	public View.OnClickListener loadFromGalleryListener = new LoadFromGalleryListener(this);
	public View.OnClickListener cameraListener = new CameraCaptureListener(this);
	public View.OnClickListener testPhotoListener = new TestPhotoListener(this);

	/**
	 * Shows a toast centred on screen with the default offsets halved. CameraCaptureListener and
	 * TestPhotoListener use it to report failures.
	 */
	final void showToast(int toastDuration, CharSequence textToast) {
		Toast loadFailToast = Toast.makeText(this, textToast, toastDuration);
		loadFailToast.setGravity(Gravity.CENTER, loadFailToast.getXOffset()/2,
                loadFailToast.getYOffset()/2);
        loadFailToast.show();
	}

	private void openPicture(Uri pictureUri) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		// The preference defaults to false, so the add-info screen is used unless the user turned
		// this on.
		boolean directToTalk = preferences.getBoolean("APP_PREFERENCES_DIRECTLY_TO_TALK", false);
		String favoriteChoice = "0";
		int favoriteTypeTalk = 0;
		if (directToTalk){
			favoriteChoice = preferences.getString("APP_PREFERENCES_CHOICE_1", "0");
			// Integer.valueOf throws NumberFormatException for a non-numeric stored value. The
			// callers for codes 1 and 2 wrap openPicture and turn any exception into a toast.
			favoriteTypeTalk = Integer.valueOf(preferences.getString("APP_PREFERENCES_TYPE_TALK", "0"));
		}
		if (!directToTalk){
			Intent showAddInfoActivityIntent = new Intent(TalkInPicMain.this, TalkInPicPictureAddInfo.class);
			showAddInfoActivityIntent.setData(pictureUri);
			startActivity(showAddInfoActivityIntent);
		}
		else{
			Intent showDialogActivityIntent = new Intent(TalkInPicMain.this, TalkInPicGenerateDialog.class);
			showDialogActivityIntent.setData(pictureUri);
			Bundle choiceBundle = new Bundle();
			choiceBundle.putString("choice1", favoriteChoice);
			// On the direct path choice2 is fixed at "0", while choice1 comes from the favourite
			// preference.
			choiceBundle.putString("choice2", "0");
			choiceBundle.putInt("typeTalk", favoriteTypeTalk);
			// With no add-info step there is no manual turn, so only the EXIF angle goes out as
			// picOrientation. TalkInPicPictureAddInfo sends EXIF plus the user's turns under the
			// same key.
			float rotation = BitmapUtils.readExifRotation(this, pictureUri);
			choiceBundle.putFloat("picOrientation", rotation);
			showDialogActivityIntent.putExtras(choiceBundle);

			startActivity(showDialogActivityIntent);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		// Cancelled results stop here, and any result code other than RESULT_OK is also dropped
		// below.
		if (resultCode==RESULT_CANCELED)
			return;
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				Uri pictureUri = resultData.getData();
				if (pictureUri != null){
					try {
						openPicture(pictureUri);
					}
					catch (Exception e){
						showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.gallery_request_not_succesful));
					}
				}
				break;
			case 2:
				// A null cameraUri means there is no capture target, so the result is ignored.
				if (cameraUri != null){
					try {
						openPicture(cameraUri);
					}
					catch (Exception e){
						showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.camera_request_not_succesful));
					}
				}
				break;
			case 3:
				int defaultPictureId = 1;
				// A missing TestPhoto extra falls back to photo 1.
				int pictureId = resultData.getIntExtra("TestPhoto", defaultPictureId);
				pictureUri = Uri.parse("android.resource://com.evrivio.photo.talks.halloween/drawable/test_photo_1");
				// Ids outside 1 to 4 keep the photo 1 URI assigned just above.
				switch (pictureId) {
				case 1:
					pictureUri = Uri.parse("android.resource://com.evrivio.photo.talks.halloween/drawable/test_photo_1");
					break;
				case 2:
					pictureUri = Uri.parse("android.resource://com.evrivio.photo.talks.halloween/drawable/test_photo_2");
					break;    				
				case 3:
					pictureUri = Uri.parse("android.resource://com.evrivio.photo.talks.halloween/drawable/test_photo_3");
					break;    				
				case 4:
					pictureUri = Uri.parse("android.resource://com.evrivio.photo.talks.halloween/drawable/test_photo_4");
					break;    				
				default:
					break;
				}
				openPicture(pictureUri);
				break;

			default:
				break;
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Restoring cameraUri lets a camera result that arrives after recreation still find its
		// target.
		if (savedInstanceState != null)
			cameraUri = savedInstanceState.getParcelable("cameraUri");
		
		FrameLayout layoutForAdBanner = (FrameLayout)findViewById(R.id.adFrame);
		// The banner is kept in adBanner so onDestroy can tear it down with the same frame.
		adBanner = AdBannerHelper.createAdBanner(this, layoutForAdBanner);

		((Button)findViewById(R.id.btnLoadFromGallery)).setOnClickListener(loadFromGalleryListener);
		((Button)findViewById(R.id.btnTakePictureFromCamera)).setOnClickListener(cameraListener);
		((Button)findViewById(R.id.btnTakePictureFromTest)).setOnClickListener(testPhotoListener);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
		// Item ids 1 to 3 match the cases in onOptionsItemSelected, and each item carries the
		// Intent of the screen it opens.
		menu.add(0, 2, 0, R.string.menuitem_copyright).setIcon(
				R.drawable.ic_menu_about).setIntent(new Intent(this,TalkInPicCopyRight.class));
		menu.add(0, 1, 0, R.string.menuitem_preferences).setIcon(
				R.drawable.ic_menu_settings).setIntent(new Intent(this,PreferencesApp.class));
		menu.add(0, 3, 0, R.string.menuitem_about).setIcon(
				R.drawable.ic_menu_help).setIntent(new Intent(this,TalkInPicAbout.class));
		return true;
	}
	
	@Override
	public void onDestroy() {
		FrameLayout layoutForAdBanner = (FrameLayout)findViewById(R.id.adFrame);
		AdBannerHelper.destroyAdBanner(adBanner, layoutForAdBanner);
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each known id starts the Intent attached in onCreateOptionsMenu. The method returns true
		// for every item, so the selection always counts as handled.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 1:
			startActivity(item.getIntent());
			break;
		case 2:
			startActivity(item.getIntent());
			break;
		case 3:
			startActivity(item.getIntent());
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	protected void onSaveInstanceState (Bundle outState) {
		// The key "cameraUri" must match the one read in onCreate.
		outState.putParcelable("cameraUri", cameraUri);
		super.onSaveInstanceState(outState);
	}

	// Google Analytics support
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		// Runs on each start, after analytics has been told that the activity started.
		EuCookieMessage.showEuCookieMessageIfFirstRun(this);
	}
	@Override
	public void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();

	}
	// end analytics

	public  void onbtnGoToWebSiteAppClick(View v) 
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(getResources().getString(R.string.url_home_page)));
		startActivity(intent);
		return;
	}
	
	/**
	 * Searches the store through the market: scheme. If no app handles that scheme,
	 * ActivityNotFoundException is caught and the home page opens in a browser instead.
	 */
	public void onbtnLoadFromMarketOtherAppClick(View v) {
	    try {
	    	Intent marketIntent =new Intent("android.intent.action.VIEW");
	    	marketIntent.setData(Uri.parse("market://search?q=pub:ExampleStudio"));
	    	startActivity(marketIntent);
	    }
	    catch (ActivityNotFoundException e)
	    {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setData(Uri.parse(getResources().getString(R.string.url_home_page)));
			startActivity(intent);
	    }
}
}
