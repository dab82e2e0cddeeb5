/*
 * An entity whose content is multi-line text. measure turns the layer's text and font into a
 * Paint, an array of lines and a pixel size, and drawContent writes each line with that paint.
 * Measuring happens at construction and again in updateEntity, which has to run after the text or
 * font changes, or the old size and lines stay.
 */
package com.tornemex.photoeditor.utils.widget.entity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.NonNull;

import com.tornemex.photoeditor.utils.FontProvider;
import com.tornemex.photoeditor.utils.viewmodel.Font;
import com.tornemex.photoeditor.utils.viewmodel.TextLayer;

/**
 * Draws the layer's text, one line under another, in its font's typeface, colour and size.
 */
public class TextEntity extends MotionEntity {

    private final FontProvider fontProvider;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] lines;
    private int width;
    private int height;

    public TextEntity(@NonNull TextLayer textLayer, int canvasWidth, int canvasHeight, @NonNull FontProvider fontProvider) {
        super(textLayer, canvasWidth, canvasHeight);
        this.fontProvider = fontProvider;
        measure();
    }

    @Override
    public TextLayer getLayer() {
        return (TextLayer) layer;
    }

    /**
     * Measures the text again after its text or font changed, keeping its center in place.
     */
    public void updateEntity() {
        PointF center = absoluteCenter();
        measure();
        moveCenterTo(center);
    }

    private void measure() {
        Font font = getLayer().getFont();
        paint.setTypeface(fontProvider.getTypeface(font.getTypeface()));
        paint.setColor(font.getColor());
        // The font size is a fraction of the canvas width: 0.1 on a 1080 px canvas gives 108 px
        // text.
        paint.setTextSize(font.getSize() * canvasWidth);
        // split drops trailing empty strings, so "Hi\n\n" gives one line, while an empty text
        // gives one empty line.
        lines = getLayer().getText().split("\n");
        // Starts at 1, so an empty text still has a width of one pixel.
        float widest = 1;
        for (String line : lines) {
            widest = Math.max(widest, paint.measureText(line));
        }
        width = (int) Math.ceil(widest);
        // Each line takes 1.2 times the text size; for example, two lines at 108 px give
        // ceil(259.2) + 1 = 261.
        height = (int) Math.ceil(lines.length * paint.getTextSize() * 1.2F) + 1;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(@NonNull Canvas canvas) {
        for (int i = 0; i < lines.length; i++) {
            // drawText's y is the baseline, so the first baseline is one text size down and each
            // following one is 1.2 sizes lower.
            canvas.drawText(lines[i], 0, paint.getTextSize() * (1.2F * i + 1), paint);
        }
    }
}
