/*
 * Lists the entries of a stored document-tree folder in a grid and lets the user act on a
 * selection of them. LoadTask fills mediaItems off the UI thread through getDocumentFiles, which
 * reads the tree URI from PrefsHelper, so N stores a picked folder before it starts a load.
 * onSelectionChanged keeps selectedItems, the action bar and the select-all box in step. SaveTask
 * and DeleteTask work through selectedItems in the background, then empty it and reset the bar and
 * box. All of these use the view fields that only V assigns, so V must run first.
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

public class WhatsAppBusinessRecentFragment extends c.o.c.m implements SelectionListener {
    public MediaAdapter adapter;
    public CheckBox selectAllCheckBox;
    public LinearLayout deleteLayout;
    public LinearLayout downloadLayout;
    public GridView gridView;
    public LinearLayout actionLayout;
    public RelativeLayout loaderLayout;
    /**
     * This list is replaced, never cleared, by LoadTask and by the request-10 branch of N.
     * DeleteTask removes from it the items that succeeded.
     */
    public ArrayList<MediaItem> mediaItems = new ArrayList<>();
    /**
     * Matched against the request argument of N. Only this value together with RESULT_OK stores
     * and loads a picked folder.
     */
    public int requestCode = 1001;
    public LinearLayout saveAccessLayout;
    /**
     * Holds the items whose selected flag was set at the last onSelectionChanged. SaveTask and
     * DeleteTask read it on a background thread and empty it when they finish.
     */
    public ArrayList<MediaItem> selectedItems = new ArrayList<>();
    public SwipeRefreshLayout swipeRefreshLayout;
    public RelativeLayout emptyLayout;

    /**
     * Holds the most recent load so W can cancel it. loadMedia overwrites it without cancelling
     * the previous task.
     */
    public LoadTask currentTask;

    /**
     * Returns the array from tree.f() for the stored tree's root, or null when any of the four
     * checks on tree fails; one check is that the MIME type from c.i.b.h_2.I equals the directory
     * type. DocumentsContract.getTreeDocumentId throws IllegalArgumentException when the parsed
     * URI is not a tree URI, and only V guards the call by checking that a URI is stored.
     */
    public final c.l.a.a[] getDocumentFiles() {
        String treeUri = PrefsHelper.getWbTreeUri(m());
        Context context = r0().getApplicationContext();
        Uri uri = Uri.parse(treeUri);
        // Builds the document URI of the tree's top document, so the checks below apply to the
        // picked folder itself.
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
        // Rebuilds the list synchronously on the calling thread, unlike LoadTask, and installs a
        // new adapter over it. If getDocumentFiles returns null, the grid gets an empty list. The
        // action bar and select-all box are then reset.
        if (request == 10 && result == 10) {
            this.mediaItems = new ArrayList<>();
            c.l.a.a[] documentFiles = getDocumentFiles();
            for (int index = 0; documentFiles != null && index < documentFiles.length; index++) {
                // Entries whose d() string contains ".nomedia" are left out. The same string is
                // what each MediaItem is built from.
                if (!documentFiles[index].d().toString().contains(".nomedia")) {
                    this.mediaItems.add(new MediaItem(documentFiles[index].d().toString()));
                }
            }
            this.adapter = new MediaAdapter(this, this.mediaItems, this);
            this.gridView.setAdapter(this.adapter);
            this.actionLayout.setVisibility(View.GONE);
            this.selectAllCheckBox.setChecked(false);
        }
        // A folder was chosen.
        if (request == this.requestCode && result == Activity.RESULT_OK) {
            Uri data = intent.getData();
            Log.e("onActivityResult: ", String.valueOf(data));
            // A failure to persist is only printed; storing and loading go ahead regardless.
            try {
                // keep read and write access to the picked folder
                r0().getContentResolver().takePersistableUriPermission(data,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The URI is saved before loadMedia because getDocumentFiles takes no URI argument and
            // reads it back through PrefsHelper.
            PrefsHelper.getPrefs(m())
                    .edit()
                    .putString("wb_tree_uri", data.toString())
                    .apply();
            loadMedia();
        }
    }

    @Override
    public void W() {
        // Cancelling with true may interrupt doInBackground. Under AsyncTask rules onPostExecute
        // then never runs, so a cancelled load posts no delayed runnable.
        I = true;
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }

    @Override
    public void onSelectionChanged(View view, List<MediaItem> list) {
        // Rebuilt from scratch on every call, so its order follows list, not the order in which
        // items were tapped.
        this.selectedItems.clear();
        for (MediaItem item : list) {
            if (item.selected) {
                this.selectedItems.add(item);
            }
        }
        // Checks select-all only when every item is selected. For example, 5 of 5 checks the box
        // and shows the bar, while 2 of 5 shows the bar and leaves the box as it was. With both
        // lists empty the box is checked here and unchecked again in the else branch. Any
        // setChecked that changes the state fires the listener set in V.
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
     * AsyncTask.execute queues tasks on the shared serial executor, so a second call waits behind
     * a running load. A task instance can execute only once, hence a new LoadTask per call.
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
        this.swipeRefreshLayout.setOnRefreshListener(new RefreshListener2(this));
        this.actionLayout = view.findViewById(R.id.actionLay);
        this.deleteLayout = view.findViewById(R.id.deleteIV);
        this.deleteLayout.setOnClickListener(new DeleteClickListener2(this));
        this.downloadLayout = view.findViewById(R.id.downloadIV);
        this.downloadLayout.setOnClickListener(new DownloadClickListener2(this));
        this.selectAllCheckBox = view.findViewById(R.id.selectAll);
        this.selectAllCheckBox.setOnCheckedChangeListener(new SelectAllCheckListener(this));
        this.saveAccessLayout = view.findViewById(R.id.sAccessBtn);
        this.saveAccessLayout.setOnClickListener(new AccessClickListener2(this));
        // A load starts here only when a tree URI is already stored; otherwise the fragment waits
        // for N to store one.
        if (!PrefsHelper.getWbTreeUri(m()).equals("")) {
            loadMedia();
        }
        return view;
    }


    public class SaveTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created in onPreExecute, which runs on the UI thread before doInBackground, so the field
         * is set when onPostExecute dismisses it.
         */
        public AlertDialog dialog;
        /**
         * -1 means untried, 1 means all attempts so far succeeded, 0 means one failed. A later
         * success leaves a 0 as it is, so 0 sticks.
         */
        public int result = -1;

        @Override
        public Void doInBackground(Void... voids) {
            // An empty selection skips the loop and leaves result at -1, so onPostExecute shows no
            // toast.
            if (!selectedItems.isEmpty()) {
                ArrayList<MediaItem> saved = new ArrayList<>();
                for (int index = 0; index < selectedItems.size(); index++) {
                    MediaItem mediaItem = selectedItems.get(index);
                    // Because && short-circuits, copyFile runs only when the first check on the
                    // document passes. For three items where the second fails, result goes from -1
                    // to 1, then to 0, and stays 0 after the third succeeds, so the error toast is
                    // shown.
                    if (c.l.a.a.c(m(), Uri.parse(mediaItem.path)).b() && DialogHelper.copyFile(m(), mediaItem.path)) {
                        saved.add(mediaItem);
                        if (result != 0) {
                            result = 1;
                        }
                    } else {
                        result = 0;
                    }
                }
                // The shared selection is emptied, but selected is reset only on saved items, so
                // failed items still carry selected = true.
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
            // Runs on the UI thread and redraws the grid so that the flags reset in the background
            // show.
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
         * Has the same -1/1/0 meaning as SaveTask.result: 0 once any item fails, and 1 only if
         * every item tried succeeded.
         */
        public int result = -1;
        /**
         * Collected in the background but removed from mediaItems only in onPostExecute, so the
         * list passed to the adapter is changed only on the UI thread.
         */
        public ArrayList<MediaItem> removed = new ArrayList<>();

        @Override
        public Void doInBackground(Void... voids) {
            // There is no empty check here: with no selection the loop does not run, result stays
            // -1 and no toast appears. Because && short-circuits, a() is called only when b() is
            // true.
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
                // ArrayList.remove(Object) drops the first element equal to item; items that
                // failed stay in the list.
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
            // Each run assigns a fresh list, so items from an earlier load do not carry over. If
            // files is null the list stays empty.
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
            // new Handler() binds to the calling thread's looper, which is the UI thread in
            // onPostExecute. DelayedLoadRunnable2 runs 1000 ms later, and this task itself
            // restores none of the views hidden in onPreExecute.
            new Handler().postDelayed(new DelayedLoadRunnable2(WhatsAppBusinessRecentFragment.this), 1000);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Only the loader is visible while the scan runs; the grid, access button and empty
            // view stay hidden until something else changes them.
            loaderLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            saveAccessLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
