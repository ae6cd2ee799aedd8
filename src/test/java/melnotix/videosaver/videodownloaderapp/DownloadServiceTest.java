/*
 * Exercises the download service end to end against a local HTTP server. Each test seeds the saved
 * queue, and sometimes a partial file, then starts the service with the queue head's extras and
 * waits until the service stops itself. The handler records every request's path and Range header,
 * so tests can tell whether a download resumed, started over or moved on to the next queued item.
 * Afterwards they check the bytes on disk, what is still queued, the download store and the
 * listener counts. setUp and tearDown reset the shared store, server and static listeners so tests
 * cannot leak into each other.
 */
package melnotix.videosaver.videodownloaderapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import melnotix.videosaver.videodownloaderapp.helper.DownloadManager;
import melnotix.videosaver.videodownloaderapp.helper.DownloadStore;
import melnotix.videosaver.videodownloaderapp.helper.DownloadVideoData;
import melnotix.videosaver.videodownloaderapp.helper.DownloadingQueues;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The download service against a 127.0.0.1 server: "/v/..." serves VIDEO and honours a
 * Range header, "/fail" answers 500. The service writes into Robolectric's external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * Filled with i*31 truncated to a byte. Because 31 is odd, the pattern repeats only every 256
     * bytes, so a resumed file joined at a wrong offset (any shift that is not a multiple of 256)
     * fails the byte comparison.
     */
    static final byte[] VIDEO = new byte[40_000];
    static {
        for (int i = 0; i < VIDEO.length; i++) VIDEO[i] = (byte) (i * 31);
    }

    Application app;
    File dir;
    LocalServer server;
    /** "path range" of each request, in arrival order. */
    final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        dir = appFolder(app);
        // getInstance returns a shared store, and later assertions compare its whole list, so
        // entries left by an earlier test are removed first.
        DownloadStore.getInstance(app).clearAll(app);
        // Mounted at "/", so every path, "/v/..." and "/fail" alike, reaches serve.
        server = new LocalServer().serve("/", this::serve);
    }

    @After
    public void tearDown() {
        server.close();
        DownloadManager.Companion.getManager().prepare();
        // Clearing both static listeners stops this test's counters from being incremented by the
        // next test's downloads.
        DownloadManager.Companion.setDownloadUpdateListener(null);
        DownloadManager.Companion.setDownloadNameListener(null);
    }

    void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String range = ex.getRequestHeaders().getFirst("Range");
        // String concatenation turns a missing header into "null", which is why the expected
        // request lists contain entries like "/v/clip null".
        requests.add(path + " " + range);
        if (path.startsWith("/fail")) {
            // A length of -1 sends no body, so the service sees only the status code 500.
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        // Strips every non-digit, so "bytes=1000-" becomes 1000, and a request without the header
        // starts at 0.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        // A resume from 1000 answers 206 with 40,000 - 1000 = 39,000 bytes, and a full request
        // answers 200 with all 40,000.
        ex.sendResponseHeaders(range == null ? 200 : 206, VIDEO.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(VIDEO, from, VIDEO.length - from);
        }
    }

    static File appFolder(Application app) {
        // The folder the service is expected to write into: the public Downloads directory plus
        // the app's name.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                app.getString(R.string.app_name));
    }

    static DownloadVideoData item(LocalServer server, String name, String path, boolean chunked) {
        DownloadVideoData d = new DownloadVideoData();
        d.setLink(server.url(path));
        d.setName(name);
        d.setType("mp4");
        // Chunked items carry no size, while fixed items carry the full length as text.
        d.setSize(chunked ? null : String.valueOf(VIDEO.length));
        d.setChunked(chunked);
        d.setPage(server.url("/page"));
        d.setWebsite("127.0.0.1");
        return d;
    }

    static void queue(Application app, DownloadVideoData... items) {
        // A fresh DownloadingQueues saved over the stored one leaves exactly these items queued,
        // in this order.
        DownloadingQueues queues = new DownloadingQueues();
        queues.getQueue().addAll(Arrays.asList(items));
        queues.save(app);
    }

    static List<String> queuedNames(Application app) {
        List<String> names = new ArrayList<>();
        // Reads back the queue as the service left it, so leftover items show up by name.
        for (DownloadVideoData d : DownloadingQueues.QueuesLoader.load(app).getQueue()) names.add(d.getName());
        return names;
    }

    static void write(File file, byte[] bytes, int length) throws IOException {
        // The parent must be created because the app folder does not exist before the first
        // download.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Keeps only the first length bytes, which stands for an interrupted earlier download.
            out.write(bytes, 0, length);
        }
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Idling runs callbacks the service posted to the main looper, and the short sleep
            // gives its worker time to progress. fail throws, which ends the loop on timeout.
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    /** Starts the service with the item's extras, as the app does, and waits until it stops itself. */
    void runService(DownloadVideoData head) throws InterruptedException {
        // The extras mirror the item's fields. head should be the first queued item, since the
        // service is expected to go on with the rest of the saved queue.
        Intent intent = new Intent(app, DownloadManager.class)
                .putExtra("link", head.getLink()).putExtra("name", head.getName())
                .putExtra("type", head.getType()).putExtra("size", head.getSize())
                .putExtra("page", head.getPage()).putExtra("chunked", head.getChunked())
                .putExtra("website", head.getWebsite());
        ServiceController<DownloadManager> service =
                Robolectric.buildService(DownloadManager.class, intent).create().startCommand(0, 1);
        // Returns only once the service has called stopSelf, so every assertion after it sees the
        // final state.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void downloadsIntoAppFolderThenReportsStoresAndStops() throws Exception {
        AtomicInteger updates = new AtomicInteger();
        AtomicInteger finished = new AtomicInteger();
        DownloadManager.Companion.setDownloadUpdateListener(updates::incrementAndGet);
        DownloadManager.Companion.setDownloadNameListener(finished::incrementAndGet);
        DownloadVideoData a = item(server, "clip", "/v/clip", false);
        queue(app, a);
        // The folder is absent before the run, so the service has to create it.
        assertFalse(dir.exists());

        runService(a);

        assertArrayEquals(VIDEO, Files.readAllBytes(new File(dir, "clip.mp4").toPath()));
        // A single request with no Range, because no partial file existed.
        assertEquals(List.of("/v/clip null"), requests);
        assertEquals(List.of(), queuedNames(app));
        assertEquals(List.of("clip.mp4"), DownloadStore.getInstance(app).getDownloads());
        // The store also persists the finished name, with its extension, in the "downloads"
        // preferences.
        assertEquals("clip.mp4", app.getSharedPreferences("downloads", 0).getString("downloads", null));
        assertTrue(updates.get() >= 1);
        assertEquals(1, finished.get());
    }

    @Test
    public void partialFileResumesWithRangeButChunkedItemStartsOver() throws Exception {
        write(new File(dir, "part.mp4"), VIDEO, 1000);
        DownloadVideoData part = item(server, "part", "/v/part", false);
        queue(app, part);
        // The 1000-byte file makes the service ask for "bytes=1000-", and the 39,000 appended
        // bytes complete the video.
        runService(part);

        // Zeros differ from VIDEO's first 1000 bytes, so the final comparison only passes if the
        // chunked download overwrote them instead of appending.
        byte[] junk = new byte[1000];
        write(new File(dir, "live.mp4"), junk, junk.length);
        DownloadVideoData live = item(server, "live", "/v/live", true);
        queue(app, live);
        runService(live);

        assertEquals(List.of("/v/part bytes=1000-", "/v/live null"), requests);
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(dir, "part.mp4").toPath()));
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(dir, "live.mp4").toPath()));
    }

    @Test
    public void queuedItemsAreDownloadedOneAfterTheOther() throws Exception {
        DownloadVideoData first = item(server, "first", "/v/first", false);
        queue(app, first, item(server, "second", "/v/second", false));

        runService(first);

        // The second item is fetched only after the first, in queue order, within one service run.
        assertEquals(List.of("/v/first null", "/v/second null"), requests);
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(dir, "first.mp4").toPath()));
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(dir, "second.mp4").toPath()));
        assertEquals(List.of(), queuedNames(app));
        // The store lists the newest finish first.
        assertEquals(List.of("second.mp4", "first.mp4"), DownloadStore.getInstance(app).getDownloads());
    }

    @Test
    public void serverErrorKeepsPartialFileAndQueuedItem() throws Exception {
        AtomicInteger finished = new AtomicInteger();
        DownloadManager.Companion.setDownloadNameListener(finished::incrementAndGet);
        write(new File(dir, "broken.mp4"), VIDEO, 1000);
        DownloadVideoData broken = item(server, "broken", "/fail", false);
        queue(app, broken, item(server, "next", "/v/next", false));

        runService(broken);

        // Only one request is made: after the failure the service stops without fetching "next".
        assertEquals(List.of("/fail bytes=1000-"), requests);
        assertEquals(1000, new File(dir, "broken.mp4").length());
        // Both items stay queued in their original order.
        assertEquals(List.of("broken", "next"), queuedNames(app));
        assertEquals(List.of(), DownloadStore.getInstance(app).getDownloads());
        assertEquals(0, finished.get());
    }
}
