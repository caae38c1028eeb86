/*
 * The adapter wraps the fragment's own item list rather than a copy, so a tap's change to selected
 * is seen wherever that list is used. Every tap redraws the grid and reports the whole list
 * through SelectionListener, which both screens implement.
 */
package app.status.saver.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.status.saver.model.MediaItem;

import com.statussaver.directchat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells for the folder's media: a thumbnail and a selection mark; a tap toggles the item.
 */
public class MediaAdapter extends BaseAdapter {
    public interface SelectionListener {
        void onSelectionChanged(View view, List<MediaItem> list);
    }

    private final c.o.c.m fragment;
    private final ArrayList<MediaItem> items;
    private final SelectionListener listener;

    public MediaAdapter(c.o.c.m fragment, ArrayList<MediaItem> items, SelectionListener listener) {
        this.fragment = fragment;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MediaItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id shifts when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; r0() is requireContext, so inflating needs the
        // fragment to be attached.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(fragment.r0()).inflate(R.layout.media_item, parent, false);
        MediaItem item = items.get(position);
        ((ImageView) cell.findViewById(R.id.thumbnail)).setImageURI(Uri.parse(item.path));
        cell.findViewById(R.id.selectedMark).setVisibility(item.selected ? View.VISIBLE : View.GONE);
        // The click listener is set on every bind, not only on inflation, because a recycled cell
        // may now show another position; the lambda captures this call's item.
        cell.setOnClickListener(view -> {
            item.selected = !item.selected;
            notifyDataSetChanged();
            // The whole list is passed, not just the tapped item.
            listener.onSelectionChanged(view, items);
        });
        return cell;
    }
}
