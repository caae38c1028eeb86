package com.android.documentsui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.DocumentsContract;

import com.android.externalstorage.ExternalStorageProvider;

import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the system's folder picker: answers the activity's last document-tree request as a
 * user would, with a folder of the external-storage stand-in or, for a null id, a cancel.
 */
public final class FolderPicker {
    private FolderPicker() {
    }

    public static void answer(Activity activity, String documentId) {
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        if (!Intent.ACTION_OPEN_DOCUMENT_TREE.equals(request.getAction())) {
            throw new IllegalStateException("not a folder pick: " + request);
        }
        if (documentId == null) {
            shadow.receiveResult(request, Activity.RESULT_CANCELED, null);
        } else {
            shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(
                    DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, documentId)));
        }
    }
}
