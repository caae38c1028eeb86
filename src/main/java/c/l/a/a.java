package c.l.a;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

/**
 * Minified name of AndroidX's DocumentFile, handing on to it.
 */
public class a {
    final DocumentFile file;

    a(DocumentFile file) {
        this.file = file;
    }

    /** DocumentFile.fromSingleUri. */
    public static a c(Context context, Uri uri) {
        return new a(DocumentFile.fromSingleUri(context, uri));
    }

    /** Deletes the document. */
    public boolean a() {
        return file.delete();
    }

    /** Whether the document exists. */
    public boolean b() {
        return file.exists();
    }

    /** The document's Uri. */
    public Uri d() {
        return file.getUri();
    }
}
