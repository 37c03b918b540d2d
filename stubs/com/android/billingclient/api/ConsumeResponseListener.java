// Stand-in for Play Billing 8 (com.android.billingclient.api): the result of a consume.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
