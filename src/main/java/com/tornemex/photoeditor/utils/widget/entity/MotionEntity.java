/*
 * Base class for items on the MotionView. Subclasses give the content's size and drawing in their
 * own pixels, and this class maps them onto the canvas through the Layer, whose x and y are the
 * top left corner and whose scale multiplies the size. Bounds, centre, hit tests, moves and
 * scaling are computed from the layer each time, so a change to the layer takes effect at once.
 */
package com.tornemex.photoeditor.utils.widget.entity;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tornemex.photoeditor.utils.viewmodel.Layer;

/**
 * Something placed on the MotionView: its content, getWidth() by getHeight() pixels, is drawn
 * through the layer's matrix (scale, then move to the layer's x and y).
 */
public abstract class MotionEntity {

    protected final Layer layer;
    protected final int canvasWidth;
    protected final int canvasHeight;
    /**
     * Reused on every draw; setScale resets it each time.
     */
    private final Matrix matrix = new Matrix();

    public MotionEntity(@NonNull Layer layer, int canvasWidth, int canvasHeight) {
        this.layer = layer;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    public Layer getLayer() {
        return layer;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void drawContent(@NonNull Canvas canvas);

    /**
     * Where the entity stands on the canvas, in canvas pixels.
     */
    public RectF getBounds() {
        // For example, x 100 and y 50 with 200 by 80 content at scale 1.5 give the rectangle from
        // 100,50 to 400,170.
        return new RectF(layer.getX(), layer.getY(),
                layer.getX() + getWidth() * layer.getScale(), layer.getY() + getHeight() * layer.getScale());
    }

    public PointF absoluteCenter() {
        RectF bounds = getBounds();
        return new PointF(bounds.centerX(), bounds.centerY());
    }

    public void moveCenterTo(PointF center) {
        PointF current = absoluteCenter();
        // The size does not change, so moving the corner by the centre's offset puts the centre on
        // the target.
        moveBy(center.x - current.x, center.y - current.y);
    }

    public void moveBy(float dx, float dy) {
        layer.setX(layer.getX() + dx);
        layer.setY(layer.getY() + dy);
    }

    /**
     * Scales about the entity's center, which stays where it is.
     */
    public void scaleBy(float factor) {
        // The centre is read before the scale changes; without the move back, the entity would
        // grow from its top left corner. A 100 wide entity at x 0 scaled by 2 keeps its centre at
        // 50, is 200 wide, and ends at x -50.
        PointF center = absoluteCenter();
        layer.setScale(layer.getScale() * factor);
        moveCenterTo(center);
    }

    public boolean pointInLayerRect(PointF point) {
        return getBounds().contains(point.x, point.y);
    }

    /**
     * Draws the content and, when a border paint is given, a frame around it.
     */
    public void draw(@NonNull Canvas canvas, @Nullable Paint borderPaint) {
        // setScale resets the matrix before scaling, so the translation added next is in canvas
        // pixels: the content is scaled about the origin and then shifted to x and y.
        matrix.setScale(layer.getScale(), layer.getScale());
        matrix.postTranslate(layer.getX(), layer.getY());
        // save and restore keep the matrix to the content, so the border below is drawn in plain
        // canvas coordinates on the bounds rectangle.
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
        if (borderPaint != null) {
            canvas.drawRect(getBounds(), borderPaint);
        }
    }
}
