/*
 * Stand-in for the Play Store's billing service, which is not here and is not rebuilt. It answers
 * unpaid: nothing is owned and every purchase ends with USER_CANCELED. Only a test's own call to
 * setPaid(true) makes it answer paid.
 */
package com.android.vending.billing;

public class PlayBilling {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    private static boolean paid;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    public static boolean isOwned(String packageName, String sku) {
        return paid;
    }

    public static int buy(String packageName, String sku) {
        return paid ? RESULT_OK : RESULT_USER_CANCELED;
    }
}
