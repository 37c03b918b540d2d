// Stand-in for VK ID: the result of an authorization.
package com.vk.id.auth;

import com.vk.id.AccessToken;
import com.vk.id.VKIDAuthFail;

public interface VKIDAuthCallback {
    void onAuth(AccessToken accessToken);

    void onFail(VKIDAuthFail fail);
}
