/*
 * Receives the server's reply as a String and takes no further action.
 */
package fenrelia.flower.core;

import com.android.volley.Response.Listener;

final class SuggestSuccessListener implements Listener {
    @Override
    public void onResponse(final Object response) {
        final String responseStr = (String) response;
    }
}
