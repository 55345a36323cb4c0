package com.welrovan.sdk.billing;

/** An owned product; a pay result's extras carry it under these names. */
public class Purchase {
    public static final String SKU = "productId", TOKEN = "purchaseToken", PAYLOAD = "developerPayload";

    public final String sku, itemType, token;

    public Purchase(String sku, String itemType, String token) {
        this.sku = sku;
        this.itemType = itemType;
        this.token = token;
    }
}
