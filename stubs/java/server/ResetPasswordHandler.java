// Part of the stand-in for the app's web server (see AppServer): its hiddenApps/resetPassword
// endpoint, which resets the PIN of the app's hidden apps and mails it to the user's recovery
// address. This machine sends no mail; the mail is written to the server's output instead. Not
// the server's code.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records a reset request (form field email, sent by the app's EmailRequest), makes a new
 * four-digit PIN, mails it and answers {"HTTPStatus":"200","data":{"email","newPin"}}, which the
 * app stores as its new PIN. A second request for an address that already has a new PIN is
 * refused with a message, as the app tells its user ("You already requested a new pin").
 */
final class ResetPasswordHandler implements HttpHandler {
    final AppServer server;
    private final Map<String, String> sent = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    ResetPasswordHandler(AppServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = FormBody.post(exchange);
        if (form == null) {
            return;
        }
        String email = form.get("email");
        if (email == null || !email.contains("@")) {
            AppServer.reply(exchange, 200, AppServer.failure("400", "no recovery email"));
            return;
        }
        String pin;
        synchronized (sent) {
            if (sent.containsKey(email)) {
                AppServer.reply(exchange, 200, AppServer.failure("429", "a new pin was already sent"));
                return;
            }
            pin = String.format("%04d", random.nextInt(10000));
            sent.put(email, pin);
        }
        System.out.println("AppServer: mail to " + email + ": your new pin is " + pin);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("email", email);
        data.put("newPin", pin);
        AppServer.reply(exchange, 200, AppServer.success(data));
    }
}
