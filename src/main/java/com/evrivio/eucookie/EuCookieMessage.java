/*
 * Shows a cookie notice dialog at most once per process, and only while a first-run flag in the
 * "localPreferences" store is true or unset. showEuCookieMessageIfFirstRun reads that flag and, if
 * it is set, asks isEuUser whether the user looks European. If so, it calls showEuCookieMessage,
 * which inflates the layout, builds a borderless dialog and keeps it in a static field. isEuUser
 * tries the SIM country, then the network country, then the time zone, and returns true on the
 * first match. If none match but any check failed, it still answers yes.
 */
package com.evrivio.eucookie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.TimeZone;

public class EuCookieMessage {

	/**
	 * Shared across calls; while it is non-null, showEuCookieMessage builds no second dialog.
	 */
	static Dialog euCookieDialog = null;

	/**
	 * Can be called directly, without the EU check; it still honours the first-run flag.
	 */
	public static void showEuCookieMessage(Activity activity) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				"localPreferences", 0);
		boolean isFirstRun = sharedPreferences.getBoolean(
				"isEUCookieMessageFirstRun", true);
		if (isFirstRun && euCookieDialog == null) {
			LayoutInflater laytInflater = activity.getLayoutInflater();
			View view = laytInflater.inflate(
					EuCookieLayoutIds.eucookiemessage_dialog, null);

			euCookieDialog = new Dialog(activity);
			euCookieDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			euCookieDialog.setContentView(view);
			euCookieDialog.show();

			euCookieDialog.getWindow().setLayout(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			euCookieDialog.getWindow().setBackgroundDrawableResource(
					EuCookieDrawableIds.style_background_control_panel_round);

			// The dismiss listener gets the same preferences object, so the first-run flag can be
			// updated from there.
			euCookieDialog.setOnDismissListener(new DialogDismissListener(
					sharedPreferences));

			Button button = (Button) view.findViewById(EuCookieIds.eucookiebutton);
			button.setOnClickListener(new ButtonClickListener());

			TextView t = (TextView) view.findViewById(EuCookieIds.eucookietext);
			// Lets links inside the notice text respond to taps.
			t.setMovementMethod(LinkMovementMethod.getInstance());
			
		}
	}

	public static void showEuCookieMessageIfFirstRun(Activity activity) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				"localPreferences", 0);
		boolean isFirstRun = sharedPreferences.getBoolean(
				"isEUCookieMessageFirstRun", true);
		if (isFirstRun) {
			// FIRST RUN ONLY
			if(isEuUser(activity)){
				showEuCookieMessage(activity);
			}
		}
	}

	private static boolean isEuUser(Activity activity) {
		boolean isEu = true;
		boolean isEuErr = false;

		// SIM

		try {
			TelephonyManager tel = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			String simIso = tel.getSimCountryIso();

			// An empty or malformed country code is not treated as an error, so it simply falls
			// through to the next check.
			if (simIso != null && simIso.length() == 2) {
				String isoUpper = simIso.toUpperCase();
				if (EuCountryChecker.isEuCountry(isoUpper)) {
					Log.v("EUCookieMessage", "is EU User (sim)");
					return true;
				}
			}

		} catch (Exception e) {
			isEuErr = true;
		}

		// NETWORK

		try {

			TelephonyManager tel = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);

			// The network country code is only read for phone types other than CDMA and none;
			// those devices skip straight to the time zone check.
			if (tel.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA
					&& tel.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
				String networkIso = tel.getNetworkCountryIso();

				if (networkIso != null && networkIso.length() == 2) {
					String isoUpper = networkIso.toUpperCase();
					if (EuCountryChecker.isEuCountry(isoUpper)) {
						Log.v("EUCookieMessage", "is EU User (network)");
						return true;
					}
				}

			}

		} catch (Exception e) {
			isEuErr = true;
		}

		// TIME ZONE

		try {
			String tz = TimeZone.getDefault().getID();
			String tzLCase = tz.toLowerCase();
			// A short zone id such as "UTC" or "GMT" counts as a failed check rather than non-EU,
			// so a user in that zone is assumed to be in the EU. A long id such as "Europe/Paris"
			// (12 characters) matches on "euro".
			if (tzLCase.length() >= 10) {
				if (tzLCase.contains("euro")) {
					Log.v("EUCookieMessage", "is EU User (time)");
					return true;
				}
			} else {
				isEuErr = true;
			}

		} catch (Exception e) {
			isEuErr = true;
		}

		// When a check failed, assume an EU user
		if (isEuErr == true) {
			Log.v("EUCookieMessage", "is EU User (err)");
			return isEu;
		}

		return false;

	}

}
