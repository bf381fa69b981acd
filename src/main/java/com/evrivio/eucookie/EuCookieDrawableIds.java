/*
 * Fixed drawable resource ids used to style the cookie notice dialog.
 */
package com.evrivio.eucookie;

public final class EuCookieDrawableIds {
	public static final int style_background_control_panel_round = 0x7f02005f;
	public static final int ic_eucookieinfo = 0x7f020040;
}
