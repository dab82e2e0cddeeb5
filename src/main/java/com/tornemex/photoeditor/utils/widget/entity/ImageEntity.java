/*
 * An entity that draws one bitmap at its own pixel size; its size on the canvas comes from the
 * layer's scale.
 */
package com.tornemex.photoeditor.utils.widget.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;

import com.tornemex.photoeditor.utils.viewmodel.Layer;

public class ImageEntity extends MotionEntity {

    private final Bitmap bitmap;

    /**
     * Scales the sticker so that its longer side takes half of the canvas's shorter side.
     */
    public ImageEntity(@NonNull Layer layer, @NonNull Bitmap bitmap, int canvasWidth, int canvasHeight) {
        super(layer, canvasWidth, canvasHeight);
        this.bitmap = bitmap;
        // For example, on a 1080 by 1920 canvas a 400 by 200 bitmap gets 0.5 * 1080 / 400 = 1.35,
        // so it is 540 px wide.
        layer.setScale(0.5F * Math.min(canvasWidth, canvasHeight) / Math.max(bitmap.getWidth(), bitmap.getHeight()));
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    protected void drawContent(@NonNull Canvas canvas) {
        // Drawn at the origin, because MotionEntity.draw has already applied the scale and the
        // position.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
