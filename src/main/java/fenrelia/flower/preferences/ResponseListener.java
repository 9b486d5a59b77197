package fenrelia.flower.preferences;

final class ResponseListener implements c.a.c.x {
    final ThemeItem listener;

    ResponseListener(ThemeItem listener) {
        this.listener = listener;
    }

    @Override
    public void a(Object response) {
        // The response must be a String, or this cast throws ClassCastException.
        String path = (String) response;
        String type = this.listener.packageName;
    }
}
