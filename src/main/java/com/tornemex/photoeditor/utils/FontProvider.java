/*
 * Lists the .ttf files in the assets fonts folder as names and turns a name back into a Typeface
 * loaded from that folder. Each result is cached in a map, so every name is loaded at most once.
 * Names and paths are linked by one rule: the path is the folder, then the name, then ".ttf".
 */
package com.tornemex.photoeditor.utils;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fonts bundled under assets/fonts, each named by its file name without ".ttf".
 */
public class FontProvider {

    private static final String FONTS_FOLDER = "fonts";
    private static final String DEFAULT_FONT_NAME = "Serif";

    private final Map<String, Typeface> typefaces = new HashMap<>();
    private final Resources resources;

    public FontProvider(Resources resources) {
        this.resources = resources;
    }

    public List<String> getFontNames() {
        List<String> names = new ArrayList<>();
        try {
            for (String file : resources.getAssets().list(FONTS_FOLDER)) {
                // replace removes every ".ttf" in the file name, not only a trailing one.
                // "Serif.ttf" becomes "Serif", while a file without the extension keeps its full
                // name and maps to Typeface.DEFAULT in getTypeface.
                names.add(file.replace(".ttf", ""));
            }
        } catch (IOException e) {
            // no fonts can be listed: the list stays empty
        }
        return names;
    }

    public String getDefaultFontName() {
        return DEFAULT_FONT_NAME;
    }

    /**
     * Loads the font once and keeps it; an unknown name gets Typeface.DEFAULT.
     */
    public Typeface getTypeface(String typefaceName) {
        // containsKey is used rather than a null check, so a stored entry is never reloaded; a
        // null name looks up "fonts/null.ttf".
        if (!typefaces.containsKey(typefaceName)) {
            try {
                typefaces.put(typefaceName, Typeface.createFromAsset(resources.getAssets(), FONTS_FOLDER + "/" + typefaceName + ".ttf"));
            } catch (RuntimeException e) {
                // A failed load is cached as well, as Typeface.DEFAULT, so a missing file is not
                // tried again.
                typefaces.put(typefaceName, Typeface.DEFAULT);
            }
        }
        return typefaces.get(typefaceName);
    }
}
