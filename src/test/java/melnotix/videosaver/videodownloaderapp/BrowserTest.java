/*
 * Exercises the in-app browser inside MainActivity: BrowserFragment's stack of tab fragments, the
 * search box, the shortcut buttons and VIEW intents, the page-title history, video detection and
 * the found-videos sheet that queues downloads. Each test starts a fresh MainActivity and a
 * LocalServer whose three paths answer with an MP4 of fixed length, a WebM with no length, and a
 * tiny HTML page. Detection checks resources off the main thread, so await and settle alternate
 * sleeping with idling the main looper: await until a condition holds, settle for a fixed span.
 * Helpers return the newest tab, the WebViewClient that tab installed, and its found-videos list.
 */
package melnotix.videosaver.videodownloaderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.browser.BrowserChromeClient;
import app.browser.BrowserFragment;
import app.browser.BrowserTabFragment;
import app.browser.VideoFoundList;
import app.common.HistoryDatabase;
import app.search.SearchHandler;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;
import melnotix.videosaver.videodownloaderapp.helper.DownloadManager;
import melnotix.videosaver.videodownloaderapp.helper.DownloadVideoData;
import melnotix.videosaver.videodownloaderapp.helper.DownloadingQueues;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The browser as MainActivity joins it. The WebView engine loads nothing under Robolectric, so the
 * tests call the WebViewClient/WebChromeClient callbacks the engine would call; resources come from
 * a LocalServer on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private static final String PAGE = "https://www.example.com/watch";

    /**
     * Incremented on the server's thread after each reply is closed, hence atomic; tests poll it
     * from the main thread to know that a background request got its answer.
     */
    private final AtomicInteger served = new AtomicInteger();
    /**
     * Built fresh in startApp and closed in stopServer, so no handler or listening socket carries
     * over between tests.
     */
    private LocalServer server;
    private MainActivity activity;
    private BrowserFragment browser;

    @Before
    public void startApp() throws Exception {
        // Each serve call registers a handler for one path and returns the server, so the calls
        // chain.
        server = new LocalServer()
                .serve("/clip", ex -> reply(ex, "video/mp4", 1234))
                .serve("/live", ex -> reply(ex, "video/webm", 0))
                .serve("/page", ex -> reply(ex, "text/html; charset=utf-8", 2));
        // setup runs create, start and resume and makes the window visible; the idle that follows
        // runs posted work, so browserFragment is set before it is read.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        browser = activity.browserFragment;
    }

    @After
    public void stopServer() {
        server.close();
    }

    private void reply(HttpExchange ex, String type, int length) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(200, length);
        // com.sun.net.httpserver treats a length of 0 as chunked encoding, so /live is sent with
        // no Content-Length and any body size is allowed; a fixed length must be matched byte for
        // byte.
        ex.getResponseBody().write(new byte[length > 0 ? length : 10]); // 0: chunked
        ex.close();
        // Counted only after close, so served never runs ahead of a completed reply.
        served.incrementAndGet();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper until done holds, for at most five seconds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 50 ms give the five-second bound; the main looper is idled each round so
        // results posted back from background threads are delivered.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // If the condition is still false after the last round, the test fails here instead of
        // going on with stale state.
        assertTrue(done.getAsBoolean());
    }

    /** Lets late answers from the header checks arrive, so a wrong extra row would show. */
    private static void settle() throws InterruptedException {
        // Six rounds of 50 ms, about 300 ms, with no early exit: a result that should never come
        // has had time to arrive.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * openUrl adds a tab; idling commits the fragment transaction before the newest tab is read.
     */
    private BrowserTabFragment open(String url) {
        browser.openUrl(url);
        idle();
        return current();
    }

    private BrowserTabFragment current() {
        List<BrowserTabFragment> tabs = browser.getTabs();
        // Tabs are appended as they open, so the last entry is the tab just opened and shown; null
        // when none are open.
        return tabs.isEmpty() ? null : tabs.get(tabs.size() - 1);
    }

    private MainActivity.ActivityCallbacks backListener() {
        // The listener MyApp holds for MainActivity; the tests check that it points at the visible
        // tab, or at nothing once every tab has closed.
        return ((MyApp) activity.getApplication()).activityCallback;
    }

    private void back() {
        // Goes through MainActivity's own back handling, which the tests below show steps back in
        // the WebView, then closes tabs, then closes other screens.
        activity.onBackPressed();
        idle();
    }

    private static WebViewClient client(BrowserTabFragment tab) {
        // The shadow returns the client the tab set on its WebView, so tests can call the engine
        // callbacks by hand.
        return shadowOf((WebView) tab.getWebView()).getWebViewClient();
    }

    private static List<VideoFoundList.VideoItem> videos(BrowserTabFragment tab) {
        // The same list the sheet shows; tests read it and add to it directly.
        return tab.foundVideosController.items;
    }

    private VideoFoundList.VideoItem video(BrowserTabFragment tab, String path) {
        for (VideoFoundList.VideoItem item : videos(tab)) {
            // Detected links are full server URLs that include the port picked at start, so they
            // are compared with server.url.
            if (server.url(path).equals(item.getLink())) return item;
        }
        throw new AssertionError(path + " not listed");
    }

    private static WebResourceRequest request(String url) {
        // A bare request with only a URL; method, headers and flags are fixed, so only the URL
        // differs between calls.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    // Job 1: tabs.

    @Test
    public void tabsOpenHideAndWalkBackThroughHistory() {
        // MainActivity adds the browser manager under the tag "BM"; assertSame shows
        // activity.browserFragment is that very instance.
        assertSame(browser, activity.getSupportFragmentManager().findFragmentByTag("BM"));
        BrowserTabFragment first = open("https://example.com/");
        // Tabs are placed in the mainContent container.
        assertEquals(R.id.mainContent, first.getId());
        assertEquals("https://example.com/", first.getArguments().getString("url"));
        assertEquals("https://example.com/", shadowOf((WebView) first.getWebView()).getLastLoadedUrl());
        BrowserTabFragment second = open("https://example.org/");
        // The first tab is hidden with GONE rather than removed; the same instance becomes visible
        // again once the second tab closes.
        assertEquals(View.GONE, first.getView().getVisibility());
        assertSame(second, backListener());

        WebView web = second.getWebView();
        // Two entries give the WebView one step of back history, so the first back stays inside
        // the second tab and both tabs remain; the second back finds no history and closes that
        // tab.
        shadowOf(web).pushEntryToHistory("https://example.org/"); // the engine's history:
        shadowOf(web).pushEntryToHistory("https://example.org/next"); // a link was followed
        back();
        assertEquals("https://example.org/", web.getUrl());
        assertEquals(2, browser.getTabs().size());
        back();
        // Closing the top tab makes the one below visible, hands the back listener to it and puts
        // its URL back in the address box.
        assertEquals(Collections.singletonList(first), browser.getTabs());
        assertFalse(second.isAdded());
        assertEquals(View.VISIBLE, first.getView().getVisibility());
        assertSame(first, backListener());
        assertEquals("https://example.com/", ((EditText) activity.findViewById(R.id.inputURLText)).getText().toString());
        // With one tab left and no history, back closes it and leaves no listener.
        back();
        assertTrue(browser.getTabs().isEmpty());
        assertNull(backListener());
    }

    @Test
    public void homeClosesEveryTab() {
        BrowserTabFragment first = open("https://example.com/");
        BrowserTabFragment second = open("https://example.org/");
        // Home removes both tabs in one click, where back closes only one at a time.
        activity.findViewById(R.id.homeBtn).performClick();
        idle();
        assertTrue(browser.getTabs().isEmpty());
        assertFalse(first.isAdded() || second.isAdded());
        assertNull(backListener());
    }

    @Test
    public void settingsAndDownloadsPutTheBrowserAwayAndBringItBack() {
        BrowserTabFragment tab = open("https://example.com/");
        // Opening settings hides the tab and pauses its WebView, which the shadow records.
        activity.findViewById(R.id.btnSettings).performClick();
        idle();
        assertEquals(View.GONE, tab.getView().getVisibility());
        assertTrue(shadowOf((WebView) tab.getWebView()).wasOnPauseCalled());
        // Back removes the Settings fragment, shows the tab again and hands the back listener back
        // to it.
        back();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Settings"));
        assertEquals(View.VISIBLE, tab.getView().getVisibility());
        assertSame(tab, backListener());

        // Choosing downloads through bottomNav takes the same path as settings: the tab is hidden
        // and back brings it back.
        activity.bottomNav.setSelectedItemId(R.id.navDownloads);
        idle();
        assertEquals(View.GONE, tab.getView().getVisibility());
        back();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Downloads"));
        assertEquals(View.VISIBLE, tab.getView().getVisibility());
        assertSame(tab, backListener());
    }

    @Test
    public void tabsAreKeptWhenTheActivityIsRecreatedOrRestored() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().browserFragment.openUrl("https://example.com/");
        idle();
        // recreate destroys the activity and builds a new one from its saved state; counting
        // BrowserFragment instances shows restoring did not add a second manager beside the
        // restored one.
        controller.recreate(); // e.g. a configuration change
        idle();
        MainActivity recreated = controller.get();
        long managers = recreated.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BrowserFragment).count();
        assertEquals(1, managers);
        assertEquals(1, recreated.browserFragment.getTabs().size());

        // Saving to a bundle and building a new activity from it leaves nothing of the old objects
        // but what the bundle holds.
        Bundle state = new Bundle(); // the process dies and Android restores the activity
        controller.saveInstanceState(state);
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        idle();
        BrowserTabFragment tab = restored.browserFragment.getTabs().get(0);
        assertEquals("https://example.com/", tab.getUrl());
        // The restored tab must point at the new activity and claim the back listener, not keep
        // references to the destroyed one.
        assertSame(restored, tab.hostActivity);
        assertSame(tab, backListener());
    }

    // Job 2: search box.

    @Test
    public void searchBoxOpensWordsAndAddressesAndClears() {
        EditText input = activity.findViewById(R.id.inputURLText);
        View clear = activity.findViewById(R.id.clearBtn);
        // The clear button follows the box's text: setText alone changes its visibility, with no
        // idle needed.
        assertEquals(View.GONE, clear.getVisibility());
        input.setText("hello world");
        assertEquals(View.VISIBLE, clear.getVisibility());
        input.onEditorAction(EditorInfo.IME_ACTION_GO); // the listener gets a null KeyEvent
        idle();
        // Words become a search query with spaces encoded as %20 rather than +.
        assertEquals("https://www.google.com/search?q=hello%20world", current().getUrl());

        input.setText("example.com/x");
        activity.findViewById(R.id.searchBtn).performClick();
        idle();
        assertEquals("https://example.com/x", current().getUrl());
        assertEquals(2, browser.getTabs().size());

        clear.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void searchTellsAddressesFromWords() {
        EditText input = activity.findViewById(R.id.inputURLText);
        // Cases: a full http URL is kept as it is; surrounding spaces are trimmed before https is
        // added; & is encoded as %26; a dotted word followed by more words is still a search.
        String[][] cases = {
                {server.url("/a?b=c"), server.url("/a?b=c")},
                {"  m.example.org  ", "https://m.example.org"},
                {"cats & dogs", "https://www.google.com/search?q=cats%20%26%20dogs"},
                {"example.com is down", "https://www.google.com/search?q=example.com%20is%20down"},
        };
        for (String[] c : cases) {
            input.setText(c[0]);
            // A new SearchHandler is made each round, reading the box's current text.
            new SearchHandler(input, activity).perform();
            idle();
            assertEquals(c[0], c[1], current().getUrl());
        }
        // Blank input opens no tab, so the count still equals the number of cases.
        input.setText("   ");
        new SearchHandler(input, activity).perform();
        idle();
        assertEquals(cases.length, browser.getTabs().size());
    }

    // Job 3: shortcut buttons and VIEW intents.

    @Test
    public void shortcutButtonsOpenTheirSites() {
        int[] buttons = {R.id.instagramBtn, R.id.facebookBtn, R.id.twitterBtn, R.id.redditBtn,
                R.id.tumbleBtn, R.id.tiktokBtn, R.id.likee, R.id.fbWatch};
        List<String> opened = new ArrayList<>();
        // Each button opens a new tab; the list keeps their URLs in button order.
        for (int id : buttons) {
            activity.findViewById(id).performClick();
            idle();
            opened.add(current().getUrl());
        }
        assertEquals(Arrays.asList("https://www.instagram.com/", "https://www.facebook.com/",
                "https://twitter.com/explore", "https://www.reddit.com/", "https://www.tumblr.com/",
                "https://www.tiktok.com/", "https://www.snackvideo.com/foryou",
                "https://www.facebook.com/watch/"), opened);
        assertEquals(buttons.length, browser.getTabs().size());
    }

    @Test
    public void viewIntentOpensItsUrlInATab() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.net/v/1"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, view).setup();
        idle();
        // Running the lifecycle again after a stop must not open the intent's URL a second time,
        // so exactly one tab remains.
        controller.pause().stop().restart().start().resume(); // back from another screen
        idle();
        MainActivity main = controller.get();
        List<BrowserTabFragment> tabs = main.browserFragment.getTabs();
        assertEquals(1, tabs.size());
        assertEquals("https://example.net/v/1", tabs.get(0).getUrl());
    }

    // Job 4: history.

    @Test
    public void pageTitlesAreRecordedOncePerLink() {
        BrowserTabFragment tab = open(PAGE);
        WebView web = tab.getWebView();
        BrowserChromeClient chrome = (BrowserChromeClient) shadowOf(web).getWebChromeClient();
        // "Loading" then "Watch" for the same URL leave a single row for that link, holding the
        // later title.
        chrome.onReceivedTitle(web, "Loading");
        chrome.onReceivedTitle(web, "Watch");
        // loadUrl changes the shadow WebView's URL, so the next title belongs to a different link.
        web.loadUrl("https://www.example.com/other");
        chrome.onReceivedTitle(web, "Other");

        HistoryDatabase history = new HistoryDatabase(activity);
        // Ordering by rowid gives insertion order.
        try (Cursor rows = history.db.query("visited_pages", new String[]{"title", "link", "time"},
                null, null, null, null, "rowid")) {
            assertEquals(2, rows.getCount());
            rows.moveToFirst();
            assertEquals("Watch", rows.getString(0));
            assertEquals(PAGE, rows.getString(1));
            // The time is stored as text: a four-digit year, five two-digit fields and three
            // digits, separated by spaces.
            assertTrue(rows.getString(2).matches("\\d{4} \\d\\d \\d\\d \\d\\d \\d\\d \\d\\d \\d{3}"));
            rows.moveToNext();
            assertEquals("Other", rows.getString(0));
        } finally {
            history.close();
        }
    }

    // Job 5: video detection.

    @Test
    public void pageVideosAreFoundAndListed() throws Exception {
        BrowserTabFragment tab = open(PAGE);
        WebView web = tab.getWebView();
        WebViewClient client = client(tab);
        // Ordinary links return false, so the WebView loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.example.com/next"));
        client.onPageStarted(web, PAGE, null);
        assertEquals(View.VISIBLE, tab.progressBar.getVisibility());
        assertEquals(View.VISIBLE, tab.loadingBar.getVisibility());

        // Each resource load starts a background request to the server; await waits until both
        // answers were read and both videos listed.
        client.onLoadResource(web, server.url("/clip"));
        client.onLoadResource(web, server.url("/live"));
        await(() -> videos(tab).size() == 2);
        client.onPageFinished(web, PAGE);
        assertEquals(View.GONE, tab.progressBar.getVisibility());
        assertEquals(View.GONE, tab.loadingBar.getVisibility());

        VideoFoundList.VideoItem clip = video(tab, "/clip");
        VideoFoundList.VideoItem live = video(tab, "/live");
        // The name comes from the page title and the size from Content-Length, 1234; the type is
        // the MIME subtype, mp4 or webm; /live sent no length, so it is chunked with a null size.
        assertEquals(web.getTitle(), clip.getName());
        assertEquals("1234", clip.getSize());
        assertEquals("mp4", clip.getType());
        assertFalse(clip.getChunked());
        assertEquals("example.com", clip.getWebsite());
        assertEquals(PAGE, clip.getPage());
        assertTrue(live.getChunked());
        assertNull(live.getSize());
        assertEquals("webm", live.getType());

        // An activated button marks that videos were found; clicking it then opens the qualities
        // dialog rather than help.
        assertTrue(tab.getVideosFoundButton().isActivated());
        tab.getVideosFoundButton().performClick();
        idle();
        assertTrue(tab.qualitiesDialog.isShowing());
    }

    @Test
    public void blockedSitesAreRefused() {
        BrowserTabFragment tab = open(PAGE);
        WebView web = tab.getWebView();
        // true keeps the WebView from loading the link, and a toast explains why.
        assertTrue(client(tab).shouldOverrideUrlLoading(web, "https://m.youtube.com/watch?v=1"));
        assertEquals(activity.getString(R.string.blocked_site), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Setting the bar to GONE first shows that a blocked page reaching onPageStarted, for
        // example through a redirect, does not start the loading display.
        tab.progressBar.setVisibility(View.GONE);
        client(tab).onPageStarted(web, "https://www.youtube.com/", null); // e.g. a redirect
        assertEquals(activity.getString(R.string.blocked_site), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tab.progressBar.getVisibility());
    }

    @Test
    public void adHostsGetAnEmptyAnswerWhileTheBlockerIsOn() throws Exception {
        BrowserTabFragment tab = open(PAGE);
        WebView web = tab.getWebView();
        // A non-null response with an empty stream is used in place of the ad request; null lets
        // the WebView load the resource normally.
        WebResourceResponse blocked = client(tab).shouldInterceptRequest(web, request("https://ad.doubleclick.net/x.js"));
        assertNotNull(blocked);
        assertEquals(-1, blocked.getData().read());
        assertNull(client(tab).shouldInterceptRequest(web, request("https://www.example.com/app.js")));

        // The setting is read again on each request, so the same client answers differently once
        // the commit lands.
        activity.getSharedPreferences("settings", 0).edit()
                .putBoolean(activity.getString(R.string.adBlockON), false).commit();
        assertNull(client(tab).shouldInterceptRequest(web, request("https://ad.doubleclick.net/x.js")));
    }

    @Test
    public void otherResourcesAndRepeatedVideosAddNothing() throws Exception {
        BrowserTabFragment tab = open(PAGE);
        WebView web = tab.getWebView();
        client(tab).onLoadResource(web, server.url("/page"));
        // Waits until the server has answered the HTML request, then settle gives the check time
        // to finish; a text/html type adds no row.
        await(() -> served.get() == 1);
        settle();
        assertTrue(videos(tab).isEmpty());
        assertFalse(tab.getVideosFoundButton().isActivated());
        // With nothing found, the button opens the help dialog, recognised by its okayBtn.
        tab.getVideosFoundButton().performClick(); // no video: the help dialog
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.okayBtn));

        client(tab).onLoadResource(web, server.url("/clip"));
        // Loading the same link twice makes two requests, so served reaches 3, yet only one row is
        // kept for that link.
        client(tab).onLoadResource(web, server.url("/clip"));
        await(() -> served.get() == 3 && !videos(tab).isEmpty());
        settle();
        assertEquals(1, videos(tab).size());
    }

    // Job 6: the found-videos sheet.

    private void showInSheet(BrowserTabFragment tab, String name) {
        // Builds a row by hand instead of through detection, so the sheet can be tested without
        // header checks.
        VideoFoundList.VideoItem item = new VideoFoundList.VideoItem();
        item.setLink(server.url("/clip"));
        item.setName(name);
        item.setType("mp4");
        item.setSize("1234");
        item.setWebsite("facebook.com");
        item.setPage(PAGE);
        videos(tab).add(item);
        tab.getVideosFoundButton().performClick();
        idle();
    }

    private static View row(BrowserTabFragment tab) {
        RecyclerView list = tab.qualitiesDialog.findViewById(R.id.qualities_rv);
        // Row 0 has a view holder only once the dialog's list is laid out, which the idle in
        // showInSheet brings about.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static EditText findEditText(View view) {
        // Depth-first search for the first EditText in the dialog, since the test knows no id for
        // the rename field.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void foundVideoIsRenamedPreviewedAndDownloaded() throws Exception {
        // A waiting entry is saved first; the new download later lands at index 0 with the queue
        // at two, ahead of it.
        DownloadingQueues before = DownloadingQueues.QueuesLoader.load(activity);
        DownloadVideoData waiting = new DownloadVideoData();
        waiting.setName("waiting");
        before.getQueue().add(waiting);
        before.save(activity);
        BrowserTabFragment tab = open(PAGE);
        showInSheet(tab, "clip");

        row(tab).findViewById(R.id.videoFoundRename).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(rename.getWindow().getDecorView()).setText("My clip");
        // The positive button writes the new name into both the item and the visible row.
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("My clip", videos(tab).get(0).getName());
        assertEquals("My clip", ((TextView) row(tab).findViewById(R.id.videoFoundName)).getText().toString());

        // Play hides the sheet and shows the preview container; back then closes the preview
        // before anything else.
        row(tab).findViewById(R.id.videoFoundPlay).performClick();
        assertEquals(View.VISIBLE, tab.videoFoundContainer.getVisibility());
        assertFalse(tab.qualitiesDialog.isShowing());
        back();
        assertEquals(View.GONE, tab.videoFoundContainer.getVisibility());

        // The sheet is shown again because play dismissed it.
        tab.qualitiesDialog.show();
        row(tab).findViewById(R.id.videoFoundDownload).performClick();
        // Queuing finishes asynchronously; the item leaves the list once it is queued, which is
        // the signal to wait for.
        await(() -> videos(tab).isEmpty());
        assertEquals(activity.getString(R.string.download_started), ShadowToast.getTextOfLatestToast());
        List<DownloadVideoData> queue = DownloadingQueues.QueuesLoader.load(activity).getQueue();
        assertEquals(2, queue.size());
        DownloadVideoData queued = queue.get(0);
        assertEquals("My clip", queued.getName());
        assertEquals(server.url("/clip"), queued.getLink());
        assertEquals("1234", queued.getSize());
        assertEquals("facebook.com", queued.getWebsite());
        // The download service is started with link, name, type and page as string extras.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DownloadManager.class.getName(), service.getComponent().getClassName());
        assertEquals(server.url("/clip"), service.getStringExtra("link"));
        assertEquals("My clip", service.getStringExtra("name"));
        assertEquals("mp4", service.getStringExtra("type"));
        assertEquals(PAGE, service.getStringExtra("page"));
    }

    @Test
    public void foundVideoWithoutATypeIsNotQueued() throws Exception {
        BrowserTabFragment tab = open(PAGE);
        showInSheet(tab, "clip");
        // The type is cleared after the sheet opened; download then does nothing: the row stays,
        // no service starts, and the queue stays empty.
        videos(tab).get(0).setType(null);
        row(tab).findViewById(R.id.videoFoundDownload).performClick();
        settle();
        assertEquals(1, videos(tab).size());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
        assertTrue(DownloadingQueues.QueuesLoader.load(activity).getQueue().isEmpty());
    }

    @Test
    public void uniqueNameSkipsNamesTakenOnDiskAndInTheQueue() throws Exception {
        // The app's folder inside the public Download directory, where buildUniqueFileName looks
        // for taken names.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                activity.getString(R.string.app_name));
        assertTrue(folder.mkdirs() || folder.isDirectory());
        assertTrue(new File(folder, "clip.mp4").createNewFile());
        DownloadingQueues queues = new DownloadingQueues();
        // clip.mp4 exists, so the next free name is clip 1; for webm nothing with that extension
        // exists, so clip stays free.
        assertEquals("clip 1", queues.buildUniqueFileName("clip", "mp4"));
        assertEquals("clip", queues.buildUniqueFileName("clip", "webm"));

        DownloadVideoData queued = new DownloadVideoData();
        queued.setName("clip 1");
        queues.getQueue().add(queued);
        // The input is trimmed and the ? dropped before numbering; clip 1 is taken by the queued
        // item, so the answer is clip 2.
        assertEquals("clip 2", queues.buildUniqueFileName("  clip?", "mp4"));
        assertTrue(new File(folder, "clip 2.mp4").createNewFile());
        // Now clip.mp4 and clip 2.mp4 are on disk and clip 1 is queued, so numbering moves on to
        // 3.
        assertEquals("clip 3", queues.buildUniqueFileName("clip", "mp4"));
    }
}
