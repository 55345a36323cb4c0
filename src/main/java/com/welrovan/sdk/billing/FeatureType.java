/*
 * Billing features that can be named; subscriptions is the only one.
 */
package com.welrovan.sdk.billing;

public enum FeatureType {
    SUBSCRIPTIONS
}
