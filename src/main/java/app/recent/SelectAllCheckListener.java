/*
 * The box's new state is written into every item of the fragment's list; the grid is then redrawn
 * and the whole list is reported through the same callback MediaAdapter uses for single taps.
 */
package app.recent;

import android.widget.CompoundButton;

import app.status.saver.model.MediaItem;

/**
 * The Business screen's select-all box: selects or clears every item.
 */
public class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final WhatsAppBusinessRecentFragment fragment;

    public SelectAllCheckListener(WhatsAppBusinessRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        for (MediaItem item : fragment.mediaItems) {
            item.selected = checked;
        }
        // Cells read item.selected only when bound, so without this the marks would stay stale.
        fragment.adapter.notifyDataSetChanged();
        fragment.onSelectionChanged(button, fragment.mediaItems);
    }
}
