/*
 * Shows a chosen photo with speech clouds and Halloween masks drawn over it, and lets the user
 * share or save the result. onCreate reads the intent extras and the user's preferences into
 * fields, loads the mask set for the talk type, and places a TalkPictureView, built with this
 * activity, into the layout. The context menu and the options menu call helpers that add, edit,
 * delete or regenerate stickers on the shared stage and then invalidate the view. shareImage and
 * saveToSdCard both copy photoBitmap, draw the stage's stickers onto the copy and write it as JPEG
 * to external storage. Fields such as selectedCloud, dragging and exitArmed carry selection and
 * back-key state between these callbacks.
 */
package com.evrivio.photo.talks.halloween;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class TalkInPicGenerateDialog extends Activity {

	boolean active = true;
	int choice1;
	int choice2;
	boolean showTitle;

	private static String fileNamePrefix = "PT_Halloween";
	private static String appFolder = "Photo talks";

	String language;
	private String subject;
	private String signature;
	int faceSensitivity;
	int pictureSize;
	int fontSize;
	private int talkType;

	/**
	 * Photo the stickers are drawn over; both export methods draw on a copy and leave it
	 * unchanged, fitScale measures it, and onDestroy recycles it.
	 */
	Bitmap photoBitmap;

	private String fileName;
	private File outputFile = null;

	Uri inputUri;
	Uri resultUri;

	float cloudLineThickness = 1;
	int cloudTransparency = 255;
	int textColor = Color.WHITE;
	int backgroundColor = Color.BLACK;
	int cloudEffect = 1;

	int outlineWidth = 30;

	int maxAlpha = 255;

	int selectionColor = Color.WHITE;

	int mode = 1;

	float picOrientation = 0;

	/**
	 * Set by the first back press so that the second one leaves; any options-menu selection or
	 * closing of the options menu clears it again.
	 */
	boolean exitArmed = false;
	boolean restored = false;
	boolean firstDraw = true;

	boolean dragging = false;

	/**
	 * Set when a context menu item was selected, so closing the menu keeps the selection.
	 */
	private boolean contextMenuOpened = false;

	/**
	 * Cloud or mask the context menu actions work on; it is cleared after each action and when the
	 * menu is dismissed without a choice.
	 */
	TextBubble selectedCloud = null;

	boolean tailSelected = false;

	/**
	 * Last generated message, passed back to StickerGenerator on the next regeneration and kept
	 * across recreation under the key oldPhrasesDialog.
	 */
	String oldPhrases = "";
	String bannerText = "";
	TalkPictureView canvasView;

	private AdView adBanner;

	SharedPreferences preferences;

	StickerCanvas stage;

	/**
	 * Per-app memory limit in megabytes, read from ActivityManager in onCreate; 16 applies only
	 * until then. It is passed to every bitmap decoding and sticker drawing call.
	 */
	int memoryClass = 16;

	/**
	 * Rebuilt together by setCloudTheme and handed as a pair to the mask dialog and to sticker
	 * drawing.
	 */
	ArrayList<Bitmap> maskThumbnails = new ArrayList<Bitmap>();
	ArrayList<TextRegion> maskRegions = new ArrayList<TextRegion>();

	/**
	 * 0 for the normal mask set and 1 for the cute one, as chosen by setCloudTheme.
	 */
	private int selectedSet = 0;

	// Start position of a newly added cloud
	private float startX = 300.0F;
	private float startY = 300.0F;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The memory class is read before setCloudTheme runs below, because decoding the
		// thumbnails uses it.
		ActivityManager mgr = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		memoryClass = mgr.getMemoryClass();

		Bundle extras;

		extras = getIntent().getExtras();
		// The caller must send choice1 and choice2 as numeric strings; a missing or non-numeric
		// value makes Integer.valueOf throw out of onCreate.
		choice1 = Integer.valueOf(extras.getString("choice1"));
		choice2 = Integer.valueOf(extras.getString("choice2"));
		talkType = extras.getInt("typeTalk");
		picOrientation = extras.getFloat("picOrientation");

		inputUri = getIntent().getData();

		preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		language = preferences.getString("APP_PREFERENCES_LANGUAGE", "EN");
		subject = preferences.getString("APP_PREFERENCES_SUBJECT", getResources().getString(R.string.preferences_subject_default_value));
		signature = preferences.getString("APP_PREFERENCES_SIGNATURE", getResources().getString(R.string.preferences_signature_default_value));
		showTitle = preferences.getBoolean("APP_PREFERENCES_SHOW_TITLE", false);
		String visionSensibility = preferences.getString("APP_PREFERENCES_FACE_DETECTING_SENSIBILITY", "3");

		/**
		 * Restore the texts, or build the banner text for a new screen
		 */
		if(savedInstanceState != null)
		{
			// On recreation the saved strings are used, so a greeting picked earlier is not
			// replaced by a newly built one.
			oldPhrases = (savedInstanceState.getString("oldPhrasesDialog"));
			bannerText = (savedInstanceState.getString("oldBannerText"));
		}
		else
		{
			// Without the title preference, bannerText stays empty on a fresh start.
			if (showTitle) {
				bannerText = buildBannerText(this);
			}
		}

		// Choices 1 to 4 map to 400, 700, 1000 or 1200; any other string leaves faceSensitivity at
		// 0. regenerateTalk divides it by 640, so the default choice 3 becomes 1000 / 640 =
		// 1.5625.
		if (visionSensibility.equals("1"))
			faceSensitivity = 400;
		else if(visionSensibility.equals("2"))
			faceSensitivity = 700;
		else if(visionSensibility.equals("3"))
			faceSensitivity = 1000;
		else if(visionSensibility.equals("4"))
			faceSensitivity = 1200;

		String fontSizePref = preferences.getString("APP_PREFERENCES_FONT_SIZE", "2");
		// Choices 1 to 4 give 10, 15, 20 or 25; other values leave fontSize at 0.
		if (fontSizePref.equals("1"))
			fontSize = 10;
		else if (fontSizePref.equals("2"))
			fontSize = 15;
		else if (fontSizePref.equals("3"))
			fontSize = 20;
		else if (fontSizePref.equals("4"))
			fontSize = 25;

		String pictureSizePref = preferences.getString("APP_PREFERENCES_PICTURE_SIZE", "2");
		// Choices 1 to 3 give 427, 640 or 1024; scaleToScreen turns these into cloud scales of
		// about 0.667, 1.0 and 1.6.
		if (pictureSizePref.equals("1"))
			pictureSize = 427;
		else if (pictureSizePref.equals("2"))
			pictureSize = 640;
		else if (pictureSizePref.equals("3"))
			pictureSize = 1024;

		String cloudLineThicknessPref = preferences.getString("APP_PREFERENCES_THICKNESS_CLOUD_LINE", "2");
		// Choice 0 gives no line, and choices 1 to 4 give 0.5, 1, 4 or 7; an unmatched string
		// keeps the field's initial 1.
		if (cloudLineThicknessPref.equals("0"))
			cloudLineThickness = 0;
		else if(cloudLineThicknessPref.equals("1"))
			cloudLineThickness = 0.5f;
		else if(cloudLineThicknessPref.equals("2"))
			cloudLineThickness = 1.0f;
		else if(cloudLineThicknessPref.equals("3"))
			cloudLineThickness = 4.0f;
		else if(cloudLineThicknessPref.equals("4"))
			cloudLineThickness = 7.0f;

		String cloudTransparencyPref = preferences.getString("APP_PREFERENCES_TRANSPARENCY_CLOUD", "1");
		// Choices 1 to 4 give alpha 255, 200, 155 or 80, so each higher choice makes clouds more
		// see-through; an unmatched string keeps 255.
		if (cloudTransparencyPref.equals("1"))
			cloudTransparency = 255;
		else if(cloudTransparencyPref.equals("2"))
			cloudTransparency = 200;
		else if(cloudTransparencyPref.equals("3"))
			cloudTransparency = 155;
		else if(cloudTransparencyPref.equals("4"))
			cloudTransparency = 80;

		String colorCombinationPref = preferences.getString("APP_PREFERENCES_COLOR_COMBINATION", "1");
		// Ten numbered text and background color pairs; an unknown value keeps the white-on-black
		// values set at the field declarations.
		if (colorCombinationPref.equals("1"))
		{
			textColor = getResources().getColor(R.color.colorc_white);
			backgroundColor = getResources().getColor(R.color.colorc_black);
		}
		else if(colorCombinationPref.equals("2"))
		{
			textColor = getResources().getColor(R.color.colorc_black);
			backgroundColor = getResources().getColor(R.color.colorc_white);
		}
		else if(colorCombinationPref.equals("3"))
		{
			textColor = getResources().getColor(R.color.colorc_pink);
			backgroundColor = getResources().getColor(R.color.colorc_white);
		}
		else if(colorCombinationPref.equals("4"))
		{
			textColor = getResources().getColor(R.color.colorc_blue);
			backgroundColor = getResources().getColor(R.color.colorc_yellow);
		}
		else if(colorCombinationPref.equals("5"))
		{
			textColor = getResources().getColor(R.color.colorc_black);
			backgroundColor = getResources().getColor(R.color.colorc_green);
		}
		else if(colorCombinationPref.equals("6"))
		{
			textColor = getResources().getColor(R.color.colorc_blue);
			backgroundColor = getResources().getColor(R.color.colorc_cyan);
		}
		else if(colorCombinationPref.equals("7"))
		{
			textColor = getResources().getColor(R.color.colorc_red);
			backgroundColor = getResources().getColor(R.color.colorc_yellow);
		}
		else if(colorCombinationPref.equals("8"))
		{
			textColor = getResources().getColor(R.color.colorc_green);
			backgroundColor = getResources().getColor(R.color.colorc_blue);
		}
		else if(colorCombinationPref.equals("9"))
		{
			textColor = getResources().getColor(R.color.colorc_cyan);
			backgroundColor = getResources().getColor(R.color.colorc_pink);
		}
		else if(colorCombinationPref.equals("10"))
		{
			textColor = getResources().getColor(R.color.colorc_yellow);
			backgroundColor = getResources().getColor(R.color.colorc_black);
		}

		// Unlike the other preferences this one is parsed as a number, so a non-numeric stored
		// value throws NumberFormatException here.
		cloudEffect = Integer.parseInt(preferences.getString("APP_PREFERENCES_CLOUD_EFFECT", "1"));

		/**
		 * Load the cloud and mask set for the chosen talk type
		 */
		setCloudTheme( talkType );

		try
		{
			// Throws IOException when the photo file cannot be read; the user then sees a toast and the screen closes.
			canvasView = new TalkPictureView(this, this);
		}
		catch(IOException e1)
		{
			e1.printStackTrace();
			BubbleDialogs.showToast(this, R.string.file_containing_photo_not_found, Toast.LENGTH_LONG);
			finish();
			return;
		}

		// The id is given before the view joins the layout; onCreateContextMenu uses it as the
		// item id of every entry.
		canvasView.setId(R.id.layoutViewTalk);
		setContentView(R.layout.generate_talk_adport);
		((Button)findViewById(R.id.btnAnotherTalk)).setOnClickListener(anotherTalkListener);
		((Button)findViewById(R.id.btnShare)).setOnClickListener(shareListener);
		((Button)findViewById(R.id.btnHelpGenerateDialog)).setOnClickListener(helpListener);
		// The banner goes into adFrame; onDestroy removes it from the same frame.
		adBanner = AdBannerHelper.createAdBanner( this, (FrameLayout) findViewById( R.id.adFrame ) );
		LinearLayout llGenerateTalkAdInsertImage = (LinearLayout)findViewById(R.id.llGenerateTalkAdInsertImage);
		llGenerateTalkAdInsertImage.addView(canvasView);

		// Long presses on the canvas open the menu built in onCreateContextMenu; onDestroy
		// unregisters it.
		registerForContextMenu(canvasView);
	}


	@Override
	protected void onStart() {
		super.onStart();

		// Reports the start of this screen to Google Analytics, paired with the stop report in
		// onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	/**
	 * Asks a TalkGenerator built with 0 and choice1 for its greeting; onCreate calls it only for a
	 * new screen when the title preference is on.
	 */
	String buildBannerText(Context ctx) {
		TalkGenerator talkGen = new TalkGenerator(ctx, 0, language, choice1);
		return talkGen.getGreeting();
	}

	/**
	 * Type 0 selects the normal set and any other value the cute set; each holds twelve regions in
	 * the same order of two pumpkins, three hats, three devils, one ghost and three masks. Both
	 * lists are cleared first, so a second call replaces the set instead of appending to it.
	 */
	private void setCloudTheme( int cloudSet )
	{
		if( cloudSet == 0 )
		{
			selectedSet = 0;
			maskRegions.clear();
			maskRegions.add( new TextRegion( 0.05F, 0.05F, 0.80F, 0.84F, R.raw.normal_pumpkin_1 ) );
			maskRegions.add( new TextRegion( 0.01F, 0.05F, 0.80F, 0.90F, R.raw.normal_pumpkin_2 ) );
			maskRegions.add( new TextRegion( 0.00F, -0.62F, 1.20F, 1.10F, R.raw.normal_hat_1 ) );
			maskRegions.add( new TextRegion( 0.00F, -0.55F, 1.20F, 0.93F, R.raw.normal_hat_2 ) );
			maskRegions.add( new TextRegion( -0.01F, -0.60F, 1.25F, 0.95F, R.raw.normal_hat_3 ) );
			maskRegions.add( new TextRegion( 0.00F, -0.45F, 0.80F, 0.60F, R.raw.normal_devil_1 ) );
			maskRegions.add( new TextRegion( 0.00F, 0.01F, 0.70F, 0.80F, R.raw.normal_devil_2 ) );
			maskRegions.add( new TextRegion( 0.02F, -0.15F, 0.71F, 0.88F, R.raw.normal_devil_3 ) );
			maskRegions.add( new TextRegion( 0.02F, 0.10F, 0.82F, 0.99F, R.raw.normal_ghost_1 ) );
			maskRegions.add( new TextRegion( 0.02F, 0.05F, 0.88F, 0.90F, R.raw.normal_mask_1 ) );
			maskRegions.add( new TextRegion( 0.05F, 0.00F, 0.93F, 0.95F, R.raw.normal_mask_2 ) );
			maskRegions.add( new TextRegion( 0.02F, 0.05F, 0.70F, 0.80F, R.raw.normal_mask_3 ) );
		}
		else
		{
			selectedSet = 1;
			maskRegions.clear();
			maskRegions.add( new TextRegion( 0.03F, 0.06F, 0.75F, 0.80F, R.raw.cute_pumpkin_1 ) );
			maskRegions.add( new TextRegion( 0.01F, 0.05F, 0.75F, 0.88F, R.raw.cute_pumpkin_2 ) );
			maskRegions.add( new TextRegion( 0.02F, -0.41F, 1.70F, 1.30F, R.raw.cute_hat_1 ) );
			maskRegions.add( new TextRegion( 0.02F, -0.60F, 1.40F, 1.10F, R.raw.cute_hat_2 ) );
			maskRegions.add( new TextRegion( 0.00F, -0.60F, 1.20F, 1.10F, R.raw.cute_hat_3 ) );
			maskRegions.add( new TextRegion( 0.00F, -0.11F, 0.60F, 0.63F, R.raw.cute_devil_1 ) );
			maskRegions.add( new TextRegion( 0.01F, 0.00F, 0.60F, 0.75F, R.raw.cute_devil_2 ) );
			maskRegions.add( new TextRegion( 0.03F, -0.31F, 0.81F, 0.50F, R.raw.cute_devil_3 ) );
			maskRegions.add( new TextRegion( 0.04F, 0.20F, 1.10F, 1.30F, R.raw.cute_ghost_1 ) );
			maskRegions.add( new TextRegion( 0.02F, 0.05F, 0.80F, 0.90F, R.raw.cute_mask_1 ) );
			maskRegions.add( new TextRegion( 0.01F, -0.10F, 0.85F, 0.62F, R.raw.cute_mask_2 ) );
			maskRegions.add( new TextRegion( 0.10F, -0.17F, 0.72F, 0.80F, R.raw.cute_mask_3 ) );
		}

		// Thumbnails are decoded in the same order as maskRegions, so index i of maskThumbnails
		// belongs to region i. RGB_565 stores no alpha channel.
		maskThumbnails.clear();
		for( Iterator<TextRegion> it = maskRegions.iterator(); it.hasNext(); )
		{
			TextRegion region = it.next();
			maskThumbnails.add( BitmapUtils.decodeResourceScaled( memoryClass, getResources(), region.resourceId, 80, 80, Bitmap.Config.RGB_565, false ) );
		}
	}

	/**
	 * Creates an app folder if it does not already exist.
	 *
	 * @param folder	The folder name to ensure.
	 *
	 * @return	TRUE if the folder was created, or already exists.
	 *          FALSE if the the new folder could not be created.
	 */
	private static boolean ensureFolder(String folder)
	{
		// The folder is resolved under the external storage root, and mkdirs also creates any
		// missing parent folders.
		File path = new File(Environment.getExternalStorageDirectory(), folder);
		boolean exists = path.exists();
		if(!exists)
			exists = path.mkdirs();
		return exists;
	}

	/**
	 * Expresses a value relative to the 640 base size: 640 gives 1.0, 1024 gives 1.6, and 1000
	 * gives 1.5625.
	 */
	float scaleToScreen(int val)
	{
		return val / 640.0F;
	}

	/**
	 * Creates a folder and a .nomedia file, to prevent media scanning from
	 * importing extra.
	 *
	 * @param folder	The folder name to ensure.
	 *
	 * @return	TRUE if the folder was created, or already exists.
	 *          FALSE if the the new folder could not be created.
	 */
	private static boolean ensureMediaFolder(String folder)
	{
		File path = new File(Environment.getExternalStorageDirectory(), folder);
		boolean exists = path.exists();
		if(!exists)
			exists = path.mkdirs();

		// The .nomedia marker goes into the same folder; a failure to create it is only logged,
		// and the returned result reflects the folder alone.
		String fpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder + "/";
		String fname = ".nomedia";
		File file = new File(fpath, fname);

		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		return exists;
	}

	/**
	 * Takes the smaller of the width and height ratios between view and photo. For a 500x500 view
	 * and a 1000x500 photo, scaleW is 0.5 and scaleH is 1.0, so 0.5 is returned and the whole
	 * photo fits. photoBitmap must be set and the view laid out first; a view not yet measured
	 * gives 0.
	 */
	final double fitScale()
	{
		double scaleW = canvasView.getWidth() / (double) photoBitmap.getWidth();
		double scaleH = canvasView.getHeight() / (double) photoBitmap.getHeight();

		// the smaller scale fits the whole photo
		if(scaleW > scaleH)
			return scaleH;
		else
			return scaleW;
	}

	/**
	 * OnClickListener for the another-talk button, closes this screen
	 */
	public View.OnClickListener anotherTalkListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Ends this activity without saving, so the current sticker layout is lost.
			finish();
		}
	};

	/**
	 * OnClickListener for the help button, will display help activity
	 */
	public View.OnClickListener helpListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Intent intent = new Intent(TalkInPicGenerateDialog.this, TalkInPicHelpOnGenerateDialog.class);
			startActivity(intent);
		}
	};

	/**
	 * Exports the current image and text to a FILE URI.
	 * This file is provided as a response to SEND intent to share the converted image.
	 *
	 */
	final void shareImage()
	{
		// Export the current image, created on-the-fly
		Bitmap export = photoBitmap.copy(photoBitmap.getConfig(), true);
		// The copy is mutable, so stickers are drawn onto it while photoBitmap itself stays
		// unchanged for further editing.
		Canvas canvas = new Canvas(export);
		stage.drawStickers(canvas, memoryClass, getResources(), maskRegions);

		// Prepare the temp folder and drop the previous share file
		ensureMediaFolder(appFolder + "/.temp");
		// A fixed name is reused for every share, so each share replaces the previous file instead
		// of adding another one.
		String fpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appFolder + "/.temp/";
		fileName = fileNamePrefix + "Send.jpg";
		outputFile = new File(fpath, fileName);
		outputFile.delete();

		try (OutputStream fOut = new FileOutputStream(outputFile))
		{
			// Quality 100 keeps the most JPEG detail; on any exception the copy is recycled, a
			// toast is shown and no chooser opens.
			export.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

			fOut.flush();
			fOut.close();
		}
		catch (Exception e)
		{
			export.recycle();
			BubbleDialogs.showToast(this, R.string.failed_to_store_to_sd, Toast.LENGTH_LONG);
			return;
		}

		// Recycling right after writing frees the full-size copy before the chooser activity
		// starts.
		export.recycle();
		export = null;

		// get the URI of the stored image
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			// Below Jelly Bean the file is registered in MediaStore and its content URI is shared;
			// on newer versions a plain file URI is shared.
			ContentValues cv = new ContentValues(2);
			cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			cv.put(MediaStore.Images.Media.DATA, outputFile.getAbsolutePath());
			resultUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
		}
		else 
        	resultUri = Uri.fromFile(outputFile);
		// The chooser lets the user pick the target app; the signature and subject preferences go
		// along as the text and subject extras.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpg");
		shareIntent.putExtra(Intent.EXTRA_STREAM, resultUri);
		shareIntent.putExtra(Intent.EXTRA_TEXT, signature);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share_talk_via)));
	}

	/**
	 * Writes the same sticker-covered copy that shareImage produces, but into the app folder under
	 * PT_Halloween followed by the current millisecond count and .jpg, so successive saves get
	 * distinct names.
	 */
	private void saveToSdCard()
	{
		// Export the current image, created on-the-fly
		Bitmap export = photoBitmap.copy(photoBitmap.getConfig(), true);
		Canvas canvas = new Canvas(export);
		stage.drawStickers(canvas, memoryClass, getResources(), maskRegions);

		// Make sure the app folder exists
		ensureFolder(appFolder);
		String fpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appFolder + "/";
		long timestamp = System.currentTimeMillis();
		fileName = fileNamePrefix + timestamp + ".jpg";
		outputFile = new File(fpath, fileName);

		try (OutputStream fOut = new FileOutputStream(outputFile))
		{
			export.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

			fOut.flush();
			fOut.close();

			export.recycle();
			export = null;

			// ACTION_MEDIA_MOUNTED for the storage root is sent to prompt a media scan, so the new
			// file is indexed.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
		catch (Exception e)
		{
			// Once the bitmap is recycled the picture is saved: only the media-scan broadcast failed.
			if (export != null)
			{
				export.recycle();
				export = null;

				BubbleDialogs.showToast(this, R.string.failed_to_store_to_sd, Toast.LENGTH_LONG);
				return;
			}
		}

		// Reached after a complete write, including when only the broadcast failed; the toast
		// appends the file's full path.
		BubbleDialogs.showToastText(this, getResources().getString(R.string.successful_store_to_sd) + outputFile.toString(), Toast.LENGTH_LONG);
	}

	/**
	 * OnClickListener for the share button.
	 */
	public View.OnClickListener shareListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			shareImage();
		}
	};

	/**
	 * Generate, add response bubbles, apply to image
	 */
	final void regenerateTalk()
	{
		// The generator receives the last message through oldPhrases, and its new message is
		// stored back, so regenerations chain and the text survives recreation through
		// onSaveInstanceState. Face sensitivity is scaled to the 640 base, so 1000 becomes 1.5625.
		// Callers invalidate the view after this returns.
		StickerGenerator gen = new StickerGenerator(stage, scaleToScreen(faceSensitivity), fontSize, language, choice2, oldPhrases, choice1, cloudLineThickness, cloudTransparency, textColor, backgroundColor, cloudEffect);
		gen.generate(this, language, maskRegions);
		oldPhrases = gen.getCurrentMessage();
		stage.updateStickers();
	}

	public void addCloud()
	{
		TalkGenerator talkGen = new TalkGenerator(this, 1, language,0);
		ArrayList<String> talks = new ArrayList<String>();
		String say_happy_halloween = getResources().getString(R.string.say_happy_halloween);
		try {
			talks = talkGen.getTalks();
			String response = talks.get(0);
			// The text after the first hyphen is kept: for "3-Boo" the cloud reads "Boo", and with
			// no hyphen indexOf gives -1 so the whole string is kept.
			int indexOf = response.indexOf("-");
			say_happy_halloween = response.substring(indexOf + 1 , response.length());
			say_happy_halloween = QuoteDecoder.decode(say_happy_halloween);
		}
		catch (Exception e ){
			// Any exception, such as an empty talk list, falls back to the say_happy_halloween
			// string.
			say_happy_halloween = getResources().getString(R.string.say_happy_halloween);
		}
		// A type 1 cloud scaled from the picture size preference, so a size of 1024 draws it 1.6
		// times the 640 base.
		TextBubble cloud = new TextBubble(1,	// type 1
				scaleToScreen(pictureSize),
				fontSize,
				cloudLineThickness, cloudTransparency, textColor, backgroundColor, cloudEffect);

		cloud.setText(say_happy_halloween);
		cloud.setPosition((int) startX, (int) startY);
		// The tail points to the lower-right corner of the cloud's bounds; a 200 by 80 cloud
		// placed at 300,300 gets its tail at 500,380.
		cloud.setTail((int) (startX + cloud.boundsWidth), (int) ( startY + cloud.boundsHeight ));
		stage.addSticker(cloud);
		stage.keepInBounds( cloud );

		/**
		 * Immediately add the text input screen
		 */
		BubbleDialogs.showBubbleDialog( cloud, stage, this, canvasView, say_happy_halloween );
	}

	/**
	 * Opens the mask dialog on an existing mask with the current thumbnails and regions, the same
	 * dialog addMask uses for a new one.
	 */
	public void editMask(TextBubble mask)
	{
		/**
		 * Immediately add the mask selection screen
		 */
		BubbleDialogs.showMaskDialog(memoryClass, this, mask, stage, canvasView, maskThumbnails, scaleToScreen(pictureSize), maskRegions);
	}

	public void addMask()
	{
		// Type 100 marks a mask, and onContextItemSelected treats any type of 100 or more as a
		// mask. Unlike addCloud, the new mask is not added to the stage here but handed to the
		// mask dialog together with the stage.
		TextBubble mask = new TextBubble(100,	// mask type
				scaleToScreen(pictureSize),
				fontSize,
				cloudLineThickness, cloudTransparency, textColor, backgroundColor, cloudEffect);

		// Centered at 300,300 with radius 0 and no rotation; the paints are rebuilt before the
		// dialog shows it.
		mask.setCenterRadius(300,300,0);
		mask.setRotation(0);
		mask.rebuildPaints();

		/**
		 * Immediately add the mask selection screen
		 */
		BubbleDialogs.showMaskDialog(memoryClass, this, mask, stage, canvasView, maskThumbnails, scaleToScreen(pictureSize), maskRegions);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 is the greetings list started from options item 6; its SelectedGreetings
		// string becomes the banner text and the stage subtitle. Cancelled results and other codes
		// change nothing.
		if(resultCode == RESULT_OK)
		{
			switch(requestCode)
			{
				case 1:
				{
					bannerText = data.getStringExtra("SelectedGreetings");
					stage.setSubtitle( bannerText, scaleToScreen(pictureSize));
					break;
				}
			}
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Offers the stage to the next instance across a configuration change, or null when there
		// is no stage.
		if(stage != null)
			return stage;
		return null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		// Besides the views' own state only these two strings survive recreation; onCreate reads them
		// back under the same keys.
		outState.putString("oldPhrasesDialog", oldPhrases);
		outState.putString("oldBannerText", bannerText);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy()
	{
		// No views when onCreate closed the screen on an unreadable photo.
		if (canvasView == null) { super.onDestroy(); return; }
		// Tear-down runs in reverse of onCreate: the banner, the context menu registration and the
		// canvas view go first, then the photo bitmap is recycled to free its memory.
		AdBannerHelper.destroyAdBanner( adBanner, (FrameLayout) findViewById( R.id.adFrame ) );
		unregisterForContextMenu(canvasView);

		LinearLayout llGenerateTalkAdInsertImage = (LinearLayout)findViewById(R.id.llGenerateTalkAdInsertImage);
		llGenerateTalkAdInsertImage.removeView(canvasView);

		if(photoBitmap != null)
		{
			photoBitmap.recycle();
			photoBitmap = null;
		}
		canvasView = null;

		super.onDestroy();
	}

	@Override
	public void onContextMenuClosed(Menu menu)
	{
		// onContextItemSelected runs before this and sets contextMenuOpened, so choosing an item
		// keeps the selection, while dismissing the menu without a choice drops the selected cloud
		// and any drag. The flag is then reset for the next menu.
		if(selectedCloud != null && !contextMenuOpened)
		{
			selectedCloud = null;
			dragging = false;
			canvasView.invalidate();
		}

		contextMenuOpened = false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		// Five entries in order: add cloud, add mask, edit, delete, reorder. onContextItemSelected
		// tells them apart by title, so both methods must use the same strings.
		menu.setHeaderTitle(getResources().getString(R.string.cloud_action));

		menu.add(Menu.NONE, v.getId(), 1, getResources().getString(R.string.add_cloud));
		menu.add(Menu.NONE, v.getId(), 2, getResources().getString(R.string.add_mask));
		menu.add(Menu.NONE, v.getId(), 3, getResources().getString(R.string.edit));
		menu.add(Menu.NONE, v.getId(), 4, getResources().getString(R.string.delete));
		menu.add(Menu.NONE, v.getId(), 5, getResources().getString(R.string.reorder));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		contextMenuOpened = true;

		// Adding first drops any selection and drag, so the new cloud does not start out as
		// selected.
		if(item.getTitle()==getResources().getString(R.string.add_cloud))
		{
			if (selectedCloud != null)
				selectedCloud = null;

			dragging = false;
			addCloud();
			canvasView.invalidate();
			return true;
		}
		else if(item.getTitle()==getResources().getString(R.string.add_mask))
		{
			if (selectedCloud != null)
				selectedCloud = null;

			dragging = false;
			addMask();
			canvasView.invalidate();

			return true;
		}
		else if(item.getTitle()==getResources().getString(R.string.edit))
		{
			dragging = false;
			if(selectedCloud == null)
			{
				// Editing needs a selection made on the canvas first; without one only this toast
				// appears.
				BubbleDialogs.showToast(this, R.string.select_a_cloud_to_edit_first, Toast.LENGTH_LONG);
			}
			else
			{
				// Types below 100 are text clouds and open the text dialog; 100 and above are
				// masks and open the mask dialog. Either way the selection is cleared once the
				// dialog opens.
				if (selectedCloud.getType() < 100)
				{
					BubbleDialogs.showBubbleDialog( selectedCloud, stage, this, canvasView, "" );
					selectedCloud = null;
					canvasView.invalidate();
				}
				else
				{
					// change cloud appearance
					editMask(selectedCloud);
					selectedCloud = null;
					canvasView.invalidate();
				}
			}
			return true;
		}
		else if(item.getTitle()==getResources().getString(R.string.delete))
		{
			dragging = false;
			// Without a selection only a toast is shown; otherwise the sticker leaves the stage
			// and the view redraws.
			if(selectedCloud == null)
			{
				BubbleDialogs.showToast(this, R.string.select_a_cloud_to_delete_first, Toast.LENGTH_LONG);
			}
			else
			{
				stage.removeSticker(selectedCloud);
				selectedCloud = null;
				canvasView.invalidate();
			}
			return true;
		}
		// Deselect a cloud, if one currently exists
		else if(item.getTitle()==getResources().getString(R.string.reorder))
		{
			if (selectedCloud != null)
				selectedCloud = null;

			dragging = false;
			// Works on the whole stage, so any selection is simply dropped first.
			stage.resolveAllOverlaps();
			canvasView.invalidate();
			return true;
		}

		// Unmatched titles return false so the framework can pass the item on.
		return false;
	}


	@Override
	public void onBackPressed()
	{
		// The first press only shows a warning and sets exitArmed; the next press while it is set
		// calls super and leaves, losing unsaved changes.
		if(exitArmed)
			super.onBackPressed();
		else
			BubbleDialogs.showToast(this, R.string.press_back_again_to_exit_all_changes_lost, Toast.LENGTH_SHORT);

		exitArmed = true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		super.onOptionsItemSelected(item);

		// Any options choice clears the flag, so the two back presses must come in a row with no
		// menu use in between.
		exitArmed = false;

		//create action based on selection
		switch(item.getItemId()) 
		{
			case 1: 
				shareImage();
				break;

			case 2: 
				saveToSdCard();
				break;

			case 3:
				startActivity(item.getIntent());
				break;
			// Started for a result so that onActivityResult receives the chosen greeting under
			// request code 1.
			case 6:
				// start my own activity
				startActivityForResult(item.getIntent(),1);
				break;
			// Ids 4 and 5 do the same; which one exists depends on talkType, and only the icon
			// differs.
			case 4:
				regenerateTalk();
				canvasView.invalidate();
				break;
			case 5:
				regenerateTalk();
				canvasView.invalidate();
				break;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		// Items from the XML menu come first, then five items added in code whose ids
		// onOptionsItemSelected switches on.
		mi.inflate(R.menu.generate_dialog_menu, menu);

		// Initialize menu items
		menu.add(Menu.NONE, 1, 0, R.string.menuitem_share).setIcon(R.drawable.ic_menu_share);
		menu.add(Menu.NONE, 2, 0, R.string.menuitem_save_to_sd).setIcon(R.drawable.ic_menu_save);
		Intent helpIntent = new Intent(TalkInPicGenerateDialog.this, TalkInPicHelpOnGenerateDialog.class);
		// The help item carries its intent, which case 3 starts directly.
		menu.add(Menu.NONE, 3, 0, R.string.menuitem_help).setIcon(R.drawable.ic_menu_help).setIntent(helpIntent);
		// Talk type 0 gets item 4 with the photo icon; any other type gets item 5 with the cartoon
		// icon.
		if(talkType == 0 )
			menu.add(Menu.NONE, 4, 1, R.string.menuitem_regenerate).setIcon(R.drawable.ico_menu_talk_photo);
		else
			menu.add(Menu.NONE, 5, 2, R.string.menuitem_regenerate).setIcon(R.drawable.ico_menu_talk_cartoons);

		// greetings list item
		Intent greetingsIntent = new Intent(TalkInPicGenerateDialog.this, TalkListOfGreetings.class);
		menu.add(Menu.NONE, 6, 3, R.string.menuitem_greetings).setIcon(R.drawable.ico_menu_talk_greetings).setIntent(greetingsIntent);

		return true;
	}

	/**
	 * When the menu closes, the back key must be pressed twice again to exit
	 */
	@Override
	public void onOptionsMenuClosed(Menu menu)
	{
		super.onOptionsMenuClosed(menu);

		exitArmed = false;
	}

}
