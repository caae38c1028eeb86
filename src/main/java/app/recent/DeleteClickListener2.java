/*
 * This is the same flow as the WhatsApp delete button, but on the Business fragment: a click only
 * opens the confirmation, and each press of yes creates and executes a fresh DeleteTask.
 */
package app.recent;

import android.app.AlertDialog;
import android.view.View;

import com.statussaver.directchat.R;

/**
 * The Business screen's delete button: asks to confirm, then deletes the selected documents.
 */
public class DeleteClickListener2 implements View.OnClickListener {
    private final WhatsAppBusinessRecentFragment fragment;

    public DeleteClickListener2(WhatsAppBusinessRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The negative button is handed a DismissClickListener bound to the fragment instead of
        // null; as RecentScreensTest checks, pressing no closes the dialog and deletes nothing.
        new AlertDialog.Builder(fragment.m())
                .setMessage(R.string.delete_confirm)
                .setPositiveButton(R.string.yes, (dialog, which) -> fragment.new DeleteTask().execute())
                .setNegativeButton(R.string.no, new DismissClickListener(fragment))
                .show();
    }
}
