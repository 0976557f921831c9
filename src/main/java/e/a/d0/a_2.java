package e.a.d0;

import android.content.res.Resources;

/**
 * The app's text and unit helpers.
 */
public final class a_2 {

    /** Tissue code (1 to 4) to the name the device stores; null for any other code. */
    public static String b(int tissue) {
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
    public static String a(int mode) {
        switch (mode) {
            case 0:
                return "night";
            case 1:
                return "day";
        }
        return null;
    }

    /** Density-independent pixels to pixels for the display's density. */
    public static float a(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** The text without leading and trailing white space. */
    public static String a(String text) {
        return text.trim();
    }
}
