package com.evrivio.photo.talks.halloween;

import android.content.Intent;
import android.view.View;

/**
 * Shows the "on picture generation" help activity.
 *
 * @see TalkInPicGenerateDialog
 * @see TalkInPicHelpOnGenerateDialog
 */
class HelpClickListener implements View.OnClickListener {
    final TalkInPicGenerateDialog dialog;   // the enclosing activity

    /**
     * Constructs a click listener for the "Show help" button.
     *
     * @param dialog The {@link TalkInPicGenerateDialog} activity window
     * @see TalkInPicGenerateDialog
     */
    HelpClickListener(TalkInPicGenerateDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * The clicked view is ignored; the dialog serves as the Context for starting the help
     * activity.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(dialog, TalkInPicHelpOnGenerateDialog.class);
        dialog.startActivity(intent);
    }

}//end of HelpClickListener class
