// Stand-in for the Naver login SDK: the handler told the outcome of a login.
package com.nhn.android.naverlogin;

import android.os.Handler;

public abstract class OAuthLoginHandler extends Handler {
    public abstract void run(boolean success);
}
