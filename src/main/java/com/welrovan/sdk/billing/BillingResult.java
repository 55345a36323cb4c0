/*
 * Response code of a billing call; the shell treats 0 as success and forwards other values
 * unchanged.
 */
package com.welrovan.sdk.billing;

public class BillingResult {
    public final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }
}
