/*
 * A custom view that keeps a list of entities and draws them in list order, so later entities
 * cover earlier ones. Touches become selection, moving and resizing of the selected entity. Every
 * touch goes first to a ScaleGestureDetector and then to a GestureDetector, whose listeners change
 * the selected entity's layer and invalidate the view. Selection changes go through selectEntity,
 * which redraws and reports to the optional callback; a double tap on an entity is also reported
 * to the callback.
 */
package com.tornemex.photoeditor.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tornemex.photoeditor.utils.widget.entity.MotionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds entities in the order they were added and draws them, the selected one with a border.
 * A tap selects the topmost entity under the finger, a drag moves the selected one, a pinch
 * resizes it.
 */
public class MotionView extends View {

    public interface MotionViewCallback {
        void onEntitySelected(@Nullable MotionEntity entity);

        void onEntityDoubleTap(@NonNull MotionEntity entity);
    }

    /**
     * The last entry is drawn on top and is checked first when hit-testing.
     */
    private final List<MotionEntity> entities = new ArrayList<>();
    @Nullable
    private MotionEntity selectedEntity;
    private final Paint selectedBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @Nullable
    private MotionViewCallback motionViewCallback;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    public MotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedBorderPaint.setStyle(Paint.Style.STROKE);
        // 3 dp in pixels, scaled by the screen density; for example 9 px at density 3.
        selectedBorderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        selectedBorderPaint.setColor(Color.WHITE);
        selectedBorderPaint.setShadowLayer(2, 0, 0, Color.BLACK);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown makes the detector keep reporting taps, scrolls and
                // double taps for this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on empty space finds null, which clears the selection.
                selectEntity(findEntityAtPoint(e.getX(), e.getY()));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                MotionEntity entity = findEntityAtPoint(e.getX(), e.getY());
                if (entity != null && motionViewCallback != null) {
                    motionViewCallback.onEntityDoubleTap(entity);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging is ignored while a pinch is in progress, so two fingers resize the
                // entity without also moving it.
                if (selectedEntity != null && !scaleGestureDetector.isInProgress()) {
                    // distanceX and distanceY are the previous position minus the current one,
                    // hence the negation: a finger moving 10 px right gives distanceX -10 and
                    // moves the entity 10 px right.
                    selectedEntity.moveBy(-distanceX, -distanceY);
                    invalidate();
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (selectedEntity != null) {
                    // Each factor is relative to the previous scale event, so multiplying them in
                    // turn gives the whole pinch; 1.1 followed by 1.1 grows the entity by 1.21.
                    selectedEntity.scaleBy(detector.getScaleFactor());
                    invalidate();
                }
                return true;
            }
        });
    }

    public void setMotionViewCallback(@Nullable MotionViewCallback callback) {
        this.motionViewCallback = callback;
    }

    public List<MotionEntity> getEntities() {
        // Returns the live list, so onDraw shows any change made through it only after the view is
        // invalidated.
        return entities;
    }

    @Nullable
    public MotionEntity getSelectedEntity() {
        return selectedEntity;
    }

    /**
     * Adds the entity centred in the view and selects it.
     */
    public void addEntityAndPosition(@NonNull MotionEntity entity) {
        // Uses the view's current size, so before the first layout, when width and height are 0,
        // the entity is centred on the top left corner.
        entity.moveCenterTo(new PointF(getWidth() / 2F, getHeight() / 2F));
        entities.add(entity);
        selectEntity(entity);
    }

    public void unselectEntity() {
        if (selectedEntity != null) {
            // The check keeps an already empty selection from redrawing or calling back again.
            selectEntity(null);
        }
    }

    public void removeLastAddedEntity() {
        if (!entities.isEmpty()) {
            // Removes by list position, not by selection: the newest entity goes even when another
            // one is selected.
            MotionEntity removed = entities.remove(entities.size() - 1);
            if (removed == selectedEntity) {
                selectEntity(null);
            }
            invalidate();
        }
    }

    private void selectEntity(@Nullable MotionEntity entity) {
        // Stores the entity, schedules a redraw so the border moves, and tells the callback, which
        // receives null when the selection is cleared.
        selectedEntity = entity;
        invalidate();
        if (motionViewCallback != null) {
            motionViewCallback.onEntitySelected(entity);
        }
    }

    /**
     * The topmost entity, that is the last added, whose bounds hold the point.
     */
    @Nullable
    private MotionEntity findEntityAtPoint(float x, float y) {
        for (int i = entities.size() - 1; i >= 0; i--) {
            // Tests the axis-aligned rectangle from getBounds.
            if (entities.get(i).pointInLayerRect(new PointF(x, y))) {
                return entities.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees the event first, so isInProgress is already up to date when
        // onScroll runs for the same event.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Claims every touch, even away from entities, so the view receives the rest of the
        // gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MotionEntity entity : entities) {
            // Only the selected entity gets the border paint; the others get null and draw no
            // frame.
            entity.draw(canvas, entity == selectedEntity ? selectedBorderPaint : null);
        }
    }
}
