/*
 * Purchases live in memory under their token, so consuming an unknown token gives 8. Product
 * details come from the wallet_catalog resource, whose pipe-separated entries start with the id.
 * Every feature query gives 3.
 */
package com.welrovan.sdk.billing;

import android.content.Context;
import android.content.Intent;

import com.norneto.snake.gp.R;
import com.welrovan.billing.sdk.BuildConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the wallet's billing service. Unpaid: the flow is refused (3). Only tests override paid();
 * then the product is owned at once, and the buy intent carries it as the wallet's result would.
 */
public class WalletBillingService implements Repository {
    private final Context context;
    private final Map<String, Purchase> owned = new LinkedHashMap<>();

    public WalletBillingService(Context context) { this.context = context.getApplicationContext(); }

    protected boolean paid() { return false; }

    @Override public boolean isReady() { return true; }

    @Override public synchronized BillingResult consumeAsync(String token) {
        return new BillingResult(owned.remove(token) != null ? 0 : 8);
    }

    @Override public synchronized PurchasesResult getPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : owned.values()) if (p.itemType.equals(skuType)) list.add(p);
        return new PurchasesResult(0, list);
    }

    @Override public SkuDetailsResult querySkuDetailsAsync(String skuType, List<String> skus) {
        List<SkuDetails> list = new ArrayList<>();
        for (String item : context.getResources().getStringArray(R.array.wallet_catalog)) {
            String[] f = item.split("\\|");
            if (skus.contains(f[0])) list.add(new SkuDetails(f[0], f[1], f[2]));
        }
        return new SkuDetailsResult(0, list);
    }

    @Override public synchronized LaunchBillingFlowResult launchBillingFlow(String sku, String skuType, String payload,
            String developerAddress, String storeAddress) {
        if (!paid()) return new LaunchBillingFlowResult(3, null);
        Purchase p = new Purchase(sku, skuType, UUID.randomUUID().toString());
        owned.put(p.token, p);
        return new LaunchBillingFlowResult(0, new Intent(BuildConfig.WELROVAN_WALLET_IAB_BIND_ACTION)
                .setPackage(BuildConfig.WELROVAN_WALLET_PACKAGE_NAME)
                .putExtra(Purchase.SKU, sku).putExtra(Purchase.TOKEN, p.token).putExtra(Purchase.PAYLOAD, payload));
    }

    @Override public BillingResult isFeatureSupported(FeatureType feature) { return new BillingResult(3); }
}
