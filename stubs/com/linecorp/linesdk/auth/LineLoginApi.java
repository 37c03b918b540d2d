// Stand-in for the LINE SDK (LINE Login): the login intent and the result read from it.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

public final class LineLoginApi {
    private static boolean cancelNext;

    private LineLoginApi() {}

    /** Test hook: the next login screen is closed by the user (a cancel). */
    public static void setTestHookCancel(boolean cancel) {
        cancelNext = cancel;
    }

    /** Opens LINE's login screen for the channel; its answer comes back as the activity result. */
    public static Intent getLoginIntent(Context context, String channelId) {
        Intent intent = new Intent(context, LineAuthenticationActivity.class)
                .putExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID, channelId)
                .putExtra(LineAuthenticationActivity.EXTRA_CANCEL, cancelNext);
        cancelNext = false;
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError("Callback intent is null"));
        }
        String userId = intent.getStringExtra(LineAuthenticationActivity.EXTRA_USER_ID);
        // Here any result without a user id is read as a cancel. The LINE SDK tells a cancel apart
        // from network, server and authentication errors.
        if (userId == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("The login was cancelled"));
        }
        LineProfile profile = new LineProfile(userId, intent.getStringExtra(LineAuthenticationActivity.EXTRA_DISPLAY_NAME));
        LineCredential credential = new LineCredential(new LineAccessToken(intent.getStringExtra(LineAuthenticationActivity.EXTRA_TOKEN)));
        return new LineLoginResult(LineApiResponseCode.SUCCESS, profile, credential, LineApiError.DEFAULT);
    }
}
