/*
 * Every item takes the box's state, then the grid redraws and the fragment gets the full list, as
 * after a tap in the adapter.
 */
package app.recent;

import android.widget.CompoundButton;

import app.status.saver.model.MediaItem;

/**
 * The WhatsApp screen's select-all box: selects or clears every item.
 */
public class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
    private final WhatsAppRecentFragment fragment;

    public SelectAllListener(WhatsAppRecentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A CompoundButton also fires this when code calls setChecked with a changed state, such as
     * the reset after a load, which then clears every item.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        for (MediaItem item : fragment.mediaItems) {
            item.selected = checked;
        }
        fragment.adapter.notifyDataSetChanged();
        fragment.onSelectionChanged(button, fragment.mediaItems);
    }
}
