/*
 * A click only shows a confirmation dialog on the hosting activity, which m() returns; the
 * fragment's DeleteTask is created and executed from the positive button, so nothing is deleted
 * until the user says yes.
 */
package app.recent;

import android.app.AlertDialog;
import android.view.View;

import com.statussaver.directchat.R;

/**
 * The WhatsApp screen's delete button: asks to confirm, then deletes the selected documents.
 */
public class DeleteClickListener implements View.OnClickListener {
    private final WhatsAppRecentFragment fragment;

    public DeleteClickListener(WhatsAppRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The negative button can take a null listener because dialog buttons dismiss the dialog
        // on their own.
        new AlertDialog.Builder(fragment.m())
                .setMessage(R.string.delete_confirm)
                .setPositiveButton(R.string.yes, (dialog, which) -> fragment.new DeleteTask().execute())
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
