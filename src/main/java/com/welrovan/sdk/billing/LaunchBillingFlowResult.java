/*
 * Adds the purchase screen's Intent to a response code; sdkPay starts that Intent only when the
 * code is 0.
 */
package com.welrovan.sdk.billing;

import android.content.Intent;

public class LaunchBillingFlowResult extends BillingResult {
    public final Intent buyIntent;

    public LaunchBillingFlowResult(int responseCode, Intent buyIntent) {
        super(responseCode);
        this.buyIntent = buyIntent;
    }
}
