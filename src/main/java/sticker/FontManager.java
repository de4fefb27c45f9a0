/*
 * Fills an ordered name-to-typeface table once: four system faces first, then each file under
 * assets/fonts.
 */
package sticker;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fonts the text sticker can take: the system families and the font files in assets/fonts.
 */
public class FontManager {
    private final Map<String, Typeface> typefaces = new LinkedHashMap<>();

    public FontManager(Resources resources) {
        typefaces.put("Default", Typeface.DEFAULT);
        typefaces.put("Bold", Typeface.DEFAULT_BOLD);
        typefaces.put("Serif", Typeface.SERIF);
        typefaces.put("Monospace", Typeface.MONOSPACE);
        try {
            for (String file : resources.getAssets().list("fonts")) {
                // Drops a trailing .ttf or .otf, so Title.otf becomes Title; a repeated name keeps
                // only the last typeface.
                typefaces.put(file.replaceAll("\\.[ot]tf$", ""), Typeface.createFromAsset(resources.getAssets(), "fonts/" + file));
            }
        } catch (Exception e) {
            // A file that fails to load ends the loop; fonts already loaded stay in the table.
            e.printStackTrace();
        }
    }

    public List<String> getFontNames() {
        return new ArrayList<>(typefaces.keySet());
    }

    public Typeface getTypeface(String name) {
        // Null for an unknown name.
        return typefaces.get(name);
    }
}
