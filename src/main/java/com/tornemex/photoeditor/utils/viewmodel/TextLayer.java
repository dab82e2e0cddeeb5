/*
 * Adds to a Layer the text to draw and its Font; TextEntity reads both when it measures and draws,
 * and splits the text on newlines.
 */
package com.tornemex.photoeditor.utils.viewmodel;

public class TextLayer extends Layer {

    private String text;
    private Font font;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }
}
