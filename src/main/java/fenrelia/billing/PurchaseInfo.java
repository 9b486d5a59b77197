/*
 * Holds one purchase's type and raw JSON, parsing the JSON once for productId, which
 * PurchaseFinishedListener matches against the pro product.
 */
package fenrelia.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseInfo {
    String type;
    String json;
    String productId;

    public PurchaseInfo(String type, String json, String signature) throws JSONException {
        this.type = type;
        this.json = json;
        // Malformed JSON throws JSONException, and a missing productId yields an empty string;
        // productId is the only parsed value stored.
        JSONObject o = new JSONObject(this.json);
        o.optString("orderId");
        o.optString("packageName");
        productId = o.optString("productId");
        o.optLong("purchaseTime");
        o.optInt("purchaseState");
        o.optString("developerPayload");
        o.optString("token", o.optString("purchaseToken"));
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + this.type + "):" + this.json;
    }
}
