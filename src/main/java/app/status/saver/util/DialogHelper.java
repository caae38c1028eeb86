package app.status.saver.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.ProgressBar;

import androidx.documentfile.provider.DocumentFile;

import com.statussaver.directchat.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The progress dialog shown while saving or deleting, and the copy of a document into the save
 * folder.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    public static AlertDialog createProgressDialog(Context context) {
        return new AlertDialog.Builder(context)
                .setView(new ProgressBar(context))
                .setCancelable(false)
                .create();
    }

    /** The app's own folder under the shared Pictures directory. */
    public static File getSaveFolder(Context context) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
    }

    /** Copies the document at the content URI path into the save folder under its own name. */
    public static boolean copyFile(Context context, String path) {
        Uri uri = Uri.parse(path);
        File folder = getSaveFolder(context);
        folder.mkdirs();
        File target = new File(folder, DocumentFile.fromSingleUri(context, uri).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
