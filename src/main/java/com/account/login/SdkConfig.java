/*
 * Holds the SDK's feature flags in one shared object filled from the app manifest. load walks the
 * class's public boolean fields by reflection and copies in any meta-data entry with the same
 * name. Adding a field therefore adds a flag with no other change. The methods at the end expose
 * some flags, a few inverted, under the names the facade reads.
 */
package com.account.login;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The game's settings for the SDK. Each flag is read from the game's manifest meta-data under the
 * flag's own name (a boolean), e.g. {@code <meta-data android:name="hideNavBar" android:value="true"/>};
 * a missing entry keeps the default below. The same object is the facade's config
 * (SDKImpl.getConfig()).
 */
public class SdkConfig {
    /**
     * INSTANCE and instance are one object, reachable as a field or through either getter.
     */
    private static final SdkConfig INSTANCE = new SdkConfig();
    public static final SdkConfig instance = INSTANCE;

    public boolean hideNavBar;
    public boolean koreaLayout;
    public boolean showLogo;
    public boolean notificationRequestDisabled;
    public boolean skipAutoLoginDialog;
    public boolean forceGuestBind;
    public boolean disableEmailBind;
    public boolean hideEmailBind;
    /**
     * Flags with an initializer default to true; all others start as false.
     */
    public boolean googlePlayEnabled = true;
    public boolean hasGoogleBilling = true;
    public boolean facebookEnabled = true;
    public boolean useGoogleLogin = true;
    public boolean useGooglePrice;
    public boolean reportGooglePrice;
    public boolean sandbox;
    public boolean hideLogout;
    public boolean switchAccountEnabled = true;
    public boolean showUid;
    public boolean dmaEnabled;
    public boolean comoBannerEnabled;
    public boolean hideServiceCenter;
    public boolean phoneLoginOnly;
    public boolean hideTrashAccount;
    public boolean hideServices;
    public boolean hideLoginServices;
    public boolean hideAccountHistory;
    public boolean hideEmailLogin;
    public boolean userMenuOpenEnabled;
    public boolean landscapeOverride;
    public boolean useLoginFragment2;
    public boolean useGsLogin;
    public boolean useNoOpPresenter;
    public boolean disableAds;
    public boolean noAutoLogin;
    public boolean noLoginView;
    public boolean facebookLargeBtn;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public static SdkConfig instance() {
        return INSTANCE;
    }

    /** Reads every flag that the game's manifest meta-data names. */
    public void load(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app without meta-data keeps every default.
            if (meta == null) return;
            for (Field field : SdkConfig.class.getFields()) {
                // Only instance booleans qualify, and containsKey leaves any flag the manifest
                // does not name at its current value.
                if (field.getType() == boolean.class && !Modifier.isStatic(field.getModifiers())
                        && meta.containsKey(field.getName())) {
                    // Bundle.getBoolean gives false when the entry is not a boolean, so
                    // android:value="1" or a string value turns a flag off.
                    field.setBoolean(this, meta.getBoolean(field.getName()));
                }
            }
        } catch (Exception e) {
            // A lookup or reflection error is only logged; flags set before the error keep their
            // new values.
            Log.w("GSSdkConfig", "load " + e.getMessage());
        }
    }

    // The facade's config form.
    public boolean noAutoLogin() { return noAutoLogin; }
    public boolean isNoLoginView() { return noLoginView; }
    /**
     * Inverted: hideServices true makes this false.
     */
    public boolean showServicesAndPrivacyPolicy() { return !hideServices; }
    public boolean showLoginServicesAndPrivacyPolicy() { return !hideLoginServices; }
    public boolean showFacebookLargeBtn() { return facebookLargeBtn; }
    public boolean disableTrashAccount() { return hideTrashAccount; }
}
