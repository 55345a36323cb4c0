/*
 * Declares the billing operations a backend must provide: a readiness check, consuming a purchase
 * token, listing purchases, querying SKU details, launching a purchase and checking feature
 * support; every method except isReady can throw ServiceConnectionException.
 */
package com.welrovan.sdk.billing;

import com.welrovan.sdk.billing.exceptions.ServiceConnectionException;

import java.util.List;

public interface Repository {
    boolean isReady();

    BillingResult consumeAsync(String token) throws ServiceConnectionException;

    PurchasesResult getPurchases(String skuType) throws ServiceConnectionException;

    SkuDetailsResult querySkuDetailsAsync(String skuType, List<String> skus)
            throws ServiceConnectionException;

    /**
     * Takes a developer address and a store address in addition to the SKU, its type and a
     * payload.
     */
    LaunchBillingFlowResult launchBillingFlow(String sku, String skuType, String payload,
                                              String developerAddress, String storeAddress) throws ServiceConnectionException;

    BillingResult isFeatureSupported(FeatureType feature) throws ServiceConnectionException;
}
