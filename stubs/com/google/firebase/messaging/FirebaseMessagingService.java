// Stand-in for Firebase Messaging: the service an app extends to receive pushes. Its presence is
// probed (Class.forName) before the SDK asks for the notification permission.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}
}
