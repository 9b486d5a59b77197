// Part of the stand-in for the app's web server (see AppServer): its bestapp endpoints, the offers
// of suggested apps from the table offers.tsv beside this file, and their icons. Not the server's
// code.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * GET bestapp/list/TAG/COUNTRY/APP_PACKAGE/?locale=..&metered=..&noAds=..: the offers of the
 * drawer category TAG ("all": every offer), each as {"offerId","packageName","label",
 * "description","downloadLink"} with offerId a string, in {"HTTPStatus":"200","data":[...]}.
 * GET bestapp/thumb/PACKAGE: the icon of an offered app, a PNG of its label's first letter on a
 * colour of its own; 404 for a package the table does not offer.
 */
final class OffersHandler implements HttpHandler {
    /** The offers table the server ships, relative to the project's folder. */
    static final Path TABLE = AppServer.DEFAULT_TABLE.resolveSibling("offers.tsv");

    private final List<String[]> rows = new ArrayList<>();

    OffersHandler() throws IOException {
        for (String line : Files.readAllLines(TABLE, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // /bestapp/list/TAG/COUNTRY/PACKAGE/
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length == 4 && "thumb".equals(parts[2])) {
            sendIcon(exchange, parts[3]);
            return;
        }
        if (parts.length < 6 || !"list".equals(parts[2])) {
            AppServer.reply(exchange, 404, AppServer.failure("404", "no such list"));
            return;
        }
        String tag = parts[3];
        List<Object> data = new ArrayList<>();
        for (String[] row : rows) {
            if ("all".equals(tag) || row[1].equalsIgnoreCase(tag)) {
                Map<String, Object> offer = new LinkedHashMap<>();
                offer.put("offerId", row[0]);
                offer.put("category", row[1]);
                offer.put("packageName", row[2]);
                offer.put("label", row[3]);
                offer.put("description", row[4]);
                offer.put("downloadLink", row[5]);
                data.add(offer);
            }
        }
        AppServer.reply(exchange, 200, AppServer.success(data));
    }

    private void sendIcon(HttpExchange exchange, String packageName) throws IOException {
        for (String[] row : rows) {
            if (row[2].equals(packageName)) {
                BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.getHSBColor((packageName.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
                g.fillOval(0, 0, 96, 96);
                g.setColor(Color.WHITE);
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 56));
                g.drawString(row[3].substring(0, 1), 28, 68);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.size());
                try (OutputStream out = exchange.getResponseBody()) {
                    png.writeTo(out);
                }
                return;
            }
        }
        AppServer.reply(exchange, 404, AppServer.failure("404", "no icon for " + packageName));
    }
}
