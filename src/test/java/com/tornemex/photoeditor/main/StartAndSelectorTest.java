package com.tornemex.photoeditor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.tornemex.photoeditor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 1, 2 and 12: open a photo, pick a category, back and errors. */
public class StartAndSelectorTest extends EditorTestBase {

    @Test
    public void opensThePhotoGivenByPath() throws Exception {
        final StaticImagesActivity activity = start();
        final ImageView photo = activity.findViewById(R.id.selected_image);
        idleUntil(() -> photo.getDrawable() != null);
        assertNotNull(photo.getDrawable());
        assertEquals("Photo Editor", activity.getSupportActionBar().getTitle().toString());
    }
}
