/*
 * Holds MultiCustomTypeFaceSpan, a TypefaceSpan that passes its family name to the parent but sets
 * its own Typeface on the paint, both when text is measured and when it is drawn.
 */
package com.tornemex.photoeditor.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class Fonts {

    /**
     * A TypefaceSpan that draws with a given Typeface, such as one loaded from the assets.
     */
    public static class MultiCustomTypeFaceSpan extends TypefaceSpan {

        private final Typeface typeface;

        public MultiCustomTypeFaceSpan(String family, Typeface typeface) {
            super(family);
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            apply(paint);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            // Measuring has to use the same face as drawing, or the text would be laid out at one
            // width and drawn at another.
            apply(paint);
        }

        private void apply(Paint paint) {
            paint.setTypeface(typeface);
        }
    }
}
