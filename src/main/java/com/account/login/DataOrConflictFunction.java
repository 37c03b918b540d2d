/*
 * Wraps a DataCallBack as a one-argument Kotlin function. The snapshot open result is cast to
 * SnapshotsClient.DataOrConflict and passed with the callback to
 * PlayGamesManager.forwardSnapshotOpened, whose return value is returned.
 */
package com.account.login;

import com.google.android.gms.games.SnapshotsClient;
import com.torrora.android.sdk.listener.DataCallBack;

import kotlin.jvm.functions.Function1;

/**
 * Function1 that forwards an opened snapshot to PlayGamesManager.
 */
public final class DataOrConflictFunction implements Function1 {
    public final DataCallBack callback;

    public DataOrConflictFunction(DataCallBack callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object dataOrConflict) {
        return PlayGamesManager.forwardSnapshotOpened(callback, (SnapshotsClient.DataOrConflict) dataOrConflict);
    }
}
