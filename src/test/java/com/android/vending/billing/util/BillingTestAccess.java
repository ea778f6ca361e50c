package com.android.vending.billing.util;

/**
 * Test-only switch of the billing stand-in: only tests may make the store answer paid.
 */
public class BillingTestAccess {
    public static void setPaid(boolean paid) {
        IabHelper.sPaid = paid;
    }

    public static void reset() {
        IabHelper.resetStore();
    }
}
