/*
 * All three methods are abstract, so an implementer handles each one. Check onGetToken's isSuccess
 * before using its token.
 */
package com.torrora.android.sdk.firebase;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Firebase Cloud Messaging events for the game: a new push token, the answer to a token
 * request, and a received message.
 */
public interface HWFirebaseCallback {

    void onNewToken(String token);

    void onGetToken(boolean isSuccess, String token);

    void onMessageReceived(RemoteMessage remoteMessage);
}
