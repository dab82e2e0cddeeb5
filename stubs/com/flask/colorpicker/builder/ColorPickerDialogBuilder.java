// Stand-in for the colour picker library's dialog builder, which no registry here serves: a small
// working picker. It offers the initial colour, chosen, then density colours spread round the hue
// wheel, each as a swatch; OK hands the chosen colour to the ColorPickerClickListener.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {

    private final AlertDialog.Builder builder;
    private int initialColor;
    private int density = 10;
    private int positiveText;
    private ColorPickerClickListener positiveListener;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(int title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        initialColor = color;
        return this;
    }

    /** One list of swatches serves every wheel type. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(int text, ColorPickerClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        final Integer[] colors = new Integer[density + 1];
        CharSequence[] swatches = new CharSequence[colors.length];
        colors[0] = initialColor;
        for (int i = 1; i <= density; i++) {
            // Where the library draws a colour wheel, this stub lists hues at 360·(i−1)/density
            // degrees, at full saturation and value. With the default density of 10, those are 0,
            // 36 and so on up to 324, while row 0 keeps the initial colour.
            colors[i] = Color.HSVToColor(new float[]{360F * (i - 1) / density, 1F, 1F});
        }
        for (int i = 0; i < colors.length; i++) {
            SpannableString swatch = new SpannableString("\u2588\u2588\u2588\u2588 " + String.format("#%08X", colors[i]));
            swatch.setSpan(new ForegroundColorSpan(colors[i]), 0, 4, 0);
            swatches[i] = swatch;
        }
        builder.setSingleChoiceItems(swatches, 0, null);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int chosen = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                positiveListener.onClick(dialog, colors[chosen], colors);
            }
        });
        return builder.create();
    }
}
