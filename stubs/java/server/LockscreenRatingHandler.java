// Part of the stand-in for the app's web server (see AppServer): its lockscreen/increaserating
// endpoint. Not the server's code.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counts a rating request, lockscreen/increaserating/PACKAGE, which the app sends when a user
 * opens a lock screen's store page: answers {"HTTPStatus":"200","data":{"packageName","rating"}}
 * with the new count, or a 404 status for a package the catalogue lacks.
 */
final class LockscreenRatingHandler implements HttpHandler {
    final LockscreenCatalog catalog;

    LockscreenRatingHandler(LockscreenCatalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String packageName = exchange.getRequestURI().getPath().substring("/lockscreen/increaserating/".length());
        int rating = catalog.rate(packageName);
        if (rating < 0) {
            AppServer.reply(exchange, 200, AppServer.failure("404", "no lock screen " + packageName));
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("packageName", packageName);
        data.put("rating", String.valueOf(rating));
        AppServer.reply(exchange, 200, AppServer.success(data));
    }
}
