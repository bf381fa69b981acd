/*
 * Builds the app's editing dialogs in code and keeps the choices made in them in static fields.
 * showMaskDialog lays out size and rotation sliders over a scrolling row of mask thumbnails and
 * gives each thumbnail a MaskClick. showBubbleDialog seeds bubbleBackgroundColor, bubbleTextColor
 * and effectIndex from the bubble, then builds a colour palette, a background/text toggle, effect
 * buttons and three sliders. The palette, toggle and effect listeners update the static fields
 * while the dialog is open, and TalkClick or ThoughtClick copy those fields and the slider values
 * into the bubble. Because the state is static, only one bubble dialog's choices are held at a
 * time.
 */
package com.evrivio.photo.talks.halloween;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class BubbleDialogs {

    static int zeroInit = 0;
    /**
     * Shared with BackgroundColorClick, TextColorClick and the Talk/Thought listeners; holds the
     * bubble's fill colour while the dialog is open and is overwritten from the bubble each time
     * showBubbleDialog runs.
     */
    static int bubbleBackgroundColor = Color.WHITE;
    /**
     * Text (stroke) colour, shared the same way; buildColorPalette leaves it out of the background
     * palette.
     */
    static int bubbleTextColor = Color.BLACK;
    /**
     * One-based effect number from 1 to 4, so effect k is shown with label k-1 of the effects
     * array.
     */
    static int effectIndex = 1;

    /**
     * Shows size and rotation sliders and one image button per mask. Tapping a mask applies the
     * slider values to the mask and closes the dialog.
     */
    public static void showMaskDialog(int memoryClass, Context ctx, final TextBubble mask,
                                      final StickerCanvas callback, final View parent,
                                      ArrayList<Bitmap> thumbnails, float density, ArrayList<TextRegion> masks) {

        // Sizes are in pixels scaled by density; at density 2.0 zeroSize is 30 and maxSize is 340.
        final int zeroSize = (int) (15 * density);
        final int maxSize = (int) (170 * density);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(ctx.getResources().getString(R.string.what_kind_of_mask));

        // Seek bar layout for size
        SeekBar sSize = new SeekBar(ctx);
        // The slider counts from zero, so it spans maxSize - zeroSize (310 at density 2.0), and
        // MaskClick adds zeroSize back to its progress.
        sSize.setMax(maxSize - zeroSize);
        // An inner radius of 0 marks a mask with no size yet, so the slider starts at its midpoint
        // (155 at density 2.0); otherwise the current radius minus zeroSize is restored.
        if (mask.getInnerRadius() == 0) {
            sSize.setProgress((maxSize - zeroSize) / 2);
        }
        else {
            sSize.setProgress(mask.getInnerRadius() - zeroSize);
        }

        // Seek bar layout for rotation
        SeekBar sRotation = new SeekBar(ctx);
        // Rotation from -30 to +30 is stored as 0 to 60; a rotation of 10 shows as progress 40,
        // and MaskClick subtracts 30 again.
        sRotation.setMax(60);
        sRotation.setProgress(((int) mask.getRotation()) + 30);

        // Headings
        TextView tSize = new TextView(ctx);
        tSize.setText(ctx.getResources().getString(R.string.set_mask_size));
        TextView tRotation = new TextView(ctx);
        tRotation.setText(ctx.getResources().getString(R.string.set_mask_rotation));
        TextView tMasks = new TextView(ctx);
        tMasks.setText(ctx.getResources().getString(R.string.select_mask));

        // Layouts linear - vertical
        //  > Holds: Headers, Sizing Bar, Rotation Bar, Masks Button Box
        // Inner layout linear - horizontal
        //  > Masks Bar, holds images
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout lay = new LinearLayout(ctx);          // The holder
        LinearLayout innerLayStickers = new LinearLayout(ctx);  // The mask images bar

        lay.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        innerLayStickers.setOrientation(LinearLayout.HORIZONTAL);
        innerLayStickers.setGravity(Gravity.CENTER);

        // Wrap the mask bar in a horizontal scroll
        HorizontalScrollView stickersScroll = new HorizontalScrollView(ctx);
        stickersScroll.addView(innerLayStickers);

        lay.setPadding(10, 10, 10, 10);
        lay.addView(tSize, l);
        lay.addView(sSize, l);
        lay.addView(tRotation, l);
        lay.addView(sRotation, l);
        lay.addView(tMasks, l);
        lay.addView(stickersScroll, l);

        ScrollView scroll = new ScrollView(ctx);
        scroll.addView(lay);
        builder.setView(scroll);

        // The dialog is created before the thumbnails so each MaskClick can hold it and dismiss it
        // after applying a mask.
        final AlertDialog dialog = builder.create();

        // Load the image buttons with all the available masks
        final ImageView[] sticker = new ImageView[14]; // Room for up to 14 masks
        // masks may hold at most 14 entries, the length of the sticker array; thumbnail n is bound
        // to masks[n] through the index n.
        int numStickers = masks.size();
        for (int n = 0; n < numStickers; ++n) {
            sticker[n] = new ImageView(ctx);
            // Each thumbnail is decoded from its mask's resource with a requested size of 80 by 80
            // in RGB_565.
            sticker[n].setImageBitmap(BitmapUtils.decodeResourceScaled(memoryClass,
                    ctx.getResources(), masks.get(n).resourceId, 80, 80, Bitmap.Config.RGB_565, false));
            sticker[n].setPadding(10, 10, 10, 10);
            innerLayStickers.addView(sticker[n], l2);
            // The sliders themselves are passed rather than their values, so MaskClick reads
            // whatever the user set before tapping.
            sticker[n].setOnClickListener(new MaskClick(mask, n, sSize, zeroSize, sRotation, masks, callback, parent, dialog));
        }

        dialog.show();
    }


    public static void showToast(Context ctx, int messageID, int duration) {
        Toast t = Toast.makeText(ctx, messageID, duration);
        // Centres the toast and halves its default x and y offsets; showToastText does the same
        // for a literal message.
        t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
        t.show();
    }

    public static void showToastText(Context ctx, String message, int duration) {
        Toast t = Toast.makeText(ctx, message, duration);
        t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
        t.show();
    }

    /**
     * Edits text, colours, effect, opacity, thickness and size of the bubble. Only TalkClick or
     * ThoughtClick write it, reading the static colour and effect fields at that moment.
     */
    public static void showBubbleDialog(final TextBubble bubble, final StickerCanvas callback, final Context ctx,
                                        View parent, String existingText) {

        // Labels are in effect-number order: label k-1 belongs to effect number k, which
        // populateEffects, EffectClick and the effectSubject text all rely on.
        final String effects[] = {
              ctx.getResources().getString(R.string.effect_no)
            , ctx.getResources().getString(R.string.effect_3D)
            , ctx.getResources().getString(R.string.effect_magic)
            , ctx.getResources().getString(R.string.effect_dizzy)
        };

        // Seed the shared state from the bubble first, because buildColorPalette and populateEffects
        // read it to exclude and highlight entries.
        bubbleBackgroundColor = bubble.getFillColor();
        bubbleTextColor = bubble.getStrokeColor();
        effectIndex = bubble.getEffect();

        // Create the layouts and widgets
        LinearLayout mainLay = new LinearLayout(ctx);
        mainLay.setOrientation(LinearLayout.VERTICAL);

        TextView textLabel = new TextView(ctx);
        textLabel.setText(ctx.getResources().getString(R.string.bubble_text));

        final EditText editText = new EditText(ctx);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(false);
        editText.setHorizontalScrollBarEnabled(false);
        // The edit field previews the chosen colours; the colour listeners repaint it as swatches
        // are tapped.
        editText.setBackgroundColor(bubbleBackgroundColor);
        editText.setTextColor(bubbleTextColor);

        LinearLayout edLay = new LinearLayout(ctx);         // Layout for the text labels and edit fields
        edLay.setOrientation(LinearLayout.VERTICAL);
        edLay.addView(textLabel);
        edLay.addView(editText);

        LinearLayout palRep = new LinearLayout(ctx);        // Layout for colour palettes
        palRep.setOrientation(LinearLayout.HORIZONTAL);
        palRep.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Dip sizes are converted to pixels; at a density of 2.0 a swatch is 100 by 90 pixels.
        final int buttonWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                ctx.getResources().getDisplayMetrics());
        final int buttonHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45 ,
                ctx.getResources().getDisplayMetrics());

        // The palette starts in background mode, matching the toggle's initial editcloud_dialog_f
        // text and the background heading; ModeToggleClick later rebuilds it into the same palRep.
        buildColorPalette(true, editText, palRep, buttonWidth, buttonHeight, ctx);

        LinearLayout.LayoutParams l0 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLay.setLayoutParams(l0);
        mainLay.setPadding(10, 0, 10, 0);

        // l1 shares spare width by weight 1 among the views that use it, while l2 with weight 0
        // keeps the toggle column at its natural width.
        LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);

        HorizontalScrollView paletteScroll = new HorizontalScrollView(ctx);
        paletteScroll.addView(palRep);

        TextView toggleLabel = new TextView(ctx);
        toggleLabel.setText(ctx.getResources().getString(R.string.editcloud_dialog_bf));
        TextView bckLabel = new TextView(ctx);
        bckLabel.setText(ctx.getResources().getString(R.string.editcloud_dialog_background));
        
        TextView toggleButton = new TextView(ctx);      // Background/foreground toggle button
        toggleButton.setHeight(buttonHeight);
        toggleButton.setWidth(buttonWidth);
        toggleButton.setText(ctx.getResources().getString(R.string.editcloud_dialog_f));
        toggleButton.setGravity(Gravity.CENTER);
        toggleButton.setTextColor(Color.BLACK);
        toggleButton.setBackgroundColor(Color.LTGRAY);
        // The toggle keeps its mode in its own text, so the text set above decides which branch
        // the first tap takes.
        toggleButton.setOnClickListener(new ModeToggleClick(toggleButton, ctx,bckLabel, editText, palRep, buttonWidth, buttonHeight));

        // Create horizontal linear layout here
        LinearLayout horiz1 = new LinearLayout(ctx);
        horiz1.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout horLay1 = new LinearLayout(ctx);
        horLay1.setOrientation(LinearLayout.VERTICAL);
        horLay1.setPadding(0, 0, 5, 0);
        
        LinearLayout horLay2 = new LinearLayout(ctx);
        horLay2.setOrientation(LinearLayout.VERTICAL);
        horLay2.setPadding(5, 0, 0, 0);

        horLay1.addView(bckLabel);
        horLay1.addView(paletteScroll);
        horLay1.setPadding(0, 10, 0, 0);

        horLay2.addView(toggleLabel);
        horLay2.addView(toggleButton);
        horLay2.setPadding(0, 10, 0, 0);

        horLay1.setLayoutParams(l1);
        horLay2.setLayoutParams(l2);

        horiz1.addView(horLay1);
        horiz1.addView(horLay2);

        edLay.addView(horiz1);

        // Effect selection layout
        LinearLayout horEffects = new LinearLayout(ctx);
        horEffects.setOrientation(LinearLayout.HORIZONTAL);
        horEffects.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout horEffectsWrap = new LinearLayout(ctx);
        horEffectsWrap.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout horEffLeft = new LinearLayout(ctx);
        horEffLeft.setOrientation(LinearLayout.VERTICAL);
        horEffLeft.setLayoutParams(l1);
        horEffLeft.setPadding(0, 0, 5, 0);

        LinearLayout horEffRight = new LinearLayout(ctx);
        horEffRight.setOrientation(LinearLayout.VERTICAL);
        horEffRight.setLayoutParams(l1);
        horEffRight.setPadding(5, 0, 0, 0);

        final int effButtonWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
                ctx.getResources().getDisplayMetrics());
        final int effButtonHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45 ,
                ctx.getResources().getDisplayMetrics());

        TextView effectSubject = new TextView(ctx);
        // Shows the current effect's label; effectIndex must be 1 to 4 here or the array lookup
        // throws.
        effectSubject.setText("Effect: " + effects[effectIndex-1]);

        horEffLeft.addView(effectSubject);

        // Built after effectIndex has been seeded so the bubble's current effect is highlighted.
        populateEffects(effects, effectSubject, horEffects, effButtonWidth, effButtonHeight, ctx);

        HorizontalScrollView effectsScroll = new HorizontalScrollView(ctx);
        effectsScroll.addView(horEffects);

        horEffLeft.addView(effectsScroll);
        horEffLeft.setPadding(0, 10, 0, 0);

        horEffectsWrap.addView(horEffLeft);
        edLay.addView(horEffectsWrap);   // Effects GUI added to layout

        LinearLayout horiz2 = new LinearLayout(ctx);
        horiz2.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout lTexOp = new LinearLayout(ctx);
        lTexOp.setOrientation(LinearLayout.VERTICAL);
        lTexOp.setLayoutParams(l1);
        lTexOp.setPadding(0, 10, 5, 0);
        TextView opacityLabel = new TextView(ctx);
        opacityLabel.setText(ctx.getResources().getString(R.string.editcloud_dialog_transparency));
        lTexOp.addView(opacityLabel);
        SeekBar sbTextOpacity = new SeekBar(ctx);
        // Opacity is stored offset by 80: progress 0 to 175 maps to alpha 80 to 255, so an alpha
        // of 200 shows as 120.
        sbTextOpacity.setMax(255 - 80);
        lTexOp.addView(sbTextOpacity);

        LinearLayout lThick = new LinearLayout(ctx);
        lThick.setOrientation(LinearLayout.VERTICAL);
        lThick.setLayoutParams(l1);
        lThick.setPadding(5, 10, 5, 0);
        TextView thicknessLabel = new TextView(ctx);
        thicknessLabel.setText(ctx.getResources().getString(R.string.editcloud_dialog_thickness));
        lThick.addView(thicknessLabel);
        SeekBar sbThick = new SeekBar(ctx);
        // Thickness uses 1000 steps per unit while the maximum is 5 * 1400 = 7000, allowing widths
        // from 0 to 7.0; a width of 2.5 shows as 2500.
        sbThick.setMax(Math.round((5.0f - 0.0f) * 1400.0f));
        lThick.addView(sbThick);

        LinearLayout lTextSize = new LinearLayout(ctx);
        lTextSize.setOrientation(LinearLayout.VERTICAL);
        lTextSize.setLayoutParams(l1);
        lTextSize.setPadding(5, 10, 0, 0);
        TextView textSizeLabel = new TextView(ctx);
        textSizeLabel.setText(ctx.getResources().getString(R.string.editcloud_dialog_fontsize));
        lTextSize.addView(textSizeLabel);

        // Text size is stored as (size - 10) * 1000, so 15000 covers sizes 10 to 25; size 18 shows
        // as 8000.
        final int SEEK_BAR_FULL = 15000;
        SeekBar sbTextSize = new SeekBar(ctx);
        sbTextSize.setMax(SEEK_BAR_FULL);
        lTextSize.addView(sbTextSize);

        horiz2.addView(lTexOp);
        horiz2.addView(lThick);
        horiz2.addView(lTextSize);
        edLay.addView(horiz2);

        ScrollView scroll = new ScrollView(ctx);
        scroll.addView(edLay);
        mainLay.addView(scroll);

        // An empty existingText means the bubble's own text is edited; any other value replaces it
        // in the field.
        if (existingText.equals("") && bubble != null) {
            editText.setText(bubble.getText());
        }
        else {
            editText.setText(existingText);
        }
        // These three conversions must stay the inverse of those in TalkClick and ThoughtClick; a
        // value outside a slider's range is clamped by the SeekBar.
        sbTextOpacity.setProgress(bubble.getFillAlpha() - 80);
        sbThick.setProgress(Math.round((bubble.getStrokeWidth() - 0.0f) * 1000.0f));
        sbTextSize.setProgress(Math.round((bubble.getTextSize() - 10.0f) * 1000.0f));

        // Talk saves the bubble as type 1 and Thought as type 2, and either button closes the
        // dialog after its listener runs; cancelling leaves the bubble unchanged and alters only
        // the static fields.
        new AlertDialog.Builder(ctx).setView(mainLay)
                .setPositiveButton(ctx.getResources().getString(R.string.talk),
                        new TalkClick(editText, bubble, sbTextOpacity, sbThick, sbTextSize, callback, parent))
                .setNeutralButton(ctx.getResources().getString(R.string.thought),
                        new ThoughtClick(editText, bubble, sbTextOpacity, sbThick, sbTextSize, callback, parent))
                .show();
    }

    /**
     * Rebuilds the effect button row: one grey button per label, numbered from 1, with the button
     * for the current effectIndex in the selection colour.
     */
    private static void populateEffects(String[] labels, TextView disp, LinearLayout lay, int width, int height, Context ctx) {

        // labels may hold at most four entries, one for each number here.
        int[] indexes = new int[] {1, 2, 3, 4};
        // Clearing first keeps a repeat call from appending a second row.
        lay.removeAllViews();
        int i = 0;
        for (String s : labels) {
            final int index = indexes[i++];
            TextView eff = new TextView(ctx);
            eff.setText(s);
            eff.setGravity(Gravity.CENTER);
            eff.setHeight(height);
            eff.setWidth(width);
            eff.setTextColor(Color.BLACK);
            eff.setBackgroundColor(Color.LTGRAY);
            if (index == effectIndex) {
                // Add check for selected condition
                eff.setBackgroundColor(ctx.getResources().getColor(R.color.color_select));
            }
            // lay is passed so the click can reset every sibling to grey before highlighting the
            // tapped button.
            eff.setOnClickListener(new EffectClick(disp, labels, index, lay));
            lay.addView(eff);
        }
    }

    /**
     * Fills palette with ten colour swatches, replacing any it held. In background mode (bck true)
     * swatches set the fill colour and the current text colour is left out; otherwise they set the
     * text colour and the current fill colour is left out. The exclusion uses the static fields as
     * they are at build time and is refreshed only when ModeToggleClick rebuilds the palette; with
     * a black text colour the background palette has nine swatches.
     */
    static void buildColorPalette(boolean bck, EditText editText, LinearLayout palette, int width, int height, Context ctx) {
        final int colors[] = new int[] {
                ctx.getResources().getColor(R.color.colorc_black),
                ctx.getResources().getColor(R.color.colorc_white),
                ctx.getResources().getColor(R.color.colorc_yellow),
                ctx.getResources().getColor(R.color.colorc_orange),
                ctx.getResources().getColor(R.color.colorc_red),
                ctx.getResources().getColor(R.color.colorc_pink),
                ctx.getResources().getColor(R.color.colorc_violet),
                ctx.getResources().getColor(R.color.colorc_blue),
                ctx.getResources().getColor(R.color.colorc_cyan),
                ctx.getResources().getColor(R.color.colorc_green)
        };

        palette.removeAllViews();
        for (final int color : colors) {
            if (bck) {
                if (color != bubbleTextColor) {
                    TextView textView = new TextView(ctx);
                    textView.setText("");
                    textView.setHeight(height);
                    textView.setWidth(width);
                    textView.setBackgroundColor(color);
                    textView.setOnClickListener(new BackgroundColorClick(color, editText));
                    palette.addView(textView);
                }
            }
            else {
                if (color != bubbleBackgroundColor) {
                    TextView textView = new TextView(ctx);
                    textView.setText("");
                    textView.setHeight(height);
                    textView.setWidth(width);
                    textView.setBackgroundColor(color);
                    textView.setOnClickListener(new TextColorClick(color, editText));
                    palette.addView(textView);
                }
            }
        }
    }

}
