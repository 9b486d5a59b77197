// Part of the stand-in for the app's web server (see AppServer): its categorization/catalogs
// endpoint. Not the server's code.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers a CatalogRequest: reads the form fields appList and country, and gives every activity
 * sent the category and category_extra its package has in the table, both "" for a package the
 * table lacks. The answer is {"HTTPStatus":"200","data":{"packages":[{"name","activities":[{"name",
 * "category","category_extra"}]}]}}, the shape CatalogSync.parseCatalogResponse reads.
 */
final class CatalogHandler implements HttpHandler {
    final AppServer server;

    CatalogHandler(AppServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = FormBody.post(exchange);
        if (form == null) {
            return;
        }
        String appList = form.get("appList");
        if (appList == null) {
            AppServer.reply(exchange, 200, AppServer.failure("400", "appList missing"));
            return;
        }
        List<Object> answered = new ArrayList<>();
        try {
            for (Object sent : (List<?>) ((Map<?, ?>) Json.parse(appList)).get("packages")) {
                answered.add(categorise((Map<?, ?>) sent));
            }
        } catch (RuntimeException e) {
            AppServer.reply(exchange, 200, AppServer.failure("400", "appList is not a package list: " + e.getMessage()));
            return;
        }
        System.out.println("AppServer: catalogs, " + answered.size() + " packages, country " + form.get("country"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("packages", answered);
        AppServer.reply(exchange, 200, AppServer.success(data));
    }

    private Map<String, Object> categorise(Map<?, ?> sent) {
        String name = (String) sent.get("name");
        if (name == null) {
            throw new IllegalArgumentException("a package without a name");
        }
        String[] row = server.table.find(name);
        List<Object> activities = new ArrayList<>();
        for (Object a : (List<?>) sent.get("activities")) {
            Map<String, Object> activity = new LinkedHashMap<>();
            activity.put("name", ((Map<?, ?>) a).get("name"));
            activity.put("category", row == null ? "" : row[0]);
            activity.put("category_extra", row == null ? "" : row[1]);
            activities.add(activity);
        }
        server.recordCatalogued(name);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("name", name);
        answer.put("activities", activities);
        return answer;
    }
}
