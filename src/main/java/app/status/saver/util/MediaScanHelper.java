package app.status.saver.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Tells the media scanner about the saved files so that the gallery lists them.
 */
public final class MediaScanHelper {
    private MediaScanHelper() {
    }

    /** Scans every file of the save folder; path and type are not used by the app's one call. */
    public static void scanMedia(Context context, String path, int type) {
        File[] files = DialogHelper.getSaveFolder(context).listFiles();
        if (files == null) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getPath();
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
