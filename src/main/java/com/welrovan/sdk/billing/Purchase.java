package com.welrovan.sdk.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** An owned product; its JSON is what the wallet returns as the pay result's purchase data. */
public class Purchase {
    public static final String EXTRA_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    public final String sku, itemType, token, developerPayload;

    public Purchase(String sku, String itemType, String token, String developerPayload) {
        this.sku = sku;
        this.itemType = itemType;
        this.token = token;
        this.developerPayload = developerPayload;
    }

    public static Purchase fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        return new Purchase(o.getString("productId"), o.getString("itemType"),
                o.getString("purchaseToken"), o.optString("developerPayload"));
    }

    public String toJson() throws JSONException {
        return new JSONObject().put("productId", sku).put("itemType", itemType)
                .put("purchaseToken", token).put("developerPayload", developerPayload).toString();
    }
}
