// Stand-in for Twitter Kit (X login): the authorization screen, which signs in the app's one account (derived from the app) at once.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class OAuthActivity extends Activity {
    static final String EXTRA_APP = "standin.twitter.app";
    static final String EXTRA_CANCEL = "standin.twitter.cancel";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_SCREEN_NAME = "screen_name";
    static final String EXTRA_TOKEN = "tk";
    static final String EXTRA_SECRET = "ts";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_CANCEL, false)) {
            setResult(RESULT_CANCELED);
        } else {
            String app = String.valueOf(getIntent().getStringExtra(EXTRA_APP));
            // The same app always gets the same id, name, token and secret here; Twitter Kit gets
            // them from Twitter's servers after the user signs in.
            long userId = (app + "/x").hashCode() & 0x7fffffffL;
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA_USER_ID, userId)
                    .putExtra(EXTRA_SCREEN_NAME, "x_user_" + userId)
                    .putExtra(EXTRA_TOKEN, userId + "-" + Integer.toHexString(app.hashCode()))
                    .putExtra(EXTRA_SECRET, Integer.toHexString((app + "/" + userId).hashCode())));
        }
        finish();
    }
}
