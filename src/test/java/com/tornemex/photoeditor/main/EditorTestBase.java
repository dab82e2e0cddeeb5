/*
 * Shared setup for the editor tests. It starts StaticImagesActivity through Robolectric's full
 * lifecycle with an intent, and offers helpers that run the main looper, wait for conditions,
 * press toolbar menu items and send taps. Posted work runs only when the main looper is idled, so
 * each helper that triggers UI work idles it afterwards.
 */
package com.tornemex.photoeditor.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/** Starts StaticImagesActivity as Android does and drives it as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestBase {

    /**
     * A real file path, resolved against the working directory, passed as the photo to edit.
     */
    static final String PHOTO = new File("src/main/res/drawable-nodpi/place_holder.png").getAbsolutePath();

    StaticImagesActivity start(Intent intent) {
        // setClass points the intent at the activity and keeps the extras already on it.
        intent.setClass(RuntimeEnvironment.getApplication(), StaticImagesActivity.class);
        // setup runs create, start, postCreate, resume and visible, so the views are laid out and
        // the menu exists.
        StaticImagesActivity activity = Robolectric.buildActivity(StaticImagesActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    StaticImagesActivity start() {
        return start(new Intent().putExtra(StaticImagesActivity.MY_EXTRA_IMAGE_PATH, PHOTO));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work done on background threads. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Checks up to 400 times, 25 ms apart, so about 10 s at most; on timeout it returns
        // quietly and the caller's assertion fails.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            // Each pass idles the looper so results posted back from background threads are
            // handled.
            idle();
        }
    }

    static Menu menu(StaticImagesActivity activity) {
        // The activity's toolbar has the appcompat action_bar id, and its menu holds the editor's
        // items.
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    static void clickMenu(StaticImagesActivity activity, int id) {
        // Runs the item's action as a tap would, then idles so the posted work runs.
        menu(activity).performIdentifierAction(id, 0);
        idle();
    }

    static void touch(View view, int action, float x, float y, long time) {
        // Down time 0 and a single pointer; only the event time differs between down and up.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, time);
        // The up follows 50 ms after the down, short enough to count as a tap.
        touch(view, MotionEvent.ACTION_UP, x, y, time + 50);
    }
}
