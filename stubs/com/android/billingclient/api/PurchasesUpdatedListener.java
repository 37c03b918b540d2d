// Stand-in for Play Billing 8 (com.android.billingclient.api): the outcome of purchase flows (purchases is null unless OK).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
