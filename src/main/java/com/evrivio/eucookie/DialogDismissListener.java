package com.evrivio.eucookie;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Once the notice is closed, it is not shown on later starts.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
	final SharedPreferences sharedPreferences;

	DialogDismissListener(SharedPreferences sharedPreferences) {
		this.sharedPreferences = sharedPreferences;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		sharedPreferences.edit().putBoolean("isEUCookieMessageFirstRun", false).commit();
	}
}
