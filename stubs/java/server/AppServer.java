// Stand-in for the app's web server, the API whose addresses RemoteConfig.getApiUrl builds from the
// "apiBaseUrl" setting. That server can't be had; this one does its work on this machine, in plain
// Java (com.sun.net.httpserver), on 127.0.0.1 and the port it is given. Written from the app's
// requests and the answers its code parses; not the server's code.
//
// Endpoints:
//   POST categorization/catalogs  form fields appList (JSON {"packages":[{"name","activities":[{"name"}]}]})
//                                 and country; answers each activity's category from the table
//                                 (CategoryTable, categories.tsv beside this file).
//   POST categorization/suggest   form field suggestion (the same JSON, each activity with a category or
//                                 a category_extra); records each suggestion.
//   GET  bestapp/list/TAG/...     the offers of a drawer category (OffersHandler, offers.tsv).
//   POST adv/referrer             form fields referrer, packagename: records the install referrer.
//   GET lockscreen/list/[true/]STORE and lockscreen/list/tablet/, lockscreen/increaserating/PACKAGE:
//                                 the lock-screen catalogue (LockscreenCatalog, lockscreens.tsv).
//
// Start: mvn -q compile && java -cp target/classes server.AppServer 8080 [table.tsv]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's web server on 127.0.0.1: it categorises the packages the app sends from its table and
 * records the categories users suggest. Answers carry the app's own status field ("HTTPStatus":
 * "200" with "data", or another status with "message"), as the app's parsers read them.
 */
public final class AppServer {
    /** The table the server ships, relative to the project's folder. */
    public static final Path DEFAULT_TABLE = Paths.get("stubs", "java", "server", "categories.tsv");

    private final HttpServer http;
    final CategoryTable table;
    private final List<String> catalogued = new ArrayList<>();
    private final List<String> suggestions = new ArrayList<>();
    private final List<String> referrers = new ArrayList<>();

    private AppServer(HttpServer http, CategoryTable table) {
        this.http = http;
        this.table = table;
    }

    /**
     * Starts a server on 127.0.0.1 and the port (0: any free one) with the shipped table.
     */
    public static AppServer start(int port) throws IOException {
        return start(port, DEFAULT_TABLE);
    }

    public static AppServer start(int port, Path tableFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AppServer server = new AppServer(http, new CategoryTable(tableFile));
        http.createContext("/categorization/catalogs", new CatalogHandler(server));
        http.createContext("/categorization/suggest", new SuggestHandler(server));
        http.createContext("/bestapp/", new OffersHandler());
        http.createContext("/adv/referrer", new ReferrerHandler(server));
        http.createContext("/themes/list/", new ThemeListHandler());
        http.createContext("/static/themes/thumb/", new ThemeThumbHandler());
        http.createContext("/hiddenApps/resetPassword", new ResetPasswordHandler(server));
        LockscreenCatalog lockscreens = new LockscreenCatalog(LockscreenCatalog.FILE);
        http.createContext("/lockscreen/list/", new LockscreenListHandler(lockscreens));
        http.createContext("/lockscreen/increaserating/", new LockscreenRatingHandler(lockscreens));
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * The address to give the app as its "apiBaseUrl".
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The packages the app has sent to be categorised, in order of arrival.
     */
    public synchronized List<String> catalogued() {
        return new ArrayList<>(catalogued);
    }

    /**
     * The suggestions recorded so far, each as "package/activity category=NAME" or
     * "package/activity category_extra=NAME".
     */
    public synchronized List<String> suggestions() {
        return new ArrayList<>(suggestions);
    }

    /**
     * The install referrers reported so far, each as "PACKAGE REFERRER".
     */
    public synchronized List<String> referrers() {
        return new ArrayList<>(referrers);
    }

    synchronized void recordReferrer(String referrer) {
        referrers.add(referrer);
    }

    synchronized void recordCatalogued(String packageName) {
        catalogued.add(packageName);
    }

    synchronized void recordSuggestion(String suggestion) {
        suggestions.add(suggestion);
        System.out.println("AppServer: suggestion " + suggestion);
    }

    static Map<String, Object> success(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("HTTPStatus", "200");
        body.put("data", data);
        return body;
    }

    /**
     * A refusal the app reads from the body: its status and a message; the HTTP exchange itself
     * succeeds, as the app's parsers expect.
     */
    static Map<String, Object> failure(String status, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("HTTPStatus", status);
        body.put("message", message);
        return body;
    }

    static void reply(HttpExchange exchange, int code, Map<String, Object> body) throws IOException {
        byte[] bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Runs the server until the process is stopped: {@code AppServer PORT [TABLE]}.
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java -cp target/classes server.AppServer PORT [TABLE.tsv]");
            System.exit(2);
        }
        Path table = args.length > 1 ? Paths.get(args[1]) : DEFAULT_TABLE;
        AppServer server = start(Integer.parseInt(args[0]), table);
        System.out.println("AppServer: the app's web server (stand-in) on " + server.baseUrl()
                + " with " + server.table.size() + " packages from " + table);
    }
}
