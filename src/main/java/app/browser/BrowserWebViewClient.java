/*
 * Watches three stages of a tab's loading: navigation, each request, and each loaded resource.
 * Checks on resources travel from the main thread to a cached pool of worker threads, where a
 * header-only request decides whether the link is a video. The result comes back to the main
 * thread through a Handler, which updates the fragment's found-videos list and button. The list is
 * only ever added to, and a link already present is skipped.
 */
package app.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import app.common.TrustAllHostnameVerifier;
import melnotix.videosaver.videodownloaderapp.R;

/**
 * Web client of one tab. Navigation stays in the WebView, except to the blocked sites, which are
 * refused with a message. While the ad blocker is on, requests to the ad hosts get an empty
 * answer. Every resource a page loads is checked with a request for its headers, off the main
 * thread; a video/* answer is added once, by link, to the tab's found videos.
 */
public final class BrowserWebViewClient extends WebViewClient {
    /**
     * A cached pool grows with the number of resources a page loads and reuses idle threads. The
     * threads are daemons, so they do not hold up shutdown.
     */
    private static final ExecutorService HEADER_CHECKS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "VideoHeaderCheck");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The tab whose bars, blocked list, SSL factory and found videos this client works with.
     */
    public final BrowserTabFragment fragment;
    /** The tab's root view; its context gives the preferences, resources and messages. */
    public final View view;
    /**
     * Read once from R.array.ad_hosts. matchesHost lowercases only the request host, so an entry
     * must be lowercase to match.
     */
    private final List<String> adHosts;

    public BrowserWebViewClient(BrowserTabFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
        this.adHosts = Arrays.asList(view.getResources().getStringArray(R.array.ad_hosts));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true cancels the navigation and leaves the current page on screen.
        if (isBlocked(url)) {
            showBlockedMessage();
            return true;
        }
        // Returning false lets the WebView load the url itself, so links stay inside the tab.
        return false;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // A blocked page can still arrive here, e.g. as the tab's first url or through a redirect.
        if (isBlocked(url)) {
            webView.stopLoading();
            showBlockedMessage();
            return;
        }
        // Both bars are reset here and hidden again in onPageFinished.
        if (fragment.progressBar != null) fragment.progressBar.setVisibility(View.VISIBLE);
        if (fragment.loadingBar != null) {
            fragment.loadingBar.setProgress(0);
            fragment.loadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (fragment.progressBar != null) fragment.progressBar.setVisibility(View.GONE);
        if (fragment.loadingBar != null) fragment.loadingBar.setVisibility(View.GONE);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // Runs off the main thread, once per request.
        if (isAdBlockOn() && matchesHost(request.getUrl().getHost(), adHosts)) {
            // This response has a status of 200 by default, so the ad request succeeds with an
            // empty body.
            return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
        }
        return super.shouldInterceptRequest(webView, request);
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
        // The page and its title can only be read here, on the main thread; the server is asked
        // on a worker thread.
        if (!URLUtil.isNetworkUrl(url)) return;
        // Read before leaving the main thread. Every network resource, including images and
        // scripts, gets its own header check.
        final String page = webView.getUrl();
        final String title = webView.getTitle();
        HEADER_CHECKS.execute(() -> checkForVideo(url, page, title));
    }

    private void checkForVideo(String link, String page, String title) {
        HttpURLConnection connection = null;
        try {
            // Opens a new connection for each resource, so every loaded network url costs one
            // extra request.
            connection = (HttpURLConnection) new URL(link).openConnection();
            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection https = (HttpsURLConnection) connection;
                SSLSocketFactory factory = fragment.getSslSocketFactory();
                // Without a factory from the fragment, the connection keeps its default one.
                if (factory != null) https.setSSLSocketFactory(factory);
                https.setHostnameVerifier(TrustAllHostnameVerifier.INSTANCE);
            }
            // Only the headers are read; disconnect drops the body.
            connection.connect();
            // Returns the raw header, for example "video/mp4; codecs=avc1", which the next lines
            // cut down to "video/mp4".
            String contentType = connection.getContentType();
            if (contentType == null) return;
            String mime = contentType.split(";")[0].trim().toLowerCase(Locale.ROOT);
            if (!mime.startsWith("video/")) return;

            VideoFoundList.VideoItem video = new VideoFoundList.VideoItem();
            video.setLink(link);
            video.setName(title);
            // Kept as the raw header text, which is null when the header is absent.
            video.setSize(connection.getHeaderField("Content-Length"));
            // e.g. video/mp4 -> mp4, video/x-matroska -> mkv where the platform knows the type.
            String type = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            // Without a platform extension the subtype is used instead, so video/x-foo gives
            // x-foo.
            video.setType(type != null ? type : mime.substring(mime.indexOf('/') + 1));
            video.setChunked("chunked".equalsIgnoreCase(connection.getHeaderField("Transfer-Encoding")));
            // The site is taken from the page, or from the link itself when the WebView had no
            // page url.
            String host = Uri.parse(page != null ? page : link).getHost();
            video.setWebsite(host != null && host.startsWith("www.") ? host.substring(4) : host);
            video.setPage(page);
            // addVideo changes views and the adapter, so it is posted to the main thread rather
            // than run on this worker.
            new Handler(Looper.getMainLooper()).post(() -> addVideo(video));
        } catch (IOException ignored) {
        } finally {
            // Disconnecting in finally releases the connection on every path, including the early
            // returns above.
            if (connection != null) connection.disconnect();
        }
    }

    /** On the main thread: adds the video unless its link is already listed, then lights the button. */
    private void addVideo(VideoFoundList.VideoItem video) {
        VideoFoundList list = fragment.foundVideosController;
        // Null before the tab's view is first created, in which case the video is dropped.
        if (list == null) return;
        // The duplicate scan and the add run under one lock on items. For example, a page that
        // requests the same mp4 twice yields one item.
        synchronized (list.items) {
            for (VideoFoundList.VideoItem item : list.items) {
                if (video.getLink().equals(item.getLink())) return;
            }
            list.items.add(video);
        }
        RecyclerView recyclerView = list.recyclerView;
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // The new item is always last, so its index is size - 1.
            recyclerView.getAdapter().notifyItemInserted(list.items.size() - 1);
        }
        fragment.updateFoundVideosView();
    }

    private boolean isAdBlockOn() {
        Context context = view.getContext();
        // Read on every intercepted request. With no stored value, ad blocking counts as on.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getBoolean(context.getString(R.string.adBlockON), true);
    }

    private boolean isBlocked(String url) {
        List<String> blockedSites = fragment.getBlockedSites();
        // A url without a host, such as about:blank, is never blocked.
        return url != null && blockedSites != null && matchesHost(Uri.parse(url).getHost(), blockedSites);
    }

    /** A host matches an entry or any subdomain of it: "m.example.com" matches "example.com". */
    private static boolean matchesHost(String host, List<String> hosts) {
        if (host == null) return false;
        host = host.toLowerCase(Locale.ROOT);
        for (String entry : hosts) {
            // With the entry "example.com", both "example.com" and "a.example.com" match, but
            // "badexample.com" does not, because the dot is required.
            if (host.equals(entry) || host.endsWith("." + entry)) return true;
        }
        return false;
    }

    private void showBlockedMessage() {
        Toast.makeText(view.getContext(), R.string.blocked_site, Toast.LENGTH_LONG).show();
    }
}
