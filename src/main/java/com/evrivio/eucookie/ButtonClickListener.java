package com.evrivio.eucookie;

import android.view.View;

/**
 * The notice's button closes it.
 */
class ButtonClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		EuCookieMessage.euCookieDialog.dismiss();
	}
}
