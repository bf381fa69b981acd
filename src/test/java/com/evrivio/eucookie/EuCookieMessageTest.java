/*
 * Robolectric tests for the EU cookie notice. They fake the SIM country, the network country, the
 * phone type and the default time zone, then run showEuCookieMessageIfFirstRun. A non-null static
 * euCookieDialog counts as the notice being shown. The dialog field is static and the default zone
 * is process-wide, so each test clears the field before it runs and restores the zone afterwards.
 */
package com.evrivio.eucookie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.evrivio.photo.talks.halloween.TalkInPicMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class EuCookieMessageTest {
	/**
	 * Captured when the test object is built, so tearDown can put back the zone that each test
	 * changes.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Activity activity;

	@Before
	public void setUp() {
		// The static dialog would otherwise carry over from an earlier test and make the next
		// check pass wrongly.
		EuCookieMessage.euCookieDialog = null;
		activity = Robolectric.buildActivity(Activity.class).get();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** Runs the check for a user whose SIM, network, phone type and time zone are given. */
	private boolean noticeShown(String sim, String network, int phoneType, String timeZone) {
		ShadowTelephonyManager tel = shadowOf((TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE));
		tel.setSimCountryIso(sim);
		tel.setNetworkCountryIso(network);
		tel.setPhoneType(phoneType);
		TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
		EuCookieMessage.showEuCookieMessageIfFirstRun(activity);
		// Tests that call this more than once within one test clear the field between calls, or a
		// first notice would answer for the later ones.
		return EuCookieMessage.euCookieDialog != null;
	}

	@Test
	public void euUserSeesTheNoticeOnceAndItsButtonClosesIt() {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
		TalkInPicMain main = Robolectric.buildActivity(TalkInPicMain.class).setup().get();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		TextView text = notice.findViewById(EuCookieIds.eucookietext);
		// The notice text must hold at least one link span, not only plain text.
		assertTrue(((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length > 0);

		notice.findViewById(EuCookieIds.eucookiebutton).performClick();
		// Android delivers the dismiss listener through a main-looper message, so idling is needed
		// before the stored flag can be read as false.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(notice.isShowing());
		assertFalse(main.getSharedPreferences("localPreferences", 0).getBoolean("isEUCookieMessageFirstRun", true));

		// Clearing the field and building a second main screen shows that the stored false flag
		// stops a new notice.
		EuCookieMessage.euCookieDialog = null;
		Robolectric.buildActivity(TalkInPicMain.class).setup();
		assertNull(EuCookieMessage.euCookieDialog);
	}

	@Test
	public void userInTheUsSeesNoNotice() {
		assertFalse(noticeShown("us", "us", TelephonyManager.PHONE_TYPE_GSM, "America/New_York"));
	}

	@Test
	public void eachCheckFindsAnEuUser() {
		// Each of the three signals is enough alone: an EU SIM, then an EU network, then an EU
		// time zone, each with the other two pointing to the US.
		assertTrue(noticeShown("de", "us", TelephonyManager.PHONE_TYPE_GSM, "America/New_York"));
		EuCookieMessage.euCookieDialog = null;
		assertTrue(noticeShown("us", "fr", TelephonyManager.PHONE_TYPE_GSM, "America/New_York"));
		EuCookieMessage.euCookieDialog = null;
		assertTrue(noticeShown("us", "us", TelephonyManager.PHONE_TYPE_GSM, "Europe/Berlin"));
	}

	@Test
	public void codesThatAreNotTwoLettersAndCdmaNetworksAreSkipped() {
		// An empty SIM code and a three-letter network code are both ignored, so no EU match is
		// found.
		assertFalse(noticeShown("", "deu", TelephonyManager.PHONE_TYPE_GSM, "America/New_York"));
		// Here "deu" is skipped as a SIM code and "de" is skipped as a network code because the
		// phone is CDMA.
		assertFalse(noticeShown("deu", "de", TelephonyManager.PHONE_TYPE_CDMA, "America/New_York"));
		// With no phone type the network code is not used either.
		assertFalse(noticeShown("us", "de", TelephonyManager.PHONE_TYPE_NONE, "America/New_York"));
	}

	@Test
	public void aShortTimeZoneIdCountsAsAFailedCheck() {
		// A zone id such as "UTC" counts as a failed check, and then the notice is shown even for
		// a US SIM and network.
		assertTrue(noticeShown("us", "us", TelephonyManager.PHONE_TYPE_GSM, "UTC"));
	}

	@Test
	public void noNoticeOnceTheFlagIsFalse() {
		// A false flag suppresses the notice even when every signal points to the EU.
		activity.getSharedPreferences("localPreferences", 0).edit().putBoolean("isEUCookieMessageFirstRun", false).commit();
		assertFalse(noticeShown("de", "de", TelephonyManager.PHONE_TYPE_GSM, "Europe/Paris"));
	}

	@Test
	public void euCountryCheckerKnowsTheMemberStates() {
		assertTrue(EuCountryChecker.isEuCountry("DE"));
		assertTrue(EuCountryChecker.isEuCountry("GR"));
		assertFalse(EuCountryChecker.isEuCountry("US"));
		assertFalse(EuCountryChecker.isEuCountry("de"));
	}
}
