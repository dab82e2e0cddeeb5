/*
 * Robolectric tests for text entities. setUp adds one through the add-text menu item, which also
 * opens the editor dialog and the edit panel, and keeps the selected entity. editor() finds that
 * dialog by its class-name tag and gives null once it has been dismissed and idle has run. Tests
 * edit through the dialog's field, the panel's size, colour, font and edit buttons, and touch
 * gestures on the MotionView.
 */
package com.tornemex.photoeditor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tornemex.photoeditor.R;
import com.tornemex.photoeditor.utils.TextEditorDialogFragment;
import com.tornemex.photoeditor.utils.viewmodel.Font;
import com.tornemex.photoeditor.utils.widget.MotionView;
import com.tornemex.photoeditor.utils.widget.entity.TextEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Add, edit and style text. */
public class TextTest extends EditorTestBase {

    private StaticImagesActivity activity;
    private MotionView motionView;
    private TextEntity text;

    @Before
    public void setUp() {
        activity = start();
        motionView = activity.findViewById(R.id.main_motion_view);
        clickMenu(activity, R.id.main_add_text);
        text = (TextEntity) motionView.getSelectedEntity();
    }

    private DialogFragment editor() {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(TextEditorDialogFragment.class.getName());
    }

    @Test
    public void addTextPlacesItHighAndTypedTextReplacesIt() {
        assertEquals("Add Text Here", text.getLayer().getText());
        // The size is a small fraction, 0.075, and the panel buttons step it by 0.008 each way.
        assertEquals(0.075F, text.getLayer().getFont().getSize(), 0.0001F);
        assertEquals(Color.BLACK, text.getLayer().getFont().getColor());
        assertTrue(text.absoluteCenter().y < motionView.getHeight() / 2F);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_motion_text_entity_edit_panel).getVisibility());

        // The dialog's focused view is taken to be its text field; any other focused view fails
        // the cast.
        EditText field = (EditText) editor().getDialog().getCurrentFocus();
        assertEquals("Add Text Here", field.getText().toString());
        float width = text.getWidth();
        // Typing reaches the layer at once, with no confirm button, and the shorter string narrows
        // the entity.
        field.setText("Hi");
        assertEquals("Hi", text.getLayer().getText());
        assertTrue(text.getWidth() < width);
    }

    @Test
    public void panelButtonsStyleTheSelectedText() {
        Font font = text.getLayer().getFont();
        float height = text.getHeight();
        activity.findViewById(R.id.text_entity_font_size_increase).performClick();
        assertEquals(0.083F, font.getSize(), 0.0001F);
        assertTrue(text.getHeight() > height);
        activity.findViewById(R.id.text_entity_font_size_decrease).performClick();
        assertEquals(0.075F, font.getSize(), 0.0001F);

        activity.findViewById(R.id.text_entity_color_change).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView colours = picker.getListView();
        // The stub builder gives density + 1 rows, so 9 rows means density 8. Row 0 is the initial
        // colour, and row 1 is hue 0 at full saturation and value, which equals Color.RED.
        assertEquals(9, colours.getCount());
        colours.performItemClick(null, 1, 1);
        // OK reads the list's checked row, which performItemClick has just set.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, font.getColor());

        activity.findViewById(R.id.text_entity_font_change).performClick();
        ListView fonts = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Looked up by name so the test does not depend on font order; this dialog is the support
        // AlertDialog, not the android.app one.
        int mono = ((com.tornemex.photoeditor.main.adapter.FontsAdapter) fonts.getAdapter()).getPosition("Mono");
        fonts.performItemClick(null, mono, mono);
        assertEquals("Mono", font.getTypeface());

        editor().dismiss();
        idle();
        activity.findViewById(R.id.text_entity_edit).performClick();
        idle();
        assertTrue(editor().isAdded());
    }

    @Test
    public void doubleTapOnTextReopensTheEditorAndTheTextPanelFollowsTheSelection() {
        editor().dismiss();
        idle();
        assertNull(editor());
        PointF center = text.absoluteCenter();
        long time = SystemClock.uptimeMillis();
        tap(motionView, center.x, center.y);
        // The second press is timed 150 ms after time, read just before the tap above, which is
        // inside Android's default 300 ms double-tap timeout.
        touch(motionView, MotionEvent.ACTION_DOWN, center.x, center.y, time + 150);
        touch(motionView, MotionEvent.ACTION_UP, center.x, center.y, time + 200);
        idle();
        assertSame(text, motionView.getSelectedEntity());
        assertTrue(editor().isAdded());

        // The bottom-left corner is away from the text, which sits in the upper half, so this tap
        // clears the selection.
        tap(motionView, 1, motionView.getHeight() - 1);
        assertEquals(View.GONE, activity.findViewById(R.id.main_motion_text_entity_edit_panel).getVisibility());
    }
}
