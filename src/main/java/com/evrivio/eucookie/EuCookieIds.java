/*
 * Fixed view ids that EuCookieMessage looks up in its dialog layout.
 */
package com.evrivio.eucookie;

public final class EuCookieIds {
	public static final int none = 0x7f0a0003;
	public static final int eucookiebutton = 0x7f0a001c;
	public static final int eucookietext = 0x7f0a001b;
}
