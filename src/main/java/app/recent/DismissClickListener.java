/*
 * Dismisses the dialog it is attached to when any of that dialog's buttons is clicked, whichever
 * button it was.
 */
package app.recent;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(WhatsAppBusinessRecentFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
