// Part of the stand-in for the app's web server (see AppServer): its lockscreen/list endpoint.
// Not the server's code.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Answers LockscreenSelector's catalogue request: GET lockscreen/list/[true/]STORE (true: the
 * free ones only) or lockscreen/list/tablet/ (the ones for tablets) with {"HTTPStatus":"200",
 * "data":[{"packageName","label","paid","thumbName","update_time","rating"}]}.
 */
final class LockscreenListHandler implements HttpHandler {
    final LockscreenCatalog catalog;

    LockscreenListHandler(LockscreenCatalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/lockscreen/list/".length());
        boolean tablet = path.startsWith("tablet");
        boolean freeOnly = path.startsWith("true/");
        AppServer.reply(exchange, 200, AppServer.success(catalog.list(freeOnly, tablet)));
    }
}
