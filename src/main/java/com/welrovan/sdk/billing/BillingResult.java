package com.welrovan.sdk.billing;

/** A billing call's answer: 0 is OK, anything else the failure code. */
public class BillingResult {
    public static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_NOT_OWNED = 8;

    public final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }
}
