// Part of the stand-in for the app's web server (see AppServer): the theme thumbnails it serves
// from thumbs/ beside this file. Not the server's code.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * GET static/themes/thumb/PACKAGE: the theme's thumbnail, thumbs/PACKAGE.png, as image/png; 404
 * when the server has none.
 */
final class ThemeThumbHandler implements HttpHandler {
    static final Path THUMBS = Paths.get("stubs", "java", "server", "thumbs");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String packageName = exchange.getRequestURI().getPath().replaceFirst("^/static/themes/thumb/", "");
        Path file = THUMBS.resolve(packageName + ".png");
        if (packageName.contains("/") || !Files.isRegularFile(file)) {
            byte[] message = ("no thumbnail of " + packageName).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, message.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(message);
            }
            return;
        }
        byte[] png = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png);
        }
    }
}
