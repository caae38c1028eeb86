package app.status.saver.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: the document-tree URIs picked on each screen.
 */
public final class PrefsHelper {
    private PrefsHelper() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /** The WhatsApp screen's folder, "" until one is picked. */
    public static String getWhatsAppTreeUri(Context context) {
        return getPrefs(context).getString("wa_tree_uri", "");
    }

    /** The Business screen's folder, "" until one is picked. */
    public static String getWbTreeUri(Context context) {
        return getPrefs(context).getString("wb_tree_uri", "");
    }
}
