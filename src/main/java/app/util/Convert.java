package app.util;

import android.content.res.Resources;

import java.nio.charset.StandardCharsets;

/**
 * The app's text and unit helpers, and the reading of characteristic values as text.
 */
public final class Convert {

    /** Tissue code (1 to 4) to the name the device stores; null for any other code. */
    public static String tissueName(int tissue) {
        switch (tissue) {
            case 1:
                return "tissue";
            case 2:
                return "pain";
            case 3:
                return "bone";
            case 4:
                return "regeneration";
        }
        return null;
    }

    /** Mode (0 night, 1 day) to the name the device stores; null for any other mode. */
    public static String modeName(int mode) {
        switch (mode) {
            case 0:
                return "night";
            case 1:
                return "day";
        }
        return null;
    }

    /** Density-independent pixels to pixels for the display's density. */
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** The text without leading and trailing white space. */
    public static String trim(String text) {
        return text.trim();
    }

    /** The bytes from offset to the end as UTF-8 text. */
    public static String text(byte[] value, int offset) {
        return new String(value, offset, value.length - offset, StandardCharsets.UTF_8);
    }
}
