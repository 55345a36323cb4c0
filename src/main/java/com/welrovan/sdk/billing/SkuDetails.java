/*
 * Product id, display title and price text, copied into each item of the product list sent to the
 * engine.
 */
package com.welrovan.sdk.billing;

public class SkuDetails {
    public final String sku, title, price;

    public SkuDetails(String sku, String title, String price) {
        this.sku = sku;
        this.title = title;
        this.price = price;
    }
}
