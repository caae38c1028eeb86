package app.recent;

import android.view.View;

/**
 * The Business screen's save button: copies the selected documents into the save folder.
 */
public class DownloadClickListener2 implements View.OnClickListener {
    private final WhatsAppBusinessRecentFragment fragment;

    public DownloadClickListener2(WhatsAppBusinessRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.new SaveTask().execute();
    }
}
