package fenrelia.flower.core;

import c.a.c.x;

/**
 * Casts the response to String, so a non-String response throws ClassCastException.
 */
final class SuggestSuccessListener implements x {
    @Override
    public void a(final Object response) {
        final String responseStr = (String) response;
    }
}
