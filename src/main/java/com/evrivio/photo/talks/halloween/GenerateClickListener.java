package com.evrivio.photo.talks.halloween;

import android.view.View;

/**
 * Calls {@link TalkInPicGenerateDialog#shareImage()} when clicked.
 *
 * @see TalkInPicGenerateDialog
 */
class GenerateClickListener implements View.OnClickListener {
    final TalkInPicGenerateDialog dialog;   // the enclosing activity

    /**
     * Constructs a click listener that shares the picture.
     *
     * @param dialog The {@link TalkInPicGenerateDialog} activity window
     * @see TalkInPicGenerateDialog
     */
    GenerateClickListener(TalkInPicGenerateDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * The clicked view is ignored; every view using this listener shares the same picture.
     */
    @Override
    public void onClick(View v) {
        dialog.shareImage();
    }

}//end of GenerateClickListener class
