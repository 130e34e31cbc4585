package com.lorvono.phone.clean.free.master.speedbooster.appclean.timo;

import android.app.Activity;

import com.android.billingclient.api.l;

/**
 * Stand-in for the billing wrapper (the Play billing client is not served): answers unpaid, as no
 * purchase is ever found. Only a test may set one through setPurchase.
 */
public class BillingManager {
    static l purchase;
    private BillingListener listener;

    public BillingManager(Activity activity, BillingListener listener, boolean consume) {
        this.listener = listener;
    }

    public static void setPurchase(l owned) {
        purchase = owned;
    }

    public void queryPurchases() {
        if (purchase != null) listener.onBillingUpdate(purchase);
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
