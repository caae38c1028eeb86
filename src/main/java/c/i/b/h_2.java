package c.i.b;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

/**
 * Minified name of AndroidX's document checks, handing on to the content resolver and DocumentFile.
 */
public final class h_2 {
    private h_2() {
    }

    /** The document's raw MIME type, "vnd.android.document/directory" for a folder. */
    public static String I(Context context, Uri uri) {
        return context.getContentResolver().getType(uri);
    }

    /** Whether the document can be read. */
    public static boolean f(Context context, Uri uri) {
        return DocumentFile.fromSingleUri(context, uri).canRead();
    }

    /** Whether the document can be written. */
    public static boolean g(Context context, Uri uri) {
        return DocumentFile.fromSingleUri(context, uri).canWrite();
    }
}
