// Stand-in for Play Billing 8 (com.android.billingclient.api): the billing client. There is no Play Store here: a connection always
// succeeds; every product exists, priced in USD from its id (0.99 to 9.90); a purchase flow answers
// USER_CANCELED unless a test has called setTestHookPurchase(true), in which case it buys the
// product (PURCHASED, not acknowledged) for the flow's obfuscated account and profile ids. Owned
// purchases are kept in memory for the process until consumed. Listeners run on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** purchaseToken -> owned purchase. */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static boolean testHookPurchase;
    private static int orderCount;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Test hook, not an SDK member: true makes the following purchase flows buy their product,
     * false (the default) makes them answer USER_CANCELED.
     */
    public static synchronized void setTestHookPurchase(boolean purchase) {
        testHookPurchase = purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        // The connection always succeeds and is answered on the main thread, while Play Billing
        // can fail here, for example with BILLING_UNAVAILABLE. Play Billing may also later call
        // onBillingServiceDisconnected, which this stub never does.
        MAIN.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                // Every requested id is found here, while Play Billing puts ids it does not know
                // into the result's unfetched product list, which stays empty here.
                details.add(new ProductDetails(product.productId, product.productType));
            }
        }
        BillingResult result = ready ? result(BillingResponseCode.OK, "") : disconnected();
        MAIN.post(() -> listener.onProductDetailsResponse(result,
                new QueryProductDetailsResult(details, new ArrayList<>())));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : OWNED.values()) {
                if (ready && params.productType.equals(purchase.productType())) {
                    purchases.add(purchase);
                }
            }
        }
        BillingResult result = ready ? result(BillingResponseCode.OK, "") : disconnected();
        MAIN.post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    /** Returns OK once the flow is under way; its outcome goes to the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        // Only the first product is bought, and no purchase screen opens, while Play Billing shows
        // its purchase sheet and acts on the user's choice.
        ProductDetails product = params.getProductDetailsParamsList().get(0).getProductDetails();
        BillingResult outcome;
        List<Purchase> bought = null;
        synchronized (BillingClient.class) {
            if (ownedProduct(product.getProductId())) {
                outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned");
            } else if (!testHookPurchase) {
                outcome = result(BillingResponseCode.USER_CANCELED, "User canceled");
            } else {
                Purchase purchase = newPurchase(product, params);
                OWNED.put(purchase.getPurchaseToken(), purchase);
                bought = new ArrayList<>();
                bought.add(purchase);
                outcome = result(BillingResponseCode.OK, "");
            }
        }
        List<Purchase> purchases = bought;
        if (purchasesUpdatedListener != null) {
            MAIN.post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome, purchases));
        }
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean owned;
        synchronized (BillingClient.class) {
            // Owned purchases live only in this process's static memory, shared by every client,
            // while Play Billing keeps them on Google Play, so they survive a restart.
            owned = ready && OWNED.remove(params.purchaseToken) != null;
        }
        BillingResult result = !ready ? disconnected() : owned ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        MAIN.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result;
        synchronized (BillingClient.class) {
            Purchase purchase = ready ? OWNED.get(params.purchaseToken) : null;
            if (!ready) {
                result = disconnected();
            } else if (purchase == null) {
                result = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
            } else {
                OWNED.put(params.purchaseToken, purchase.acknowledged());
                result = result(BillingResponseCode.OK, "");
            }
        }
        MAIN.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private static boolean ownedProduct(String productId) {
        for (Purchase purchase : OWNED.values()) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    private Purchase newPurchase(ProductDetails product, BillingFlowParams params) {
        orderCount++;
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.0000-0000-0000-" + String.format("%05d", orderCount))
                    .put("packageName", context.getPackageName())
                    .put("productId", product.getProductId())
                    .put("productIds", new JSONArray().put(product.getProductId()))
                    .put("productType", product.getProductType())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("quantity", 1)
                    .put("acknowledged", false)
                    .put("autoRenewing", ProductType.SUBS.equals(product.getProductType()));
            if (params.obfuscatedAccountId != null) json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            if (params.obfuscatedProfileId != null) json.put("obfuscatedProfileId", params.obfuscatedProfileId);
            String original = json.toString();
            return new Purchase(original, Purchase.standInSignature(original));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing client is not connected");
    }

    /**
     * Play Billing also has FEATURE_NOT_SUPPORTED (-2) and NETWORK_ERROR (12), which this stub
     * lacks.
     */
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            // This builds without a listener and without pending-purchase support, while Play
            // Billing's build() throws IllegalArgumentException when either is missing.
            return new BillingClient(context, listener);
        }
    }
}
