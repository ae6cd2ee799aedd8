/*
 * Drives the two download screens reached from MainActivity's bottom navigation: the in-progress
 * list, backed by the saved queue and the DownloadManager service, and the finished list, backed
 * by files in the app's download folder and by DownloadStore. File writing, queue items and queue
 * names come from helpers in DownloadServiceTest. setUp points external storage at the folder's
 * grandparent, empties DownloadStore, resets Dexter and serves "/slow", which holds back the
 * second half of the video until rest is counted down. Robolectric never runs a started service,
 * so tests build DownloadManager from the recorded start intent and wait for the file on disk to
 * grow.
 */
package melnotix.videosaver.videodownloaderapp;

import static melnotix.videosaver.videodownloaderapp.DownloadServiceTest.VIDEO;
import static melnotix.videosaver.videodownloaderapp.DownloadServiceTest.appFolder;
import static melnotix.videosaver.videodownloaderapp.DownloadServiceTest.item;
import static melnotix.videosaver.videodownloaderapp.DownloadServiceTest.queue;
import static melnotix.videosaver.videodownloaderapp.DownloadServiceTest.queuedNames;
import static melnotix.videosaver.videodownloaderapp.DownloadServiceTest.waitFor;
import static melnotix.videosaver.videodownloaderapp.DownloadServiceTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.dialog.TextInputDialog;
import app.download.ui.CompletedDownloadsListFragment;
import app.download.ui.DownloadProgressFragment;
import app.download.ui.InProgressDownloadsFragment;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;
import melnotix.videosaver.videodownloaderapp.helper.DownloadManager;
import melnotix.videosaver.videodownloaderapp.helper.DownloadStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The progress screen and the finished-downloads screen, opened from MainActivity's
 * bottom navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {
    Application app;
    File dir;
    LocalServer server;
    /**
     * Set by open, or by a test that builds the activity itself; the helpers below read its
     * fragment manager.
     */
    MainActivity main;
    /** "/slow" sends the first half of VIDEO (from any Range start), then waits for this. */
    final CountDownLatch rest = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = appFolder(app);
        // As on a device, the public Download folder sits in the external storage root (FileProvider's external-path).
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().getParentFile().toPath());
        // Emptying the store keeps names saved by an earlier test out of the finished list.
        DownloadStore.getInstance(app).clearAll(app);
        // Dexter allows one request at a time; a screen left open by an earlier test may hold it.
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        // null as the target object because the field is static.
        dexter.set(null, null);
        server = new LocalServer().serve("/slow", this::serveSlowly);
    }

    @After
    public void tearDown() {
        // Releases a handler still blocked on rest, so its thread can finish instead of waiting
        // out the five seconds.
        rest.countDown();
        server.close();
        // The manager is reached through a static Companion and so outlives each test; prepare is
        // called on it before the next one starts.
        DownloadManager.Companion.getManager().prepare();
    }

    void serveSlowly(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        // Stripping every non-digit from an open range leaves its start: "bytes=250-" gives 250.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        int half = VIDEO.length / 2;
        // A ranged request gets 206, and the declared length is what remains from its start, so a
        // resumed download ends at the same byte as a full one.
        ex.sendResponseHeaders(range == null ? 200 : 206, VIDEO.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            // Sends from the requested start up to half: with a quarter already on disk, this adds
            // the second quarter, and the file stops at exactly half, the size the tests wait for.
            out.write(VIDEO, from, half - from);
            out.flush();
            // Blocks for up to five seconds; after a timeout the rest is sent anyway.
            rest.await(5, TimeUnit.SECONDS);
            out.write(VIDEO, half, VIDEO.length - half);
        } catch (InterruptedException e) {
            // The handler may throw only IOException, so the interruption is wrapped.
            throw new IOException(e);
        }
    }

    static void idle() {
        // Advancing the clock by 20 ms also runs messages posted with short delays, not only those
        // due now.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    void open(int navItem) {
        // Each call builds a new activity and replaces main.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(navItem).performClick();
        idle();
    }

    DownloadProgressFragment progressList() {
        return (DownloadProgressFragment) main.getSupportFragmentManager().findFragmentByTag("downloadsInProgress");
    }

    static View row(RecyclerView list, int position) {
        // The holder exists only for rows already laid out, so tests use positions visible on the
        // first screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    void menu(int position, int itemId) {
        // Opens the row's overflow popup and runs the chosen item as if tapped; Robolectric keeps
        // track of the latest popup.
        row(progressList().getRecyclerView(), position).findViewById(R.id.download_progress_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        idle();
    }

    void setServiceRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, DownloadManager.class);
        // Robolectric lists no running services by default; listing DownloadManager lets the
        // screen see it as running, so the next pause click stops it.
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setServices(List.of(info));
    }

    @Test
    public void progressScreenListsQueueAndPlayDownloadsItWithLiveProgress() throws Exception {
        // A quarter of the file already exists, so the row shows 25.00% before any download and
        // the service resumes from that byte.
        write(new File(dir, "clip.mp4"), VIDEO, VIDEO.length / 4);
        queue(app, item(server, "clip", "/slow", false));
        open(R.id.navProgress);
        RecyclerView list = progressList().getRecyclerView();
        assertEquals("clip", text(row(list, 0), R.id.downloadVideoName));
        assertTrue(text(row(list, 0), R.id.downloadProgressText).endsWith(" 25.00%"));

        // The play button starts the service; Robolectric only records the intent, which the test
        // reads back.
        progressList().getPausePlayButton().performClick();
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("clip", started.getStringExtra("name"));
        ServiceController<DownloadManager> service =
                Robolectric.buildService(DownloadManager.class, started).create().startCommand(0, 1);
        waitFor(() -> new File(dir, "clip.mp4").length() == VIDEO.length / 2);
        // A second of looper time gives the list's refresh a chance to show the new 50.00%.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(text(row(list, 0), R.id.downloadProgressText).endsWith(" 50.00%"));

        // Releasing the held half lets the download finish; the service stops itself, the queue
        // empties and the file name moves to DownloadStore.
        rest.countDown();
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(List.of(), queuedNames(app));
        assertEquals(List.of("clip.mp4"), DownloadStore.getInstance(app).getDownloads());
    }

    @Test
    public void pauseStopsTheServiceAndKeepsPartialFileQueued() throws Exception {
        queue(app, item(server, "clip", "/slow", false));
        open(R.id.navProgress);
        progressList().getPausePlayButton().performClick();
        idle();
        ServiceController<DownloadManager> service = Robolectric.buildService(
                DownloadManager.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> new File(dir, "clip.mp4").length() == VIDEO.length / 2);
        // The worker thread is kept before pausing so it can be joined afterwards.
        Thread worker = DownloadManager.Companion.getManager().getThread();

        setServiceRunning();
        progressList().getPausePlayButton().performClick();
        idle();
        assertEquals(DownloadManager.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // destroy, then releasing the server, then join with a five-second limit: the worker must
        // end without writing the rest.
        service.destroy();
        rest.countDown();
        worker.join(5000);
        idle();

        assertFalse(worker.isAlive());
        // The file stays at half and its queue entry remains, so a later play can resume it;
        // nothing is recorded as finished.
        assertEquals(VIDEO.length / 2, new File(dir, "clip.mp4").length());
        assertEquals(List.of("clip"), queuedNames(app));
        assertEquals(List.of(), DownloadStore.getInstance(app).getDownloads());
    }

    @Test
    public void deleteRemovesOnlyThatQueuedRow() {
        queue(app, item(server, "a", "/slow", false), item(server, "b", "/slow", false), item(server, "c", "/slow", false));
        open(R.id.navProgress);

        // Row 1 is "b"; deleting it after confirming leaves a and c, and c moves up to position 1.
        menu(1, R.id.downloadProgressDelete);
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(List.of("a", "c"), queuedNames(app));
        RecyclerView list = progressList().getRecyclerView();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("c", text(row(list, 1), R.id.downloadVideoName));
    }

    @Test
    public void renameChangesQueuedNameAndFileOnDisk() throws Exception {
        // A 1000-byte partial file for the first queued item; renaming must move it, bytes intact,
        // and keep the queue order.
        write(new File(dir, "old.mp4"), VIDEO, 1000);
        queue(app, item(server, "old", "/slow", false), item(server, "other", "/slow", false));
        open(R.id.navProgress);

        menu(0, R.id.downloadProgressRename);
        TextInputDialog dialog = progressList().getRenameDialog();
        dialog.getInput().setText("new name");
        dialog.getDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(new File(dir, "old.mp4").exists());
        assertEquals(1000, new File(dir, "new name.mp4").length());
        assertEquals(List.of("new name", "other"), queuedNames(app));
        assertEquals("new name", text(row(progressList().getRecyclerView(), 0), R.id.downloadVideoName));
    }

    @Test
    public void progressScreenEndsItsRefreshLoopAndOutlivesItsActivity() {
        queue(app, item(server, "clip", "/slow", false));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.navProgress).performClick();
        idle();
        // The retained list fragment survives recreation, and assertSame shows it is still the
        // manager's update listener.
        controller.recreate(); // e.g. a configuration change: the retained list gets a new view
        main = controller.get();
        idle();
        assertSame(progressList(), DownloadManager.Companion.getDownloadUpdateListener());

        Bundle state = new Bundle(); // the process dies and Android restores the screen
        // Saving and restoring into a new activity must rebuild the list from the saved queue.
        controller.saveInstanceState(state);
        main = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        idle();
        assertEquals("clip", text(row(progressList().getRecyclerView(), 0), R.id.downloadVideoName));

        // The in-progress screen sits under the tag "History".
        InProgressDownloadsFragment screen =
                (InProgressDownloadsFragment) main.getSupportFragmentManager().findFragmentByTag("History");
        // scheduleRefresh posts refreshRunnable on refreshHandler; leaving the screen with back
        // must remove that post, so the loop stops.
        screen.scheduleRefresh();
        idle();
        assertTrue(screen.refreshHandler.hasCallbacks(screen.refreshRunnable));
        main.onBackPressed();
        idle();
        assertFalse(screen.refreshHandler.hasCallbacks(screen.refreshRunnable));
    }

    CompletedDownloadsListFragment downloadsList() {
        return (CompletedDownloadsListFragment) main.getSupportFragmentManager().findFragmentByTag("downloadsCompleted");
    }

    /** The row of the finished-downloads list that shows this file name. */
    View fileRow(String name) {
        RecyclerView list = downloadsList().getDownloadsList();
        // Matches rows by file name, so the test does not depend on their order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), R.id.fileName).equals(name)) return row(list, i);
        }
        throw new AssertionError(name);
    }

    @Test
    public void downloadsScreenListsFilesAndOpensSharesDeletesOne() throws Exception {
        // With both permissions granted, no permission screen starts and the files are listed at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        write(new File(dir, "a.mp4"), VIDEO, 3000);
        write(new File(dir, "b.mp4"), VIDEO, 1000);
        open(R.id.navDownloads);
        assertEquals(2, downloadsList().getDownloadsList().getAdapter().getItemCount());
        // The size text is the platform's short file-size format for 3000 bytes.
        assertEquals(android.text.format.Formatter.formatShortFileSize(main, 3000), text(fileRow("a.mp4"), R.id.fileSize));

        fileRow("a.mp4").findViewById(R.id.fileThumbnail).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        Uri uri = view.getData();
        assertEquals("content://acmeapps.videosaver.videodownloaderapp.fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/a.mp4"));

        // Share wraps an ACTION_SEND in a chooser; the stream is the same URI, and the text starts
        // with the share_message string.
        fileRow("a.mp4").findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.share_message)));

        // After confirming, only a.mp4 is deleted and the list shrinks to one row.
        fileRow("a.mp4").findViewById(R.id.deleteBtn).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(dir, "a.mp4").exists());
        assertTrue(new File(dir, "b.mp4").exists());
        assertEquals(1, downloadsList().getDownloadsList().getAdapter().getItemCount());
    }

    @Test
    public void downloadsScreenGoesToFolderClearsListAndDeletesAll() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        write(new File(dir, "a.mp4"), VIDEO, 3000);
        write(new File(dir, "b.mp4"), VIDEO, 1000);
        // Names are added to the store in memory, so clearing the list has something to clear.
        DownloadStore.getInstance(app).getDownloads().addAll(List.of("b.mp4", "a.mp4"));
        open(R.id.navDownloads);

        main.findViewById(R.id.goToFolder).performClick();
        Intent folder = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, folder.getAction());
        // The folder button asks for content with the folder's file URI as data.
        assertEquals(Uri.fromFile(dir), folder.getData());

        // Clearing the list empties the stored names and saves an empty string under "downloads",
        // but leaves the files on disk.
        main.findViewById(R.id.clearAllFinishedButton).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(), DownloadStore.getInstance(app).getDownloads());
        assertEquals("", app.getSharedPreferences("downloads", 0).getString("downloads", null));
        assertTrue(new File(dir, "a.mp4").exists());

        // Delete-all removes every file in the folder and empties the list.
        main.findViewById(R.id.btnDeleteAll).performClick();
        press(DialogInterface.BUTTON_NEGATIVE); // the dialog's only button, "Ok"
        assertEquals(0, dir.list().length);
        assertEquals(0, downloadsList().getDownloadsList().getAdapter().getItemCount());
    }

    @Test
    public void storagePermissionRationaleThenGrantShowsFiles() throws Exception {
        write(new File(dir, "a.mp4"), VIDEO, 1000);
        // With a rationale due, Dexter shows its explanation dialog before asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        open(R.id.navDownloads);
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        // Dexter asks through its own activity, which Robolectric only records, so the test builds
        // it.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        idle();

        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.spermission), shadowOf(rationale).getTitle().toString());
        // The positive button opens the app's details page in system settings.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The result goes back with the request code Dexter used; 0 is
        // PackageManager.PERMISSION_GRANTED.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {0});
        idle();
        assertEquals(1, downloadsList().getDownloadsList().getAdapter().getItemCount());
    }

    @Test
    public void emptyOrMissingFolderShowsEmptyView() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The folder does not exist yet, as the mkdirs below returns true; a missing folder shows
        // the empty view.
        open(R.id.navDownloads);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_download).getVisibility());

        assertTrue(dir.mkdirs());
        // Leaving for home and coming back reloads the list from disk.
        main.findViewById(R.id.navHome).performClick();
        idle();
        main.findViewById(R.id.navDownloads).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_download).getVisibility());

        main.findViewById(R.id.navHome).performClick();
        idle();
        // A plain file in place of the folder makes File.list return null, and the screen still
        // shows the empty view.
        assertTrue(dir.delete() && dir.createNewFile()); // the path is there but lists nothing
        main.findViewById(R.id.navDownloads).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_download).getVisibility());
    }
}
