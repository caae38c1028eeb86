/*
 * The stored tree URI is read on each pull, and a reload happens only when a folder was picked,
 * since the preference stays empty until then.
 */
package app.recent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.status.saver.data.prefs.PrefsHelper;

/**
 * Pull to refresh on the WhatsApp screen: loads the stored folder again.
 */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final WhatsAppRecentFragment fragment;

    public RefreshListener(WhatsAppRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (!PrefsHelper.getWhatsAppTreeUri(fragment.m()).equals("")) {
            fragment.loadMedia();
        }
        // This runs on both branches, so the spinner stops at once instead of waiting for the load
        // or hanging when no folder is stored.
        fragment.swipeRefreshLayout.setRefreshing(false);
    }
}
