/*
 * Drives MainActivity under Robolectric against a document provider whose root is a temporary
 * folder, so folder picks, loads, saves and deletes touch real files. Background AsyncTasks are
 * parked in a list and run only by runTasks, which also advances the main looper past the
 * one-second display delay, so most tests click, call runTasks, then assert. FolderPicker answers
 * the folder request an access button starts, and helpers add or remove files behind the app's
 * back to produce empty folders and failed copies or deletes.
 */
package app.recent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.status.saver.MainActivity;
import app.status.saver.data.prefs.PrefsHelper;
import app.status.saver.model.MediaItem;
import app.status.saver.util.DialogHelper;

import com.android.documentsui.FolderPicker;
import com.android.externalstorage.ExternalStorageProvider;
import com.statussaver.directchat.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentScreensTest {
    /**
     * Each test gets a fresh temporary folder as the provider root, so files never carry over from
     * one test to the next.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Tasks handed to the AsyncTask executor, in submission order; only runTasks empties it.
     */
    private final List<Runnable> background = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private WhatsAppRecentFragment whatsApp;
    private WhatsAppBusinessRecentFragment business;

    @Before
    public void registerStorage() throws Exception {
        // The provider is registered under its authority with URI grants allowed and
        // MANAGE_DOCUMENTS required for reading and writing.
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        // Setting root points the provider at the temporary folder, so every document the app
        // lists is a file this test wrote.
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info).get().root = storage.getRoot();
        // AsyncTasks wait here until the test lets them run.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    private void start() {
        // setup() drives create, start and resume, so both fragments are added and their views
        // exist when they are looked up below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        whatsApp = (WhatsAppRecentFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.whatsAppContainer);
        business = (WhatsAppBusinessRecentFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.businessContainer);
    }

    /** Runs the waiting tasks, then lets the main looper pass the one-second delay after a load. */
    private void runTasks() {
        // Idling first lets posted clicks, such as a dialog's positive button, hand their task to
        // the executor before the loop checks the list.
        idle();
        // Tasks run one at a time with the looper idled after each, so results posted back to the
        // main thread are handled and any task they queue runs in this same loop.
        while (!background.isEmpty()) {
            background.remove(0).run();
            idle();
        }
        // Without this the one-second runnable stays queued, so the grid, loader and empty view
        // keep their state from before the load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the main looper run what is posted to it now, such as dialog button clicks. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a file into the served folder, holding its own name. */
    private void file(String name) throws Exception {
        // Each file holds its own name, so a copy can be checked byte for byte: b.jpg holds the
        // five bytes of "b.jpg".
        Files.write(new File(storage.getRoot(), name).toPath(), name.getBytes());
    }

    /** Starts with the WhatsApp screen's folder picked and loaded. */
    private void startWithFolder(String... names) throws Exception {
        for (String name : names) {
            file(name);
        }
        start();
        // Only the WhatsApp screen gets a folder here, so the Business screen keeps asking for
        // access.
        pick(whatsApp.saveAccessLayout);
    }

    /** Picks the served folder through a screen's access button and lets it load. */
    private void pick(View accessButton) {
        accessButton.performClick();
        // The id "primary:" names the provider root, the temporary folder, so the picked tree
        // holds the files written before.
        FolderPicker.answer(controller.get(), "primary:");
        runTasks();
    }

    /** Deletes the file behind the first selected item, the first one a save or delete tries. */
    private void deleteFirst(List<MediaItem> selected) {
        // A child id looks like "primary:a.jpg"; the part after the colon, "a.jpg", is the file's
        // name under the root.
        String id = DocumentsContract.getDocumentId(Uri.parse(selected.get(0).path));
        // Only the file goes; the item stays in the list, so the next save or delete meets a
        // document that no longer exists.
        new File(storage.getRoot(), id.substring(id.indexOf(':') + 1)).delete();
    }

    /** Deletes the served folder, as a user may after picking it. */
    private void deleteFolder() {
        // Files go first, because File.delete fails on a directory that still has entries.
        for (File file : storage.getRoot().listFiles()) {
            file.delete();
        }
        // With the root gone, a reload of the picked tree finds nothing, which the tests expect to
        // show as an empty grid.
        storage.getRoot().delete();
    }

    private void tap(int position) {
        // getChildAt counts laid-out cells, which match positions here only because these few
        // items all fit on screen.
        whatsApp.gridView.getChildAt(position).performClick();
    }

    @Test
    public void startShowsBothScreensAskingForAccess() {
        start();
        // Both fragments use the same view ids, so one loop checks on each that the access button
        // is shown and the action bar hidden.
        for (c.o.c.m screen : new c.o.c.m[] {whatsApp, business}) {
            View view = screen.getView();
            assertEquals(View.VISIBLE, view.findViewById(R.id.sAccessBtn).getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.actionLay).getVisibility());
        }
    }

    @Test
    public void pickedFolderIsStoredGrantedAndShownWithoutNomedia() throws Exception {
        // .nomedia is written too but must not be listed, so four files give a count of three.
        startWithFolder("a.jpg", "b.png", "c.mp4", ".nomedia");
        String treeUri = PrefsHelper.getWhatsAppTreeUri(controller.get());
        // The stored value is a tree URI of the registered provider, and the same URI is kept as a
        // persisted permission so access outlives the process.
        assertTrue(treeUri.startsWith("content://" + ExternalStorageProvider.AUTHORITY + "/tree/"));
        assertEquals(treeUri, controller.get().getContentResolver().getPersistedUriPermissions()
                .get(0).getUri().toString());
        assertEquals(3, whatsApp.gridView.getAdapter().getCount());
        assertEquals(View.GONE, whatsApp.loaderLayout.getVisibility());
        assertEquals(View.VISIBLE, whatsApp.gridView.getVisibility());
        assertEquals(View.GONE, whatsApp.saveAccessLayout.getVisibility());
        // The other screen's preference and access button stay untouched.
        assertEquals("", PrefsHelper.getWbTreeUri(controller.get()));
        assertEquals(View.VISIBLE, business.saveAccessLayout.getVisibility());
    }

    @Test
    public void cancelledPickOrTheOtherScreensResultChangesNothing() {
        start();
        business.saveAccessLayout.performClick();
        // A null id answers with RESULT_CANCELED and no data, which must store nothing.
        FolderPicker.answer(controller.get(), null);
        // -1 is Activity.RESULT_OK; each screen is handed the other's request code, which it must
        // ignore even with a success code.
        business.onActivityResult(whatsApp.requestCode, -1, null);
        whatsApp.onActivityResult(business.requestCode, -1, null);
        assertEquals("", PrefsHelper.getWbTreeUri(controller.get()));
        assertEquals("", PrefsHelper.getWhatsAppTreeUri(controller.get()));
        // None of the three results queued a load.
        assertTrue(background.isEmpty());
    }

    @Test
    public void businessScreenStoresItsOwnFolder() throws Exception {
        start();
        // The folder is empty here, so the Business screen ends on its empty view and the WhatsApp
        // preference stays empty.
        pick(business.saveAccessLayout);
        assertEquals("", PrefsHelper.getWhatsAppTreeUri(controller.get()));
        assertTrue(PrefsHelper.getWbTreeUri(controller.get()).startsWith("content://"));
        assertEquals(View.VISIBLE, business.emptyLayout.getVisibility());
        assertEquals(View.GONE, business.gridView.getVisibility());
    }

    @Test
    public void pullingDownLoadsTheFolderAgain() throws Exception {
        startWithFolder("a.jpg");
        // b.jpg is written after the first load, so only a reload can show it.
        file("b.jpg");
        // The spinner's end-of-animation hands the pull to this listener; Robolectric draws no frames.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(whatsApp.swipeRefreshLayout)).onRefresh();
        // The spinner is already off before runTasks; the count of two, a.jpg plus b.jpg, appears
        // only after it.
        assertFalse(whatsApp.swipeRefreshLayout.isRefreshing());
        runTasks();
        assertEquals(2, whatsApp.gridView.getAdapter().getCount());
    }

    @Test
    public void tappingSelectsAndSelectAllSelectsOrClearsEverything() throws Exception {
        startWithFolder("a.jpg", "b.jpg", "c.jpg");
        // Tapping two of three items selects two, shows the action bar and leaves select-all
        // unchecked.
        tap(0);
        tap(1);
        assertEquals(2, whatsApp.selectedItems.size());
        assertEquals(View.VISIBLE, whatsApp.actionLayout.getVisibility());
        assertFalse(whatsApp.selectAllCheckBox.isChecked());
        // performClick toggles the box and so fires its listener: first every item is selected,
        // then none, which also hides the action bar.
        whatsApp.selectAllCheckBox.performClick();
        assertEquals(3, whatsApp.selectedItems.size());
        whatsApp.selectAllCheckBox.performClick();
        assertEquals(0, whatsApp.selectedItems.size());
        assertEquals(View.GONE, whatsApp.actionLayout.getVisibility());
    }

    @Test
    public void savingCopiesTheSelectedFiles() throws Exception {
        startWithFolder("a.jpg", "b.jpg");
        tap(0);
        tap(1);
        // Saving goes through a task, so nothing is copied until runTasks.
        whatsApp.downloadLayout.performClick();
        runTasks();
        File saved = DialogHelper.getSaveFolder(controller.get());
        assertEquals(2, saved.list().length);
        // The byte check proves the content was copied, not just a file of that name created.
        assertArrayEquals("b.jpg".getBytes(), Files.readAllBytes(new File(saved, "b.jpg").toPath()));
        assertEquals(controller.get().getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(whatsApp.selectedItems.isEmpty());
        assertEquals(View.GONE, whatsApp.actionLayout.getVisibility());
        // The media scanner was handed a saved file's path, so the gallery can list it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(saved, "a.jpg").getPath()));
    }

    @Test
    public void savingAFileThatIsGoneReportsAnErrorAndSavesTheRest() throws Exception {
        startWithFolder("a.jpg", "b.jpg", "c.jpg");
        whatsApp.selectAllCheckBox.performClick();
        // The first selected file is removed after selecting, so its copy fails while the other
        // two still reach the save folder.
        deleteFirst(whatsApp.selectedItems);
        whatsApp.downloadLayout.performClick();
        runTasks();
        assertEquals(controller.get().getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        // Two of three are saved, so one failure does not stop the rest.
        assertEquals(2, DialogHelper.getSaveFolder(controller.get()).list().length);
    }

    @Test
    public void deleteAsksFirstAndYesDeletesTheFiles() throws Exception {
        file("a.jpg");
        file("b.jpg");
        start();
        pick(business.saveAccessLayout);
        // One of the two Business items is selected before deleting.
        business.gridView.getChildAt(0).performClick();
        business.deleteLayout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // No closes the dialog once the posted click runs, and both files remain.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, storage.getRoot().list().length);
        business.deleteLayout.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runTasks();
        // Yes runs the delete task, leaving one file on disk and one cell in the grid.
        assertEquals(1, storage.getRoot().list().length);
        assertEquals(1, business.gridView.getAdapter().getCount());
        assertEquals(controller.get().getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        file("c.jpg");
        file("d.jpg");
        // Request and result code 10 make the screen reread the folder at once, picking up c.jpg
        // and d.jpg without runTasks.
        business.onActivityResult(10, 10, null);
        business.selectAllCheckBox.performClick();
        // One of the three selected files is gone before the delete, so the task removes the other
        // two and reports an error.
        deleteFirst(business.selectedItems);
        business.deleteLayout.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runTasks();
        // Nothing is left: the task deleted two files and the test one.
        assertEquals(0, storage.getRoot().list().length);
        assertEquals(controller.get().getString(R.string.delete_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultTenRebuildsTheGridFromTheFolder() throws Exception {
        startWithFolder("a.jpg");
        tap(0);
        file("b.jpg");
        // The grid shows two cells right after the call, with no runTasks, and the earlier
        // selection is dropped since the action bar hides.
        whatsApp.onActivityResult(10, 10, null);
        assertEquals(2, whatsApp.gridView.getAdapter().getCount());
        assertEquals(View.GONE, whatsApp.actionLayout.getVisibility());
        // With the folder removed, the same result leaves an empty grid rather than failing.
        deleteFolder();
        whatsApp.onActivityResult(10, 10, null);
        assertEquals(0, whatsApp.gridView.getAdapter().getCount());
    }

    @Test
    public void storedFolderLoadsAtStartAndDestroyCancelsTheLoad() throws Exception {
        startWithFolder("a.jpg");
        // Destroying and starting again loads the stored folder at start, so the loader shows
        // while that load waits in background.
        controller.destroy();
        start();
        assertEquals(View.VISIBLE, whatsApp.loaderLayout.getVisibility());
        // Destroy cancels the load still waiting, which currentTask holds.
        controller.destroy();
        assertTrue(whatsApp.currentTask.isCancelled());
        // With the stored folder deleted, the load at start finds nothing and the empty view
        // shows.
        deleteFolder();
        start();
        runTasks();
        assertEquals(View.VISIBLE, whatsApp.emptyLayout.getVisibility());
    }
}
