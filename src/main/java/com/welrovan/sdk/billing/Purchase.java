package com.welrovan.sdk.billing;

/** An owned product. The pay result's extras carry it under the three names below. */
public class Purchase {
    public static final String SKU = "productId", TOKEN = "purchaseToken", PAYLOAD = "developerPayload";

    public final String sku, itemType, token, developerPayload;

    public Purchase(String sku, String itemType, String token, String developerPayload) {
        this.sku = sku;
        this.itemType = itemType;
        this.token = token;
        this.developerPayload = developerPayload;
    }
}
