/*
 * Base activity for the help and test-photo screens. It holds Facebook and Twitter click listeners
 * that subclasses attach to their share buttons. It also has a helper that reads a whole text
 * stream, and a handler that opens the home page URL from resources in a browser.
 */
package com.evrivio.photo.talks.halloween;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TalkInPicBaseActivity extends Activity{
	public View.OnClickListener facebookListener = new FacebookClickListener(this);
	public View.OnClickListener twitterListener = new TwitterClickListener(this);
	/**
	 * Decodes the stream as UTF-8 line by line and adds a newline after each line, so non-empty
	 * text ends with one and empty input gives "". Both the reader and the stream are closed
	 * afterwards.
	 */
	public String readText(InputStream helpStream) throws IOException{
		StringBuffer fileContent = new StringBuffer();
		String line;
		BufferedReader in = new BufferedReader(new InputStreamReader(helpStream, "UTF-8"));

		while ((line = in.readLine()) != null) {
			fileContent.append(line + "\n");
		}

		in.close();
		helpStream.close();
		return fileContent.toString();
	}

	public void onCompanyLogoClick(View v) 
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// VIEW plus BROWSABLE lets a browser handle the home page URL.
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(getResources().getString(R.string.url_home_page)));
		startActivity(intent);
		return;
	}
}
