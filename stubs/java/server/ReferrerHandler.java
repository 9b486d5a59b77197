// Part of the stand-in for the app's web server (see AppServer): its adv/referrer endpoint, where
// the app reports the install referrer the Play Store gave it. Not the server's code.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records a ReferrerRequest: form fields referrer and packagename. Answers
 * {"HTTPStatus":"200","data":{"recorded":1}}; a request without a referrer is refused.
 */
final class ReferrerHandler implements HttpHandler {
    final AppServer server;

    ReferrerHandler(AppServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = FormBody.post(exchange);
        if (form == null) {
            return;
        }
        String referrer = form.get("referrer");
        if (referrer == null) {
            AppServer.reply(exchange, 200, AppServer.failure("400", "referrer missing"));
            return;
        }
        server.recordReferrer(form.get("packagename") + " " + referrer);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("recorded", 1);
        AppServer.reply(exchange, 200, AppServer.success(data));
    }
}
