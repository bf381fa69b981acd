package com.evrivio.photo.talks.halloween;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * Settings screen built from R.xml.preferences.
 */
public class PreferencesApp extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       addPreferencesFromResource(R.xml.preferences);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // a(this) runs after super.onStart(), and c(this) runs before super.onStop().
        GoogleAnalytics.getInstance((Context) this).a(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance((Context) this).c(this);
        super.onStop();
    }
    
}
