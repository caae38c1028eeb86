/*
 * Shows the entries of a stored document-tree folder in a grid and runs background passes over the
 * entries the user selects. getDocumentFiles resolves the URI read by
 * PrefsHelper.getWhatsAppTreeUri, and LoadTask and the request-10 branch of N turn its array into
 * mediaItems. N also stores a newly picked folder under "wa_tree_uri" and then reloads.
 * onSelectionChanged mirrors the adapter's selected flags into selectedItems, which SaveTask and
 * DeleteTask consume and empty. The shared lists and the views bound in V tie all of these
 * together, so V has to run before any of them.
 */
package app.recent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.status.saver.adapter.MediaAdapter;
import app.status.saver.adapter.MediaAdapter.SelectionListener;
import app.status.saver.data.prefs.PrefsHelper;
import app.status.saver.model.MediaItem;
import app.status.saver.util.DialogHelper;
import app.status.saver.util.MediaScanHelper;

import com.statussaver.directchat.R;

import java.util.ArrayList;
import java.util.List;

public class WhatsAppRecentFragment extends c.o.c.m implements SelectionListener {
    public MediaAdapter adapter;
    public CheckBox selectAllCheckBox;
    public LinearLayout deleteLayout;
    public LinearLayout downloadLayout;
    public GridView gridView;
    public LinearLayout actionLayout;
    public RelativeLayout loaderLayout;
    /**
     * Never cleared in place: LoadTask and N each assign a new list, and DeleteTask removes from
     * it the items it succeeded on.
     */
    public ArrayList<MediaItem> mediaItems = new ArrayList<>();
    /**
     * Compared with the request argument in N. A match with RESULT_OK is the only path that saves
     * a picked tree URI.
     */
    public int requestCode = 101;
    public LinearLayout saveAccessLayout;
    /**
     * Rebuilt by onSelectionChanged from the items' selected flags, then read and cleared by
     * SaveTask or DeleteTask on their worker threads.
     */
    public ArrayList<MediaItem> selectedItems = new ArrayList<>();
    public SwipeRefreshLayout swipeRefreshLayout;
    public RelativeLayout emptyLayout;

    /**
     * W cancels only this task; each loadMedia call replaces it without cancelling the earlier
     * one.
     */
    public LoadTask currentTask;

