package app.recent;

import android.view.View;

/**
 * The WhatsApp screen's save button: copies the selected documents into the save folder.
 */
public class DownloadClickListener implements View.OnClickListener {
    private final WhatsAppRecentFragment fragment;

    public DownloadClickListener(WhatsAppRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.new SaveTask().execute();
    }
}
