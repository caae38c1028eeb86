/*
 * This is the same as the WhatsApp refresh but gated on the Business screen's own preference key,
 * so only a folder picked on this screen triggers this reload.
 */
package app.recent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.status.saver.data.prefs.PrefsHelper;

/**
 * Pull to refresh on the Business screen: loads the stored folder again.
 */
public class RefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {
    private final WhatsAppBusinessRecentFragment fragment;

    public RefreshListener2(WhatsAppBusinessRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (!PrefsHelper.getWbTreeUri(fragment.m()).equals("")) {
            fragment.loadMedia();
        }
        // The spinner is cleared whether or not anything loads.
        fragment.swipeRefreshLayout.setRefreshing(false);
    }
}
