/*
 * Keeps a static handle to the running application, set in onCreate, and loads one shared typeface
 * from the assets the first time it is asked for.
 */
package com.tornemex.photoeditor;

import android.app.Application;
import android.graphics.Typeface;

public class MyApplication extends Application {

    private static MyApplication instance;
    private Typeface typeface;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
    }

    /**
     * The app's own typeface, for titles and labels.
     */
    public Typeface getTypeFace() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getAssets(), "fonts/Serif.ttf");
        }
        return typeface;
    }
}
