package com.evrivio.photo.talks.halloween;

import android.view.View;

/**
 * Generates a new talk for the sticker selected on the {@link StickerCanvas}.
 *
 * @see TalkInPicGenerateDialog
 * @see StickerCanvas
 * @see TalkGenerator
 */
class RefreshClickListener implements View.OnClickListener {
    final TalkInPicGenerateDialog dialog;   // the enclosing activity

    /**
     * Constructs a click listener for the "generate a new talk for the current sticker" button.
     *
     * @param dialog The {@link TalkInPicGenerateDialog} activity window
     * @see TalkInPicGenerateDialog
     */
    RefreshClickListener(TalkInPicGenerateDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * Regenerates the selected sticker's talk, then invalidates the canvas so the new text is
     * drawn.
     */
    @Override
    public void onClick(View v) {
        // do the new talk context menu item
        dialog.regenerateTalk();
        dialog.canvasView.invalidate();
    }

}//end of RefreshClickListener class
