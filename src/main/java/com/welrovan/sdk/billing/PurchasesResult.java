/*
 * Response code plus owned purchases; isPreRegister scans the list for the pre-registration
 * product.
 */
package com.welrovan.sdk.billing;

import java.util.List;

public class PurchasesResult extends BillingResult {
    public final List<Purchase> purchases;

    public PurchasesResult(int responseCode, List<Purchase> purchases) {
        super(responseCode);
        this.purchases = purchases;
    }
}
