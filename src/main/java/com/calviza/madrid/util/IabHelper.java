package com.calviza.madrid.util;

import android.content.Context;

import com.android.vending.billing.PlayBilling;

/**
 * The app's helper around the Play Store's billing service: sets it up, tells whether a SKU is
 * owned and buys one.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    private final String mPackageName;

    public interface OnIabSetupFinishedListener {
        public void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        public void onIabPurchaseFinished(IabResult result, String sku);
    }

    public IabHelper(Context context) {
        mPackageName = context.getPackageName();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        int response = PlayBilling.isBillingSupported(mPackageName);
        listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                ? "Setup successful." : "Billing is not available: " + response));
    }

    public boolean isOwned(String sku) {
        return PlayBilling.isOwned(mPackageName, sku);
    }

    public void launchPurchaseFlow(String sku, OnIabPurchaseFinishedListener listener) {
        int response = PlayBilling.buy(mPackageName, sku);
        listener.onIabPurchaseFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                ? "Purchase successful." : "Purchase not completed: " + response), sku);
    }
}
