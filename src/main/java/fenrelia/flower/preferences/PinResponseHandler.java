/*
 * Turns the server reply into a result code and passes it to showResetResult: -1 for a null reply,
 * -2 for JSON that cannot be parsed or lacks a field, -3 for an HTTPStatus other than "200", and 0
 * otherwise.
 */
package fenrelia.flower.preferences;

import org.json.JSONException;
import org.json.JSONObject;

class PinResponseHandler implements com.android.volley.Response.Listener {
    final ResetPinHandler target;

    PinResponseHandler(ResetPinHandler resetPinHandler) {
        this.target = resetPinHandler;
    }

    @Override
    public void onResponse(Object response) {
        // The response must be a String, or the cast throws ClassCastException.
        String jsonString = (String) response;
        ResetPinHandler target = this.target;
        int result = 0;
        if (jsonString == null) {
            result = -1;
        } else {
            try {
                JSONObject jObj = new JSONObject(jsonString);
                // HTTPStatus is compared as the string "200", not as a number.
                if (jObj.getString("HTTPStatus").equals("200")) {
                    JSONObject data = jObj.getJSONObject("data");
                    String email = data.getString("email");
                    String newPin = data.getString("newPin");
                    // newPin is taken only when the returned "email" equals target.owner.recoveryEmail.
                    // Otherwise the result stays 0 and nothing changes.
                    if (email.equals(target.owner.recoveryEmail)) {
                        target.pin = newPin;
                    }
                } else {
                    // getString throws JSONException when "message" is absent, which turns the
                    // result into -2 instead of -3.
                    jObj.getString("message");
                    result = -3;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = -2;
            }
        }
        this.target.showResetResult(result);
    }
}
