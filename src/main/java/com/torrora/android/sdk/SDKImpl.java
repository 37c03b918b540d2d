/*
 * Holds process-wide SDK state in one eager instance: the application context, weak references to
 * the game's main activity and the activity in front, the game id and the register callback.
 * attach must run first, because getContext and getMainActivity return null until it has;
 * QuickGameManager's init calls it. Most other members delegate to CallbackRegistry,
 * LoginDataManager and GooglePayManager. onLoginFinish and logout pass one login-state change on
 * to the game's callback, the heartbeat, the user menu and EventBus subscribers.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.account.login.ActionDispatcher;
import com.account.login.CallbackRegistry;
import com.account.login.GooglePayManager;
import com.account.login.HeartbeatHelper;
import com.account.login.LoginDataManager;
import com.account.login.SdkConfig;
import com.account.login.SdkEventHandler;
import com.account.login.StatusInfo;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.listener.GooglePurchaseCallback;
import com.torrora.android.sdk.listener.QueryGoogleSkuV5Listener;
import com.torrora.android.sdk.model.QGUserHolder;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The SDK's facade: its context, the game's activity, the game's config and the report of the
 * login state to the game, reached through getInstance().
 */
public class SDKImpl {
    private static final SDKImpl INSTANCE = new SDKImpl();

    /** The role the game last reported, the customer-service and web-page addresses. */
    public static String roleId = "";
    public static String supportUrl = "";
    public static String webPageUrl = "";

    private Context context;
    private String gameId = "";
    /**
     * Weak references let the SDK point at activities without keeping a destroyed one in memory.
     * Both start empty, so get() returns null before attach.
     */
    private WeakReference<Activity> mainActivity = new WeakReference<>(null);
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private RegisterCallback registerCallback;
    private boolean lifecycleTracked;

    public static SDKImpl getInstance() {
        return INSTANCE;
    }

    /** Told when a login creates a new account. */
    public interface RegisterCallback {
        void succeed(String uid, String userName);
    }

    /**
     * Keeps the application context and the game's activity, and follows the activity in front
     * from then on.
     */
    public void attach(Activity activity) {
        context = activity.getApplicationContext();
        mainActivity = new WeakReference<>(activity);
        currentActivity = new WeakReference<>(activity);
        // A repeated attach only refreshes the references, because registering again would add a
        // second set of callbacks that also write currentActivity.
        if (lifecycleTracked) return;
        lifecycleTracked = true;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Created and resumed activities both become current, so the reference follows
            // whichever SDK or game screen comes to the front.
            @Override public void onActivityCreated(Activity a, Bundle state) { currentActivity = new WeakReference<>(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { currentActivity = new WeakReference<>(a); }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) {
                // Only the destroyed current activity is replaced, falling back to the main one;
                // destroying an activity in the background leaves the reference as it is.
                if (currentActivity.get() == a) currentActivity = mainActivity;
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public Activity getCurrentActivity() {
        // The current reference can be cleared by garbage collection; the main activity is then
        // returned instead, and it too may be null.
        Activity activity = currentActivity.get();
        return activity != null ? activity : mainActivity.get();
    }

    public Activity getMainActivity() {
        return mainActivity.get();
    }

    public SdkConfig getConfig() {
        return SdkConfig.getInstance();
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public InitData getInitData() {
        return LoginDataManager.INSTANCE.getInitData();
    }

    /** The preferences key of the last login, one per game. */
    public String getLastLoginKey() {
        // gameId comes from setGameId during init. For example, game id 42 gives last_login_42, so
        // each game on a device keeps its own last login.
        return "last_login_" + gameId;
    }

    public RegisterCallback getRegisterCallback() {
        return registerCallback;
    }

    public void setRegisterCallback(RegisterCallback callback) {
        registerCallback = callback;
    }

    public QuickGameManager.QGPaymentCallback getPaymentCallback() {
        return CallbackRegistry.INSTANCE.getPaymentCallback();
    }

    /** Told of each Google Play purchase with the purchase itself. */
    public GooglePurchaseCallback getPurchaseCallback() {
        return CallbackRegistry.INSTANCE.getGooglePurchaseCallback();
    }

    /** The Google Play details of the goods; an empty list when billing cannot connect. */
    public void queryGoogleSku(List<String> goodsIds, QueryGoogleSkuV5Listener listener) {
        GooglePayManager.getInstance().queryGoogleSkus(goodsIds, listener);
    }

    /**
     * Reports a login outcome to the game (state 1 success, 2 cancel, 3 failure) and, on success,
     * tells the SDK's screens so that they close.
     */
    public void onLoginFinish(QGUserHolder holder) {
        // The game is told first, for every state, with the user data LoginDataManager holds at
        // that moment; the steps below run only on state 1.
        CallbackRegistry.INSTANCE.getSdkCallback().onLoginFinished(LoginDataManager.INSTANCE.getQgUserData(), holder);
        if (holder != null && holder.getStateCode() == 1) {
            // The heartbeat runs only from a successful login until logout stops it.
            HeartbeatHelper.INSTANCE.start();
            // The floating user menu over the game, when the game enables it.
            SdkEventHandler.INSTANCE.onSwitchAccount(getMainActivity());
            EventBus.getDefault().post(new StatusInfo("action.login"));
        }
    }

    /** Ends the session: the SDK's screens close and the game is told. */
    public void logout(Activity activity) {
        // The user data is cleared before anyone is notified, so StatusInfo subscribers and the
        // game's onLogout already see no session.
        LoginDataManager.INSTANCE.clear();
        HeartbeatHelper.INSTANCE.stop();
        ActionDispatcher.INSTANCE.hide();
        EventBus.getDefault().post(new StatusInfo("action.logout"));
        CallbackRegistry.INSTANCE.getSdkCallback().onLogout();
    }

    /**
     * Told when the user centre opens (with the activity that opened it) and when it closes (with
     * the finishing user centre itself).
     */
    public void onUserCenterStateChanged(Activity activity) {
        // A null activity or a finishing one counts as closed; the state is only logged.
        boolean open = activity != null && !activity.isFinishing();
        android.util.Log.d("SDKImpl", "user center " + (open ? "opened" : "closed"));
    }

    /** The user asked to delete the account: the deletion screens take over. */
    public void onAccountDeletionRequested(Activity activity) {
        com.torrora.android.sdk.user.activity.TrashAccountActivity.Launcher.start(activity);
    }

    /** The account was deleted on the server: the session ends and the game is told. */
    public void handleAccountTrashed(Activity activity) {
        // Uses the same path as a user logout, so the game receives onLogout and no separate
        // deletion event.
        logout(activity);
    }

    /** Ends the session (e.g. after a password change) and opens the login screen again. */
    public void restartLogin(Activity activity) {
        // Logout runs first, so the login screen opens on a cleared session; it passes false where
        // the game's own login passes true.
        logout(activity);
        com.torrora.android.sdk.login.HWLoginActivity.Companion.start(activity, false);
    }
}
