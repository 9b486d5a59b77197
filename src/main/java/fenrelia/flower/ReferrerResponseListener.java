/*
 * Receives the body of a successful referrer request, which StringRequest delivers as a String.
 */
package fenrelia.flower;

class ReferrerResponseListener implements com.android.volley.Response.Listener {
    ReferrerResponseListener(IntentReceiver intentReceiver) {
    }

    @Override
    public void onResponse(Object result) {
        String response = (String) result;
    }
}
