// Stand-in for the Play billing service (not served here): nothing is owned unless a test says so, and nothing can be bought.
package com.a.a.a;

import android.os.Bundle;

import java.util.ArrayList;

public class BillingServiceStandIn extends a_2.a_3 {

    private static final String AD_REMOVAL_SKU = "in_app_product_ad_removal_v1";
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private boolean adRemovalOwned;

    /** Test-only: whether the ad removal SKU is reported as owned. Off by default. */
    public void setAdRemovalOwned(boolean owned) {
        adRemovalOwned = owned;
    }

    @Override
    public Bundle a(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> purchaseData = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if (adRemovalOwned) {
            skus.add(AD_REMOVAL_SKU);
            // The purchase JSON carries only packageName, productId and purchaseState, while
            // Play's also holds fields such as purchaseToken and purchaseTime.
            purchaseData.add("{\"packageName\":\"" + packageName + "\",\"productId\":\""
                    + AD_REMOVAL_SKU + "\",\"purchaseState\":0}");
            signatures.add("");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchaseData);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public Bundle a(int apiVersion, String packageName, String type, Bundle skusBundle) {
        // Always reports billing unavailable, where Play returns SKU details or a buy intent.
        return unavailable();
    }

    @Override
    public Bundle a(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        return unavailable();
    }

    private static Bundle unavailable() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
        return bundle;
    }
}
