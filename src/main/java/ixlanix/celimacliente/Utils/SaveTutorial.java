/*
 * Persists one flag, whether the tutorial was seen, in its own private preferences file.
 * getSaveTuto reads false until saveTuto has stored a value.
 */
package ixlanix.celimacliente.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveTutorial {

    private static final String KEY_SAVE = "SharedTutorial";
    private static final String KEY_SEEN = "Seen";
    private Context context;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public SaveTutorial(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(KEY_SAVE, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * commit writes synchronously, so a getSaveTuto call that follows sees the new value.
     */
    public void saveTuto(boolean seen) {
        editor.putBoolean(KEY_SEEN, seen);
        editor.commit();
    }

    public boolean getSaveTuto() {
        return pref.getBoolean(KEY_SEEN, false);
    }
}
