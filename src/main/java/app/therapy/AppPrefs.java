/*
 * Opens one named shared preferences store from the given context when constructed.
 */
package app.therapy;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    @SuppressWarnings("unused")
    public static final String defaultValue = null;

    @SuppressWarnings("FieldCanBeLocal")
    public Context context;
    public SharedPreferences prefs;

    public AppPrefs(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("bravino_shared_prefs", 0);
    }
}
