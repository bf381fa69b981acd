/*
 * Fixed layout resource id that EuCookieMessage inflates as its dialog content.
 */
package com.evrivio.eucookie;

public final class EuCookieLayoutIds {
	
	public static final int eucookiemessage_dialog = 0x7f030003;

}
