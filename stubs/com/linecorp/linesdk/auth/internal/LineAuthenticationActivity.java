// Stand-in for the LINE SDK (LINE Login): its login screen, which signs in the channel's one account (derived from the channel id) at once.
package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LineAuthenticationActivity extends Activity {
    public static final String EXTRA_CHANNEL_ID = "standin.line.channel_id";
    public static final String EXTRA_CANCEL = "standin.line.cancel";
    public static final String EXTRA_USER_ID = "standin.line.user_id";
    public static final String EXTRA_DISPLAY_NAME = "standin.line.display_name";
    public static final String EXTRA_TOKEN = "standin.line.token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_CANCEL, false)) {
            setResult(RESULT_CANCELED, new Intent());
        } else {
            String channelId = String.valueOf(getIntent().getStringExtra(EXTRA_CHANNEL_ID));
            // User ids here are U plus 16 hex digits from two 32-bit hashes, with %08x keeping
            // each at eight even when negative; real LINE user ids carry 32.
            String userId = String.format("U%08x%08x", channelId.hashCode(), (channelId + "/line").hashCode());
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA_USER_ID, userId)
                    .putExtra(EXTRA_DISPLAY_NAME, "LINE User " + userId.substring(1, 5))
                    .putExtra(EXTRA_TOKEN, "line." + Integer.toHexString((userId + "/" + channelId).hashCode())));
        }
        finish();
    }
}
