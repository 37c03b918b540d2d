/*
 * Lazily created singleton that routes payment work to the Google Play billing helper. init
 * connects billing, startPayment runs the base class step and then opens the billing page, and the
 * query methods forward SKU lookups to the billing or store helpers. handleEvent maps lifecycle
 * and order event names onto billing setup and order recovery.
 */
package com.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.listener.QueryGoogleSkuV5Listener;
import com.torrora.android.sdk.listener.QueryStoreSkuListener;
import com.torrora.android.sdk.utils.log.QGLog;

import java.util.List;
import java.util.Map;

public class GooglePayManager extends BasePayManager {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile GooglePayManager instance;

    private GooglePayManager() {

    }

    public static GooglePayManager getInstance() {
        // The first check skips locking once created; the second, under the class lock, stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (GooglePayManager.class) {
                if (instance == null) {
                    instance = new GooglePayManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        GoogleBillingManager.INSTANCE.connectBilling(context);
    }

    @Override
    public void startPayment(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo) {
        // The base payment step completes before the billing page opens.
        super.startPayment(activity, orderInfo, roleInfo);
        QGLog.d("PayManager", "callGooglePlay");

        GoogleBillingManager.INSTANCE.openBillingPage(activity);
    }


    /**
     * Activity results are accepted and ignored here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleEvent(String name, Activity activity, Map param) {
        switch (name) {
            // onStart sets up billing against the given activity; names other than the two listed
            // fall to default and do nothing.
            case "onStart":
                GoogleBillingManager.INSTANCE.initBilling(activity);
                break;
            case "singleOrderFinish":
                // Recovery needs a non-null param holding an orderId; the value is passed through
                // toString, so its type does not matter.
                if (param != null && param.get("orderId") != null) {
                    PurchaseRecoveryHelper.INSTANCE.recoverOrder(param.get("orderId").toString());
                }
                break;
            default:
                break;
        }
    }

    public void queryGoogleSkus(List goodsIds, QueryGoogleSkuV5Listener listener) {
        GoogleBillingManager.INSTANCE.querySkuDetails(goodsIds, listener);
    }


    public void queryGoogleSkusCached(List goodsIds, QueryGoogleSkuV5Listener listener) {
        GoogleBillingManager.INSTANCE.querySkuDetailsAlt(goodsIds, listener);
    }

    public void queryStoreSkus(Activity activity, List goodsIds, QueryStoreSkuListener listener) {
        StoreSkuHelper.INSTANCE.querySkus(activity, goodsIds, listener);
    }

}
