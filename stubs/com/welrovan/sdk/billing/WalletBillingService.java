package com.welrovan.sdk.billing;

import android.content.Context;
import android.content.Intent;

import com.norneto.snake.gp.R;
import com.welrovan.billing.sdk.BuildConfig;
import com.welrovan.sdk.billing.exceptions.ServiceConnectionException;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the wallet app's billing service (a billing service is not rebuilt here). It
 * answers unpaid: launchBillingFlow is refused and nothing is bought. Only code among the tests
 * overrides paid(); a paid flow owns the product at once and puts its purchase data in the buy
 * intent, as the wallet's payment screen would return it. Titles and prices come from the
 * store listing in R.array.wallet_catalog.
 */
public class WalletBillingService implements Repository {
    private final Context context;
    private final Map<String, Purchase> owned = new LinkedHashMap<>();

    public WalletBillingService(Context context) {
        this.context = context.getApplicationContext();
    }

    protected boolean paid() {
        return false;
    }

    @Override public boolean isReady() {
        return true;
    }

    @Override public synchronized BillingResult consumeAsync(String token) {
        return new BillingResult(owned.remove(token) != null ? BillingResult.OK : BillingResult.ITEM_NOT_OWNED);
    }

    @Override public synchronized PurchasesResult getPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : owned.values()) {
            if (p.itemType.equals(skuType)) list.add(p);
        }
        return new PurchasesResult(BillingResult.OK, list);
    }

    @Override public SkuDetailsResult querySkuDetailsAsync(String skuType, List<String> skus) {
        List<SkuDetails> list = new ArrayList<>();
        for (String item : context.getResources().getStringArray(R.array.wallet_catalog)) {
            String[] f = item.split("\\|");
            if (skus.contains(f[0])) list.add(new SkuDetails(f[0], skuType, f[1], f[2]));
        }
        return new SkuDetailsResult(BillingResult.OK, list);
    }

    @Override public synchronized LaunchBillingFlowResult launchBillingFlow(String sku, String skuType, String payload,
            String developerAddress, String storeAddress) throws ServiceConnectionException {
        if (!paid()) return new LaunchBillingFlowResult(BillingResult.BILLING_UNAVAILABLE, null);
        Purchase p = new Purchase(sku, skuType, UUID.randomUUID().toString(), payload);
        owned.put(p.token, p);
        try {
            return new LaunchBillingFlowResult(BillingResult.OK, new Intent(BuildConfig.WELROVAN_WALLET_IAB_BIND_ACTION)
                    .setPackage(BuildConfig.WELROVAN_WALLET_PACKAGE_NAME)
                    .putExtra(Purchase.EXTRA_PURCHASE_DATA, p.toJson()));
        } catch (JSONException e) {
            throw new ServiceConnectionException(e.getMessage());
        }
    }

    @Override public BillingResult isFeatureSupported(FeatureType feature) {
        return new BillingResult(BillingResult.BILLING_UNAVAILABLE);
    }
}
