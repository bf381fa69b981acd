/*
 * Screen between picking a picture and generating a talk. It shows the picture upright according
 * to EXIF, shrunk by sampling when a side exceeds 400 pixels, and lets the user turn it in quarter
 * steps. Two spinners, seeded from preferences or saved state, hold the user's choices. The rotate
 * listeners change the shared rotation field and redraw through loadScaledBitmap.
 * startGenerateDialog sends the choices, a talk type and the total angle to
 * TalkInPicGenerateDialog.
 */
package com.evrivio.photo.talks.halloween;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.IOException;
import java.io.InputStream;

public class TalkInPicPictureAddInfo extends Activity {
    int spinner1Position = 0;
    int spinner2Position = 0;
    /**
     * Both choices are spinner positions kept as strings; the setup methods parse them with
     * Integer.parseInt, which throws on a non-numeric value.
     */
    String choice2 = "0";
	String choice1 = "0";
	/**
	 * EXIF angle of the last loaded picture, set by loadScaledBitmap and added to rotation in
	 * startGenerateDialog.
	 */
	private float photoOrientation = 0;
	/**
	 * The user's extra turn in degrees, changed in 90-degree steps by the rotate listeners. It is
	 * not in the saved instance state, so it starts at 0 after recreation.
	 */
	float rotation = 0;
	/**
	 * Taken from the launching intent's data, as set by TalkInPicMain.openPicture.
	 */
	Uri imageUri;
	
	SharedPreferences preferences;
	
	ImageView pictureView;
	
	private View.OnClickListener rotateLeftListener = new RotateLeftListener(this);
	private View.OnClickListener rotateRightListener = new RotateRightListener(this);
	private View.OnClickListener talkPhotoListener = new TalkGenerateListener(this);
	private View.OnClickListener talkCartoonsListener = new GenerateTalkClickListener(this);

	
	private AdView adBanner;
    
    private void setupChoice1Spinner() {
        Spinner spinnerChoice1 = (Spinner) findViewById(R.id.spnChoice1);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.listSpnChoice1, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChoice1.setAdapter(adapter);
        // choice1 must be an index inside the listSpnChoice1 array.
        spinnerChoice1.setSelection(Integer.parseInt(choice1));
        spinnerChoice1.setOnItemSelectedListener(new ChoiceSpinnerOneListener(this));
    }
    
    private void setupChoice2Spinner() {
        Spinner spinnerChoice2 = (Spinner) findViewById(R.id.spnChoice2);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.listSpnChoice2, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChoice2.setAdapter(adapter);
        // choice2 must be an index inside the listSpnChoice2 array.
        spinnerChoice2.setSelection(Integer.parseInt(choice2));
        spinnerChoice2.setOnItemSelectedListener(new ChoiceSpinnerTwoListener(this));
    }



    /**
     * Opens the URI twice: the first pass reads only the size and consumes the stream, and the
     * second pass decodes the pixels. As a side effect it stores the EXIF angle in
     * photoOrientation. The returned bitmap is already upright, so callers add only the user's
     * turn on top.
     */
    public Bitmap loadScaledBitmap(Context context,Uri pictureUri) throws IOException {
        InputStream graphicsStream;

        final int scaleTarget 	= 400;

        int photoWidth;
        int photoHeight;

        Bitmap myScaledBitmap;
        float photoOrientationDegree = 0;
        
        
        graphicsStream = context.getContentResolver().openInputStream(pictureUri);
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig=Bitmap.Config.RGB_565;
		o.inJustDecodeBounds = true;
		// Read only the picture size
		BitmapFactory.decodeStream(graphicsStream, null, o);
		graphicsStream.close();

		photoOrientationDegree  = BitmapUtils.readExifRotation(context, pictureUri);

		// For a 90 or 270 degree EXIF angle, width and height are swapped so the 400-pixel test
		// applies to the upright picture.
		if ((photoOrientationDegree == 90) || (photoOrientationDegree == 270)){
			photoWidth = o.outHeight;
			photoHeight = o.outWidth;
		}
		else{
			photoWidth = o.outWidth;
			photoHeight = o.outHeight;
		}
        
        graphicsStream = context.getContentResolver().openInputStream(pictureUri);

		// check if scaling is necessary
        
        if((photoWidth<=scaleTarget) && (photoHeight<=scaleTarget)){
            // no scaling necessary - just decode stream
            myScaledBitmap = BitmapFactory.decodeStream(graphicsStream);
        }
		else{
			// scale the image
			float widthTmp = (float)photoWidth / scaleTarget;
			float HeightTmp = (float)photoHeight / scaleTarget;
			// Example: a 3000x2000 picture gives 7.5 and 5, so the ratio is 7.5 and inSampleSize
			// is 8, and BitmapFactory decodes about 375x250.
			float ratio = Math.max(widthTmp, HeightTmp);
			if (ratio < 1)
				ratio = 1;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = (int)Math.ceil(ratio);
			myScaledBitmap = BitmapFactory.decodeStream(graphicsStream, null, options);
		}
		graphicsStream.close();
		this.photoOrientation = photoOrientationDegree;
		// rotate the photo if necessary
		if (photoOrientationDegree > 0){
			myScaledBitmap = BitmapUtils.rotateBitmap(myScaledBitmap, photoOrientationDegree);
		}
		
		return myScaledBitmap;
    }
    
