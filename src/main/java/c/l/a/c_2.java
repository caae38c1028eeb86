package c.l.a;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

/**
 * Minified name of AndroidX's tree document, handing on to DocumentFile.fromTreeUri.
 */
public class c_2 extends a {
    public Context a;
    public Uri b;

    public c_2(a parent, Context context, Uri uri) {
        super(DocumentFile.fromTreeUri(context, uri));
        this.a = context;
        this.b = uri;
    }

    /** The documents in this folder. */
    public a[] f() {
        DocumentFile[] children = file.listFiles();
        a[] files = new a[children.length];
        for (int i = 0; i < children.length; i++) {
            files[i] = new a(children[i]);
        }
        return files;
    }
}
