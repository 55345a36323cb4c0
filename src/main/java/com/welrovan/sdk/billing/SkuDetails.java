package com.welrovan.sdk.billing;

public class SkuDetails {
    public final String sku, itemType, title, price;

    public SkuDetails(String sku, String itemType, String title, String price) {
        this.sku = sku;
        this.itemType = itemType;
        this.title = title;
        this.price = price;
    }
}