    /**
     * Yields tree.f() for the root document of the stored tree. It yields null if tree.b() fails,
     * if c.i.b.h_2.I does not give the directory MIME type, or if either of the two other
     * c.i.b.h_2 checks fails. getTreeDocumentId throws IllegalArgumentException for a URI that is
     * not a tree URI, so the call assumes one was stored.
     */
    public final c.l.a.a[] getDocumentFiles() {
        String treeUri = PrefsHelper.getWhatsAppTreeUri(m());
        Context context = r0().getApplicationContext();
        Uri uri = Uri.parse(treeUri);
        // Addresses the top document of the granted tree rather than the tree URI itself, so the
        // checks apply to that folder.
        c.l.a.c_2 tree = new c.l.a.c_2(null, context,
                DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri)));
        if (!tree.b() || !DocumentsContract.Document.MIME_TYPE_DIR.equals(c.i.b.h_2.I(tree.a, tree.b)) || !c.i.b.h_2.f(tree.a, tree.b) || !c.i.b.h_2.g(tree.a, tree.b)) {
            return null;
        }
        return tree.f();
    }

    @Override
    public void N(int request, int result, Intent intent) {
        super.N(request, result, intent);
        if (this.adapter != null) {
            Log.d("MyAdapter", "onActivityResult");
        }
        // Fills the list right away on the calling thread instead of through LoadTask, gives the
        // grid a fresh adapter, and hides the action bar with select-all cleared. A null array
        // from getDocumentFiles leaves the grid empty.
        if (request == 10 && result == 10) {
            this.mediaItems = new ArrayList<>();
            c.l.a.a[] documentFiles = getDocumentFiles();
            for (int index = 0; documentFiles != null && index < documentFiles.length; index++) {
                // Any entry whose d() string contains ".nomedia" is dropped; the others become
                // MediaItems built from that string.
                if (!documentFiles[index].d().toString().contains(".nomedia")) {
                    this.mediaItems.add(new MediaItem(documentFiles[index].d().toString()));
                }
            }
            this.adapter = new MediaAdapter(this, this.mediaItems, this);
            this.gridView.setAdapter(this.adapter);
            this.actionLayout.setVisibility(View.GONE);
            this.selectAllCheckBox.setChecked(false);
        }
        // The user picked a folder.
        if (request == this.requestCode && result == Activity.RESULT_OK) {
            Uri data = intent.getData();
            Log.e("onActivityResult: ", String.valueOf(data));
            // If the grant cannot be persisted, the exception is only printed, and the URI is
            // still stored and loaded.
            try {
                // keep read and write access to the picked folder
                r0().getContentResolver().takePersistableUriPermission(data,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Written before loadMedia runs, since LoadTask reaches the URI only by reading it
            // back through PrefsHelper inside getDocumentFiles.
            PrefsHelper.getPrefs(m())
                    .edit()
                    .putString("wa_tree_uri", data.toString())
                    .apply();
            loadMedia();
        }
    }

    @Override
    public void W() {
        // cancel(true) may interrupt a running doInBackground. A cancelled AsyncTask never reaches
        // onPostExecute, so it does not post its delayed runnable.
        I = true;
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }

    @Override
    public void onSelectionChanged(View view, List<MediaItem> list) {
        // Cleared and refilled on each call, so the selection follows the order of list.
        this.selectedItems.clear();
        for (MediaItem item : list) {
            if (item.selected) {
                this.selectedItems.add(item);
            }
        }
        // The box is checked only when the counts match. For example, 4 selected of 4 checks it
        // and shows the bar, while 1 of 4 shows the bar and leaves the box untouched. When both
        // lists are empty it is checked here and then unchecked by the else branch. Each change of
        // state fires the SelectAllListener bound in V.
        if (this.selectedItems.size() == this.mediaItems.size()) {
            this.selectAllCheckBox.setChecked(true);
        }
        if (!this.selectedItems.isEmpty()) {
            this.actionLayout.setVisibility(View.VISIBLE);
        } else {
            this.selectAllCheckBox.setChecked(false);
            this.actionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A new task is needed per call because an AsyncTask instance executes only once. execute()
     * uses the serial executor, so loads run one after another.
     */
    public void loadMedia() {
        currentTask = new LoadTask();
        currentTask.execute();
    }


    @Override
    public View V(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.recent_fragment, viewGroup, false);
        this.loaderLayout = view.findViewById(R.id.loaderLay);
        this.emptyLayout = view.findViewById(R.id.emptyLay);
        this.gridView = view.findViewById(R.id.WorkImageGrid);
        this.swipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        this.swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));
        this.actionLayout = view.findViewById(R.id.actionLay);
        this.deleteLayout = view.findViewById(R.id.deleteIV);
        this.deleteLayout.setOnClickListener(new DeleteClickListener(this));
        this.downloadLayout = view.findViewById(R.id.downloadIV);
        this.downloadLayout.setOnClickListener(new DownloadClickListener(this));
        this.selectAllCheckBox = view.findViewById(R.id.selectAll);
        this.selectAllCheckBox.setOnCheckedChangeListener(new SelectAllListener(this));
        this.saveAccessLayout = view.findViewById(R.id.sAccessBtn);
        this.saveAccessLayout.setOnClickListener(new AccessClickListener(this));
        // Loads immediately only if a tree URI is already stored; otherwise loading waits until N
        // saves one.
        if (!PrefsHelper.getWhatsAppTreeUri(m()).equals("")) {
            loadMedia();
        }
        return view;
    }


    public class SaveTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set in onPreExecute on the UI thread before the background work starts, and dismissed in
         * onPostExecute.
         */
        public AlertDialog dialog;
        /**
         * -1 means nothing was tried, 1 means every attempt so far succeeded, 0 means one failed.
         * Once 0 it stays 0, because a later success does not set 1.
         */
        public int result = -1;

        @Override
        public Void doInBackground(Void... voids) {
            // With nothing selected the loop is skipped, result stays -1, and onPostExecute shows
            // neither toast.
            if (!selectedItems.isEmpty()) {
                ArrayList<MediaItem> saved = new ArrayList<>();
                for (int index = 0; index < selectedItems.size(); index++) {
                    MediaItem mediaItem = selectedItems.get(index);
                    // copyFile is reached only when the first check on the document passes. With
                    // four items where only the first fails, result becomes 0 at once and stays 0
                    // through the three successes.
                    if (c.l.a.a.c(m(), Uri.parse(mediaItem.path)).b() && DialogHelper.copyFile(m(), mediaItem.path)) {
                        saved.add(mediaItem);
                        if (result != 0) {
                            result = 1;
                        }
                    } else {
                        result = 0;
                    }
                }
                // The selection list is emptied for every item, but selected = false is set only
                // on items that were saved.
                selectedItems.clear();
                for (MediaItem item : saved) {
                    item.selected = false;
                }
                return null;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            // The refresh on the UI thread lets the grid reflect the flags cleared in the
            // background.
            adapter.notifyDataSetChanged();
            if (result == 0) {
                Toast.makeText(p(), D().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            } else if (result == 1) {
                Toast.makeText(m(), D().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            }
            actionLayout.setVisibility(View.GONE);
            selectAllCheckBox.setChecked(false);
            dialog.dismiss();
            MediaScanHelper.scanMedia(m(), null, 0);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = DialogHelper.createProgressDialog(m());
            dialog.show();
        }
    }

    public class DeleteTask extends AsyncTask<Void, Void, Void> {
        public AlertDialog dialog;
        /**
         * 0 if any item failed, 1 if every item tried succeeded, and -1 if none was tried, just as
         * in SaveTask.
         */
        public int result = -1;
        /**
         * Filled on the worker thread and applied to mediaItems only in onPostExecute, so the list
         * given to the adapter changes only on the UI thread.
         */
        public ArrayList<MediaItem> removed = new ArrayList<>();

        @Override
        public Void doInBackground(Void... voids) {
            // No empty check here: an empty selection skips the loop, result stays -1, and no
            // toast appears. Because && short-circuits, a() is called only when b() is true.
            for (int index = 0; index < selectedItems.size(); index++) {
                MediaItem mediaItem = selectedItems.get(index);
                c.l.a.a documentFile = c.l.a.a.c(m(), Uri.parse(mediaItem.path));
                if (documentFile.b() && documentFile.a()) {
                    removed.add(mediaItem);
                    if (result != 0) {
                        result = 1;
                    }
                } else {
                    result = 0;
                }
            }
            selectedItems.clear();
            return null;
        }

        @Override
        public void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            for (MediaItem item : removed) {
                // remove(Object) takes out the first equal element; items that failed remain in
                // the list.
                mediaItems.remove(item);
            }
            adapter.notifyDataSetChanged();
            if (result == 0) {
                Toast.makeText(p(), D().getString(R.string.delete_error), Toast.LENGTH_SHORT).show();
            } else if (result == 1) {
                Toast.makeText(m(), D().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
            }
            actionLayout.setVisibility(View.GONE);
            selectAllCheckBox.setChecked(false);
            dialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = DialogHelper.createProgressDialog(m());
            dialog.show();
        }
    }


    public class LoadTask extends AsyncTask<Void, Void, Void> {
        public c.l.a.a[] files;

        @Override
        public Void doInBackground(Void... voids) {
            files = null;
            // A fresh list each run means nothing from a previous load survives. If files is null
            // the list stays empty.
            mediaItems = new ArrayList<>();
            files = getDocumentFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (!files[i].d().toString().contains(".nomedia")) {
                    mediaItems.add(new MediaItem(files[i].d().toString()));
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            // The Handler is created in onPostExecute on the UI thread and so posts there;
            // DelayedLoadRunnable runs after one second. This task puts back none of the views it
            // hid in onPreExecute.
            new Handler().postDelayed(new DelayedLoadRunnable(WhatsAppRecentFragment.this), 1000);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Only the loader stays visible during the scan; the grid, access button and empty
            // view remain hidden until other code changes them.
            loaderLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            saveAccessLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
