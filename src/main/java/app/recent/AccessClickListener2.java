package app.recent;

import android.content.Intent;
import android.view.View;

/**
 * Opens the system's folder picker for the Business screen; the picked folder comes back to N.
 */
public class AccessClickListener2 implements View.OnClickListener {
    private final WhatsAppBusinessRecentFragment fragment;

    public AccessClickListener2(WhatsAppBusinessRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), fragment.requestCode);
    }
}
