package com.welrovan.sdk.billing;

import android.content.Intent;

/** With OK, buyIntent is the wallet's payment screen, to start for result. */
public class LaunchBillingFlowResult extends BillingResult {
    public final Intent buyIntent;

    public LaunchBillingFlowResult(int responseCode, Intent buyIntent) {
        super(responseCode);
        this.buyIntent = buyIntent;
    }
}
