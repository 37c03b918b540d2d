// Stand-in for Twitter Kit (X login): authorize opens the authorization screen, whose result the host hands to onActivityResult.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;
    private static boolean cancelNext;
    private Callback<TwitterSession> callback;

    public TwitterAuthClient() {
        Twitter.standInApp();
    }

    /** Test hook: the user leaves the next authorization screen with back (a cancel). */
    public static void setTestHookCancel(boolean cancel) {
        cancelNext = cancel;
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        // Always opens the authorization screen; Twitter Kit first tries single sign-on through an
        // installed Twitter app.
        activity.startActivityForResult(new Intent(activity, OAuthActivity.class)
                .putExtra(OAuthActivity.EXTRA_APP, Twitter.standInApp())
                .putExtra(OAuthActivity.EXTRA_CANCEL, cancelNext), REQUEST_CODE);
        cancelNext = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> target = callback;
        if (requestCode != REQUEST_CODE || target == null) {
            return;
        }
        callback = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            target.failure(new TwitterException("Authorize failed."));
            return;
        }
        TwitterSession session = new TwitterSession(
                new TwitterAuthToken(data.getStringExtra(OAuthActivity.EXTRA_TOKEN), data.getStringExtra(OAuthActivity.EXTRA_SECRET)),
                data.getLongExtra(OAuthActivity.EXTRA_USER_ID, 0), data.getStringExtra(OAuthActivity.EXTRA_SCREEN_NAME));
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        target.success(new Result<>(session));
    }
}
