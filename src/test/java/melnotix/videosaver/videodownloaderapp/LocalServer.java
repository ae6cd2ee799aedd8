/*
 * Wraps the JDK's built-in HttpServer on loopback with port 0, so the system picks a free port.
 * url builds addresses from the port actually bound, and close stops the server.
 */
package melnotix.videosaver.videodownloaderapp;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/** A small HTTP server on 127.0.0.1 that a test starts, gives handlers, and closes. */
public final class LocalServer implements AutoCloseable {
    private final HttpServer server;

    public LocalServer() throws IOException {
        // A backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    public LocalServer serve(String path, HttpHandler handler) {
        server.createContext(path, handler);
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // Stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }
}