    void startGenerateDialog(int typeTalk)
    {
		Intent intent  = new Intent(this,TalkInPicGenerateDialog.class);
		Bundle bundle = new Bundle();
		bundle.putString("choice1", choice1);
		bundle.putString("choice2", choice2);
		bundle.putInt("typeTalk", typeTalk);
		
		// The sum is not wrapped, e.g. EXIF 90 and rotation 180 give 270, while EXIF 270 and
		// rotation 270 give 540.
		float rotationTotal = rotation + photoOrientation;
			
		bundle.putFloat("picOrientation", rotationTotal);
		intent.setData(imageUri);
		intent.putExtras(bundle);
		startActivity(intent);
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

        setContentView(R.layout.picture_add_info);

		pictureView=(ImageView)findViewById(R.id.imgPicture);
		
		Intent showAddInfoActivityIntent = getIntent();
		imageUri  = showAddInfoActivityIntent.getData();	
		Context context = getBaseContext();
	    try {
			pictureView.setImageBitmap(loadScaledBitmap(context, imageUri));
		} catch (IOException e) {
			// inform the user that the picture can't be taken or selected
			Toast loadFailToast = Toast.makeText(this, getResources().getString(R.string.selected_photo_not_available_check_network_connection_or_select_another_photo), Toast.LENGTH_LONG);
			loadFailToast.setGravity(Gravity.CENTER, loadFailToast.getXOffset()/2,
	                loadFailToast.getYOffset()/2);
	        loadFailToast.show();
			// finish() only schedules closing, so onCreate goes on and still wires the rest of the
			// screen.
			finish();
		}
		
		// A fresh start seeds the choices from preferences, and the preferences field is assigned
		// only here. After recreation the saved strings are used instead, so the user's picks are
		// kept.
		if (savedInstanceState == null){
			this.preferences=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    		choice1 = preferences.getString("APP_PREFERENCES_CHOICE_1", "0");
    		choice2 = preferences.getString("APP_PREFERENCES_CHOICE_2", "0");
		}
		else {
			this.choice1 = savedInstanceState.getString("choice1Str");
			this.choice2 = savedInstanceState.getString("choice2Str");
		}
		
		FrameLayout layoutForAdBanner = (FrameLayout)findViewById(R.id.adFrame);
		adBanner = AdBannerHelper.createAdBanner(this, layoutForAdBanner);

	    ((Button)findViewById(R.id.btnTalkPhoto)).setOnClickListener(talkPhotoListener);
	    ((Button)findViewById(R.id.btnTalkCartoons)).setOnClickListener(talkCartoonsListener);
	    ((Button)findViewById(R.id.btnTurnLeft)).setOnClickListener(rotateLeftListener);
	    ((Button)findViewById(R.id.btnTurnRight)).setOnClickListener(rotateRightListener);
		
        // Spinners are set up last because their first selection is read from choice1 and choice2.
        setupChoice1Spinner();
        setupChoice2Spinner();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
		// Ids 1 and 2 match the cases in onOptionsItemSelected.
		menu.add(0, 1, 0, R.string.menuitem_preferences).setIcon(
				R.drawable.ic_menu_settings).setIntent(new Intent(this,PreferencesApp.class));
		menu.add(0, 2, 0, R.string.menuitem_help).setIcon(
				R.drawable.ic_menu_help).setIntent(new Intent(this,TalkInPicHelpOnAdditionalInfo.class));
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
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 1:
			startActivity(item.getIntent());
			break;
		case 2:
			startActivity(item.getIntent());
			break;
		default:
			break;
		}
		// Returns true for any item, so every selection counts as handled.
		return true;
	}

	@Override
	protected void onSaveInstanceState (Bundle outState) {
		// The keys choice1Str and choice2Str must match the ones read in onCreate.
		outState.putString("choice1Str", choice1);
		outState.putString("choice2Str", choice2);
		super.onSaveInstanceState(outState);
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
