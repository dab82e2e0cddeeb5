/*
 * Holds an entity's position and scale, which the entities change in place as the user moves and
 * resizes them.
 */
package com.tornemex.photoeditor.utils.viewmodel;

/**
 * Where an entity stands on the MotionView: its top left corner in pixels and its scale.
 */
public class Layer {

    private float x;
    private float y;
    /**
     * Starts at 1, the content's own pixel size; ImageEntity replaces it at construction.
     */
    private float scale = 1.0F;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
