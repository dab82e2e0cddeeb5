/*
 * Robolectric tests that launch StaticImagesActivity through the base class's start and check what
 * a user meets first. They cover the photo loading from a path or from a shared image URI, the
 * three category tabs refilling one strip, and the floating button toggling the selector. They
 * also cover back finishing the screen and a share intent with no image raising an error toast.
 * Every test starts its own activity, so no state passes from one test to the next.
 */
package com.tornemex.photoeditor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.tornemex.photoeditor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Open a photo, pick a category, back and errors. */
public class StartAndSelectorTest extends EditorTestBase {

    private static void assertPhotoShows(StaticImagesActivity activity) throws Exception {
        final ImageView photo = activity.findViewById(R.id.selected_image);
        // The drawable can arrive after start returns, so the check waits; the assertion after the
        // wait is what fails the test if it is still null.
        idleUntil(() -> photo.getDrawable() != null);
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void opensThePhotoGivenByPath() throws Exception {
        StaticImagesActivity activity = start();
        assertPhotoShows(activity);
        assertEquals("Photo Editor", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void opensThePhotoSentAsUri() throws Exception {
        // A share intent whose stream is the same PHOTO file as a file URI, so both launch paths
        // must end with an image on screen.
        assertPhotoShows(start(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(PHOTO)))));
    }

    @Test
    public void eachTabFillsTheStripAndIsTheOnlySelectedOne() {
        StaticImagesActivity activity = start();
        RecyclerView strip = activity.findViewById(R.id.recyclerView_main);
        int[] tabs = {R.id.imageView_topiSelection, R.id.imageView_glassesSelection, R.id.imageView_stickerSelection};
        // Paired with tabs by index: the topi tab must give 35 items, glasses 13 and stickers 25.
        int[] counts = {35, 13, 25};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(counts[i], strip.getAdapter().getItemCount());
            for (int tab : tabs) {
                // Exactly one comparison is true on each pass, so the clicked tab must be selected
                // and the other two not.
                assertEquals(tab == tabs[i], activity.findViewById(tab).isSelected());
            }
        }
    }

    @Test
    public void floatingButtonOpensAndClosesTheSelector() {
        StaticImagesActivity activity = start();
        View selector = activity.findViewById(R.id.linearLayout_selector);
        View button = activity.findViewById(R.id.floatingActionButton_selection);
        assertEquals(View.GONE, selector.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, selector.getVisibility());
        button.performClick();
        assertEquals(View.GONE, selector.getVisibility());
    }

    @Test
    public void backLeavesTheScreen() {
        StaticImagesActivity activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSetupErrorShowsTheToastAndKeepsTheScreen() {
        // A send intent with neither type nor stream; the toast text must match the app's string
        // character for character, and the activity must stay open.
        StaticImagesActivity activity = start(new Intent(Intent.ACTION_SEND));
        assertEquals("Somethings went wrong, Please try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
