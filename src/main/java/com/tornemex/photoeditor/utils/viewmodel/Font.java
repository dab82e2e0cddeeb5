/*
 * Holds a text entity's colour, typeface name and size, and has steps to grow or shrink the size.
 */
package com.tornemex.photoeditor.utils.viewmodel;

/**
 * A text entity's font. The size is a fraction of the MotionView's width.
 */
public class Font {

    private int color;
    private String typeface;
    private float size;

    /**
     * The size has no upper limit.
     */
    public void increaseSize(float diff) {
        size = size + diff;
    }

    /**
     * Stops short of zero, so the text never vanishes.
     */
    public void decreaseSize(float diff) {
        // The step happens only when the result is still at least one step. With size 0.25 and
        // diff 0.1 it becomes 0.15; a further call would give 0.05, which is below 0.1, so it
        // stays at 0.15.
        if (size - diff >= diff) {
            size = size - diff;
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getTypeface() {
        return typeface;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }
}
