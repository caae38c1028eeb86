package app.recent;

import android.content.Intent;
import android.view.View;

/**
 * Opens the system's folder picker for the WhatsApp screen; the picked folder comes back to N.
 */
public class AccessClickListener implements View.OnClickListener {
    private final WhatsAppRecentFragment fragment;

    public AccessClickListener(WhatsAppRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), fragment.requestCode);
    }
}
