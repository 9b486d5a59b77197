// Part of the stand-in for the app's web server (see AppServer): its categorization/suggest
// endpoint. Not the server's code.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records a SuggestRequest: the form field suggestion holds {"packages":[{"name","activities":
 * [{"name","category" or "category_extra"}]}]}, the category a user gave an app. Answers
 * {"HTTPStatus":"200","data":{"recorded":N}}; a suggestion that names no category is refused.
 */
final class SuggestHandler implements HttpHandler {
    final AppServer server;

    SuggestHandler(AppServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = FormBody.post(exchange);
        if (form == null) {
            return;
        }
        String suggestion = form.get("suggestion");
        if (suggestion == null) {
            AppServer.reply(exchange, 200, AppServer.failure("400", "suggestion missing"));
            return;
        }
        int recorded = 0;
        try {
            for (Object p : (List<?>) ((Map<?, ?>) Json.parse(suggestion)).get("packages")) {
                Map<?, ?> app = (Map<?, ?>) p;
                for (Object a : (List<?>) app.get("activities")) {
                    Map<?, ?> activity = (Map<?, ?>) a;
                    String key = activity.get("category") != null ? "category" : "category_extra";
                    Object category = activity.get(key);
                    if (category == null || app.get("name") == null) {
                        continue;
                    }
                    server.recordSuggestion(app.get("name") + "/" + activity.get("name") + " " + key + "=" + category);
                    recorded++;
                }
            }
        } catch (RuntimeException e) {
            AppServer.reply(exchange, 200, AppServer.failure("400", "suggestion is not a package list: " + e.getMessage()));
            return;
        }
        if (recorded == 0) {
            AppServer.reply(exchange, 200, AppServer.failure("400", "no category suggested"));
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("recorded", recorded);
        AppServer.reply(exchange, 200, AppServer.success(data));
    }
}
