package com.evrivio.photo.talks.halloween;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.InputStream;

public class TalkInPicCopyRight extends TalkInPicBaseActivity {
   
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyright);
		TextView textView = (TextView)findViewById(R.id.txtCopyRight);
		InputStream inputStream = getResources().openRawResource(R.raw.copyright_info);
		 
		try {
			// Any read failure is swallowed, leaving the view's layout text in place.
			textView.setText(readText(inputStream));  
		} catch (Exception ex) {
		}
		
		// Link handling is set even if the read failed, so it then applies to the default text.
		textView.setMovementMethod(LinkMovementMethod.getInstance());  

	}
	
	@Override
	public void onDestroy() {
		// Only delegates to the base class.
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
