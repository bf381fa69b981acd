/*
 * Shows the settings screen built from the preferences XML resource. It also reports the screen's
 * visible span to analytics, with the start reported after super.onStart and the stop before
 * super.onStop.
 */
package com.evrivio.photo.talks.halloween;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.google.android.gms.analytics.GoogleAnalytics;

public class PreferencesApp extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // Builds the whole preference list from XML; the class adds no code of its own to handle
       // settings.
       addPreferencesFromResource(R.xml.preferences);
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
