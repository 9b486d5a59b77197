package fenrelia.flower.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import fenrelia.library.PrefsHelper;
import java.io.IOException;
import org.robolectric.RuntimeEnvironment;
import server.AppServer;

/**
 * The app's web server stand-in for the catalog tests: one on a free port of 127.0.0.1 for the
 * whole run (CatalogSync reads its address once per class load), pointed at by the "apiBaseUrl"
 * setting before each start.
 */
public final class CatalogServer {
    private static int port;
    private static AppServer server;

    private CatalogServer() {
    }

    /** The running server, started on the run's port if it is not running. */
    public static synchronized AppServer up() throws IOException {
        if (server == null) {
            server = AppServer.start(port);
            port = server.port();
        }
        return server;
    }

    /** Stops the server; the port stays the run's, for up(). */
    public static synchronized void down() throws IOException {
        up().stop();
        server = null;
    }

    /** Before a start: the app's API base URL is the server, online sorting as given. */
    public static AppServer pointApp(boolean onlineSorting) throws IOException {
        AppServer running = up();
        Context app = RuntimeEnvironment.getApplication();
        PrefsHelper.putStringPref(app, "apiBaseUrl", running.baseUrl());
        PrefsHelper.putBooleanPref(app, PrefsHelper.keyCanAccessAppList, onlineSorting);
        // CatalogSync keeps the address of its first load; a test class sharing this sandbox that
        // loaded it with another address would send the requests elsewhere.
        assertEquals(running.baseUrl() + "categorization/", CatalogSync.serverUrl);
        return running;
    }
}
