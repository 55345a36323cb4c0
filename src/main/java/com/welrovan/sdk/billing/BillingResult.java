package com.welrovan.sdk.billing;

/** A billing call's answer: 0 is OK, anything else the failure code. */
public class BillingResult {
    public final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }
}
