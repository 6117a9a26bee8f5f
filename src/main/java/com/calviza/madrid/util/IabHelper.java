/*
 * Each call forwards to PlayBilling with this app's package name. startSetup and
 * launchPurchaseFlow both call their listener before returning, passing an IabResult built from
 * the billing response code.
 */
package com.calviza.madrid.util;

import android.content.Context;

import com.android.vending.billing.PlayBilling;

/**
 * The app's helper around the Play Store's billing service: sets it up, tells whether a SKU is
 * owned and buys one.
 */
public class IabHelper {
    /**
     * The billing response code for success; result() and IabResult.isSuccess compare against it.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    private final String mPackageName;

    public interface OnIabSetupFinishedListener {
        public void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        public void onIabPurchaseFinished(IabResult result);
    }

    public IabHelper(Context context) {
        // Only the package name is kept, not the Context.
        mPackageName = context.getPackageName();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(result(PlayBilling.isBillingSupported(mPackageName), "Setup successful."));
    }

    public boolean isOwned(String sku) {
        return PlayBilling.isOwned(mPackageName, sku);
    }

    public void launchPurchaseFlow(String sku, OnIabPurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(result(PlayBilling.buy(mPackageName, sku), "Purchase successful."));
    }

    /**
     * Code 0 gets the given success text; any other code, e.g. 7, gets "Billing response: 7".
     */
    private static IabResult result(int response, String success) {
        return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? success : "Billing response: " + response);
    }
}
