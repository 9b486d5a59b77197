/*
 * Builds a ResetPinHandler for the owner and queues a POST EmailRequest, made from the handler's
 * resetPassword value, on the app's shared Volley queue. Replies go to PinResponseHandler and
 * errors go to ErrorResponseListener.
 */
package fenrelia.flower.preferences;

import fenrelia.flower.AppContext;

class LoadRequestRunnable implements Runnable {
    final PasswordGuard owner;

    LoadRequestRunnable(PasswordGuard passwordGuard) {
        this.owner = passwordGuard;
    }

    @Override
    public void run() {
        ResetPinHandler handler = new ResetPinHandler(this.owner);
        EmailRequest request = new EmailRequest(handler, com.android.volley.Request.Method.POST, handler.resetPassword, new PinResponseHandler(handler), new ErrorResponseListener(handler));
        AppContext.getInstance().getRequestQueue().add(request);
    }
}
