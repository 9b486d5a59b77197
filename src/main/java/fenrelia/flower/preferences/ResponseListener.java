package fenrelia.flower.preferences;

/**
 * Receives a Volley response for a theme item, casting the response to a String and reading the
 * item's package name.
 */
final class ResponseListener implements com.android.volley.Response.Listener {
    final ThemeItem listener;

    ResponseListener(ThemeItem listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Object response) {
        String path = (String) response;
        String type = this.listener.packageName;
    }
}
