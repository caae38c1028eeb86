package app.recent;

import android.view.View;

import app.status.saver.adapter.MediaAdapter;

/**
 * Posted a second after the WhatsApp screen's load: shows the grid, or the empty view when the
 * folder has no media.
 */
public class DelayedLoadRunnable implements Runnable {
    private final WhatsAppRecentFragment fragment;

    public DelayedLoadRunnable(WhatsAppRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        boolean empty = fragment.mediaItems.isEmpty();
        fragment.adapter = new MediaAdapter(fragment, fragment.mediaItems, fragment);
        fragment.gridView.setAdapter(fragment.adapter);
        fragment.loaderLayout.setVisibility(View.GONE);
        fragment.emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        fragment.gridView.setVisibility(empty ? View.GONE : View.VISIBLE);
        fragment.actionLayout.setVisibility(View.GONE);
        fragment.selectAllCheckBox.setChecked(false);
    }
}
