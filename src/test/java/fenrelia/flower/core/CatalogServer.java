package fenrelia.flower.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import fenrelia.library.PrefsHelper;
import java.io.IOException;
import org.robolectric.RuntimeEnvironment;
import server.AppServer;

/**
 * The app's web server stand-in for the catalog tests: one on a free port of 127.0.0.1 per
 * Robolectric sandbox, as CatalogSync, loaded once per sandbox, keeps the address it read first.
 * Each test points the "apiBaseUrl" setting at it before the start.
 */
public final class CatalogServer {
    private static AppServer server;

    private CatalogServer() {
    }

    private static synchronized AppServer up() throws IOException {
        if (server == null) {
            server = AppServer.start(0);
        }
        return server;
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
