/*
 * Response code plus product details; fetchPaymentItemDetails forwards the code and turns each
 * detail into one JSON item.
 */
package com.welrovan.sdk.billing;

import java.util.List;

public class SkuDetailsResult extends BillingResult {
    public final List<SkuDetails> skuDetailsList;

    public SkuDetailsResult(int responseCode, List<SkuDetails> skuDetailsList) {
        super(responseCode);
        this.skuDetailsList = skuDetailsList;
    }
}
