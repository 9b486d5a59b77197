// Part of the stand-in for the app's web server (see AppServer): reading the form posts the app
// sends. Not the server's code.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The fields of an application/x-www-form-urlencoded body, as Volley's StringRequest encodes
 * getParams() (UTF-8).
 */
final class FormBody {
    private FormBody() {
    }

    /**
     * The fields of a POST request; null, with a 405 answer sent, for any other method.
     */
    static Map<String, String> post(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            AppServer.reply(exchange, 405, AppServer.failure("405", "POST only"));
            return null;
        }
        return read(exchange.getRequestBody());
    }

    private static Map<String, String> read(InputStream body) throws IOException {
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }
}
