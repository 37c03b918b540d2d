// Stand-in for Play Games Services v2: the signed-in player; id and name derive from the package name.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private static boolean testHookOffline;
    private final String packageName;

    PlayersClient(String packageName) {
        this.packageName = packageName;
    }

    /** Test hook: while set, loading the player fails as it does without a network. */
    public static void setTestHookOffline(boolean offline) {
        testHookOffline = offline;
    }

    public Task<Player> getCurrentPlayer() {
        if (testHookOffline) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, "Network error")));
        }
        if (!PlayGames.authenticated) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        // Play Games assigns player ids on its server; here the id is "g" and the package name's
        // hash as ten digits.
        String playerId = "g" + String.format("%010d", packageName.hashCode() & 0x7fffffffL);
        return Tasks.forResult(new Player(playerId, "Player " + playerId.substring(playerId.length() - 4)));
    }
}
