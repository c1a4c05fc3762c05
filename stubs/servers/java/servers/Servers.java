// Starts the replacement servers in-process on 127.0.0.1 (backend and Google's web services on one HTTP server, tracking socket.io on Jetty) and points the app's address settings at them.
package servers;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * {@link #start()} starts the servers once and sets the system properties {@code welsadex.backend},
 * {@code welsadex.google} and {@code welsadex.socket} to their base URLs; called again, it puts their state
 * back to the seed data. {@link #stop()} stops them and clears the properties.
 */
public final class Servers {
    private static Servers running;
    private static HttpServer http;
    private static Backend backendData;
    private static Tracking tracking;

    /** Base URLs, each ending in "/". */
    public final String backend, google, socket;
    public final int httpPort, socketPort;

    private Servers(int httpPort, int socketPort) {
        this.httpPort = httpPort;
        this.socketPort = socketPort;
        backend = "http://127.0.0.1:" + httpPort + "/";
        // Google's web services answer here on the backend's own port, under /maps/, not on
        // Google's hosts.
        google = backend;
        socket = "http://127.0.0.1:" + socketPort + "/";
    }

    public static synchronized Servers start() {
        if (running == null) {
            try {
                backendData = new Backend();
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                http.createContext("/", backendData);
                http.createContext("/maps/", new GoogleMaps(backendData));
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                http.start();
                tracking = new Tracking();
                running = new Servers(http.getAddress().getPort(), tracking.start());
            } catch (Exception e) {
                throw new IllegalStateException("the replacement servers did not start", e);
            }
        } else {
            backendData.reset();
            tracking.reset();
        }
        System.setProperty("welsadex.backend", running.backend);
        System.setProperty("welsadex.google", running.google);
        System.setProperty("welsadex.socket", running.socket);
        return running;
    }
}
