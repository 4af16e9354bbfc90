// Stand-in for Google Play's in-app billing service interface (IInAppBillingService), which no
// registry serves. Written from the calls that anjlab iab v3 1.1.0 (BillingProcessor) makes on it.
// No billing app stands behind it here, so nothing is ever bought: the app stays unpaid.
package com.android.vending.billing;

import android.os.Bundle;

interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type);

    Bundle getSkuDetails(int apiVersion, String packageName, String type, in Bundle skusBundle);

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    int consumePurchase(int apiVersion, String packageName, String purchaseToken);

    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, in List<String> oldSkus, String newSku, String type, String developerPayload);

    Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, in Bundle extraParams);

    Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, in Bundle extraParams);

    int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, in Bundle extraParams);
}
