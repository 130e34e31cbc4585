package com.lorvono.phone.clean.free.master.speedbooster.appclean.timo;

import android.app.Activity;

import com.android.billingclient.api.l;

/**
 * Stand-in for the billing wrapper (the Play billing client is not served): answers unpaid, as no
 * purchase is ever found.
 */
public class BillingManager {
    private BillingListener listener;

    public BillingManager(Activity activity, BillingListener listener, boolean consume) {
        this.listener = listener;
    }

    /** No purchase is found, so the listener hears nothing. */
    public void queryPurchases() {
    }

    /** An owned purchase makes the upgrade offer moot. */
    public void handlePurchase(l owned) {
        if (owned != null) listener.hideUpgradeButton();
    }

    public interface BillingListener {
        void onBillingUpdate(l purchase);

        void hideUpgradeButton();
    }
}
