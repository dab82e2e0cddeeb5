/*
 * Drives the editor through applying, saving and sharing an edited photo under Robolectric with
 * native graphics, so rendered bitmaps have real pixels. Each test starts the activity on the
 * placeholder photo with one sticker added. It then presses toolbar menu items and waits, through
 * toasts and the main looper, for work that finishes off the main thread. The checks read the
 * middle pixel of rendered bitmaps, the visibility of menu items, started intents and files on
 * external storage.
 */
package com.tornemex.photoeditor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.tornemex.photoeditor.R;
import com.tornemex.photoeditor.share.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Apply, save and share. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplySaveShareTest extends EditorTestBase {

    private StaticImagesActivity activity;
    private View contentRoot;

    @Before
    public void setUp() {
        activity = start();
        contentRoot = activity.findViewById(R.id.rl_content_root);
        // Adds sticker_1 as if it were picked from the strip, so every test has something to
        // render.
        activity.selectImage(R.drawable.sticker_1);
        idle();
    }

    private void waitForToast(final String text) throws Exception {
        // A toast marks the end of the background work, so the test idles until the expected text
        // is the latest toast; if it never comes, the assert fails and shows both texts.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The middle of the content root shows the sticker, a green diamond, not the grey photo. */
    private void assertStickerIn(Bitmap bitmap) {
        // Reads the centre pixel, where the sticker was placed when it was added.
        int middle = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Green minus red above 40 tells green from grey. A grey pixel has equal channels and
        // gives 0, while 0xFF20A040 gives 0xA0 - 0x20 = 128. The failure message is the pixel in
        // hex.
        assertTrue(Integer.toHexString(middle), (middle >> 8 & 0xFF) - (middle >> 16 & 0xFF) > 40);
    }

    @Test
    public void applyShowsTheRenderedPhotoAndOffersOnlySave() throws Exception {
        clickMenu(activity, R.id.action_apply_changes);
        waitForToast("Changes Applied");
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.selected_image)).getDrawable()).getBitmap();
        // The rendered picture has the content root's width, which shows it was captured from that
        // view.
        assertEquals(contentRoot.getWidth(), shown.getWidth());
        assertStickerIn(shown);
        // Applying draws the entities into the picture and empties the view's list.
        assertTrue(activity.motionView.getEntities().isEmpty());
        Menu menu = menu(activity);
        // After apply only save is left; undo and apply are hidden.
        assertTrue(menu.findItem(R.id.action_save).isVisible());
        assertFalse(menu.findItem(R.id.action_undo).isVisible());
        assertFalse(menu.findItem(R.id.action_apply_changes).isVisible());
    }

    @Test
    public void saveWithPermissionWritesTheFileAndOpensShare() throws Exception {
        // Granting the permission first makes save go ahead without a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickMenu(activity, R.id.action_save);
        waitForToast("Saved");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra(StaticImagesActivity.MY_EXTRA_IMAGE_PATH));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Editor"), saved.getParentFile());
        // The name holds an eight-digit and a six-digit group, for example MI_12345678_123456.jpg.
        assertTrue(saved.getName().matches("MI_\\d{8}_\\d{6}\\.jpg"));
        assertStickerIn(BitmapFactory.decodeFile(saved.getPath()));
        // The editor finishes itself after starting ShareActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveAsksForThePermissionAndAGrantResumesIt() throws Exception {
        clickMenu(activity, R.id.action_save);
        // Without the grant, save requests the storage permission instead of writing.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Calls the result callback directly with request code 1; a denial only shows the settings
        // hint.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please turn on storage permissions from app settings", ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A later grant carries the save through to the end.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitForToast("Saved");
    }

    @Test
    public void applyOrSaveWithNothingToCaptureKeepsThePhotoAndSaysSo() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A zero-height content root leaves nothing to capture, so both apply and save take their
        // failure paths.
        contentRoot.getLayoutParams().height = 0;
        contentRoot.requestLayout();
        idle();
        clickMenu(activity, R.id.action_apply_changes);
        // The progress dialog closes once the failed render has been handled.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("please try again", ShadowToast.getTextOfLatestToast());
        // The photo is still shown and save stays hidden, since apply failed.
        assertNotNull(((ImageView) activity.findViewById(R.id.selected_image)).getDrawable());
        assertFalse(menu(activity).findItem(R.id.action_save).isVisible());

        clickMenu(activity, R.id.action_save);
        waitForToast("Something went wrong!");
        // No share screen is started and the editor stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareSendsTheSavedImageAsAContentUri() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickMenu(activity, R.id.action_save);
        waitForToast("Saved");
        // Starts ShareActivity with the intent the editor started, so it receives the saved path.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        final ImageView image = share.findViewById(R.id.imageView_saved);
        // Glide loads off the main thread, so the test waits for the drawable.
        idleUntil(() -> image.getDrawable() != null);
        assertTrue(image.getDrawable() != null);

        share.findViewById(R.id.button_share).performClick();
        // The click starts the chooser, which wraps the send intent.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Must equal the FileProvider authority used in ShareActivity.
        assertEquals("com.tornemex.photoeditor.fileprovider", uri.getAuthority());
    }
}
