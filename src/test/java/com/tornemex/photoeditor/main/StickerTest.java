/*
 * Robolectric tests for image stickers on the MotionView. Before each test, setUp opens the
 * selector; tests then tap strip children to add ImageEntity objects and drive selection,
 * dragging, pinching, the alpha seek bar and undo through synthetic touch events and menu clicks.
 * Entities read back by index rely on each new one being appended to the end of getEntities().
 */
package com.tornemex.photoeditor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.tornemex.photoeditor.R;
import com.tornemex.photoeditor.utils.widget.MotionView;
import com.tornemex.photoeditor.utils.widget.entity.ImageEntity;
import com.tornemex.photoeditor.utils.widget.entity.MotionEntity;

import org.junit.Before;
import org.junit.Test;

/** Add, arrange, fade and undo stickers. */
public class StickerTest extends EditorTestBase {

    private StaticImagesActivity activity;
    private MotionView motionView;

    @Before
    public void setUp() {
        activity = start();
        motionView = activity.findViewById(R.id.main_motion_view);
        // The selector starts GONE, so it is opened once here before any test taps the strip.
        activity.findViewById(R.id.floatingActionButton_selection).performClick();
        idle();
    }

    /**
     * position is a child index among the views the RecyclerView has laid out, not an adapter
     * position. The newest entity is taken as the last in the list; if the tap added nothing to an
     * empty list, get(-1) throws IndexOutOfBoundsException.
     */
    private MotionEntity tapStripImage(int position) {
        RecyclerView strip = activity.findViewById(R.id.recyclerView_main);
        strip.getChildAt(position).performClick();
        idle();
        return motionView.getEntities().get(motionView.getEntities().size() - 1);
    }

    @Test
    public void tappingAStripImageAddsItSelectedAndCentred() {
        MotionEntity entity = tapStripImage(0);
        assertTrue(entity instanceof ImageEntity);
        assertSame(entity, motionView.getSelectedEntity());
        assertEquals(motionView.getWidth() / 2F, entity.absoluteCenter().x, 1);
        assertEquals(motionView.getHeight() / 2F, entity.absoluteCenter().y, 1);
        assertTrue(entity.getBounds().width() < motionView.getWidth());
        Menu menu = menu(activity);
        assertTrue(menu.findItem(R.id.action_undo).isVisible());
        assertTrue(menu.findItem(R.id.action_apply_changes).isVisible());
        assertFalse(menu.findItem(R.id.action_save).isVisible());
    }

    @Test
    public void tapPicksTheTopmostAndADragMovesOnlyTheSelectedOne() {
        MotionEntity below = tapStripImage(0);
        MotionEntity above = tapStripImage(1);
        PointF center = below.absoluteCenter();
        // Both entities share one centre, so a tap there must pick the later, topmost one.
        tap(motionView, center.x, center.y);
        assertSame(above, motionView.getSelectedEntity());

        long time = android.os.SystemClock.uptimeMillis();
        touch(motionView, MotionEvent.ACTION_DOWN, center.x, center.y, time);
        touch(motionView, MotionEvent.ACTION_MOVE, center.x + 40, center.y + 10, time + 20);
        // The last point is centre.x plus the entity's own width, with y kept at +10; the expected
        // centre follows the total travel from the DOWN point.
        touch(motionView, MotionEvent.ACTION_MOVE, above.getBounds().width() + center.x, center.y + 10, time + 40);
        touch(motionView, MotionEvent.ACTION_UP, above.getBounds().width() + center.x, center.y + 10, time + 60);
        assertEquals(center.x + above.getBounds().width(), above.absoluteCenter().x, 1);
        assertEquals(center.y + 10, above.absoluteCenter().y, 1);
        assertEquals(center, below.absoluteCenter());

        // Worked case: for a width of 200, the centre of above moves 200 px right and its left
        // edge ends 100 px right of the old centre, so this tap can only land on below.
        tap(motionView, center.x, center.y);
        assertSame(below, motionView.getSelectedEntity());
        tap(motionView, 1, 1);
        assertNull(motionView.getSelectedEntity());
    }

    @Test
    public void aPinchResizesTheSelectedEntity() {
        MotionEntity entity = tapStripImage(0);
        PointF center = entity.absoluteCenter();
        float width = entity.getBounds().width();
        long time = android.os.SystemClock.uptimeMillis();
        touch(motionView, MotionEvent.ACTION_DOWN, center.x - 90, center.y, time);
        // Pointer index 1 shifted into the action's index bits marks the second finger going down;
        // the span starts at 180 px.
        pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), center, 90, time + 10);
        pinch(MotionEvent.ACTION_MOVE, center, 110, time + 20);
        pinch(MotionEvent.ACTION_MOVE, center, 140, time + 30);
        // The expected factor is 140/110, not 140/90: the width follows only the span change
        // between the two moves, 220 to 280 px. With a width of 300, that gives about 381.8,
        // within 2 px.
        assertEquals(width * 140 / 110, entity.getBounds().width(), 2);
        assertEquals(center.x, entity.absoluteCenter().x, 1);
    }

    /**
     * Builds one two-finger event with pointer ids 0 and 1 at centre.x minus and plus halfSpan on
     * the same y, so the span is twice halfSpan. The event is recycled once dispatch returns,
     * because obtain draws it from a shared pool.
     */
    private void pinch(int action, PointF center, float halfSpan, long time) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = center.x + (i == 0 ? -halfSpan : halfSpan);
            coords[i].y = center.y;
        }
        MotionEvent event = MotionEvent.obtain(0, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        motionView.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theSeekBarFadesStickersAndSnapsBackWithoutAny() {
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        seekBar.setProgress(3);
        assertEquals(0, seekBar.getProgress());
        tapStripImage(0);
        seekBar.setProgress(4);
        // The fade goes on the whole MotionView's alpha rather than on one entity: progress 4
        // gives 0.6.
        assertEquals(0.6F, motionView.getAlpha(), 0.001F);
    }

    @Test
    public void undoRemovesTheLastAddedAndHidesWhenNoneAreLeft() {
        MotionEntity first = tapStripImage(0);
        tapStripImage(2);
        // Undo drops the most recent add, the item from position 2, and leaves first; the button
        // stays visible while any entity remains.
        clickMenu(activity, R.id.action_undo);
        assertEquals(1, motionView.getEntities().size());
        assertSame(first, motionView.getEntities().get(0));
        assertTrue(menu(activity).findItem(R.id.action_undo).isVisible());
        clickMenu(activity, R.id.action_undo);
        assertTrue(motionView.getEntities().isEmpty());
        assertFalse(menu(activity).findItem(R.id.action_undo).isVisible());
    }
}
