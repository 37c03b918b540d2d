// Stand-in for Play Games Services v2: sign-in. signIn() needs no choice here and signs the player in.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    GamesSignInClient() {}

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.authenticated));
    }

    public Task<AuthenticationResult> signIn() {
        PlayGames.authenticated = true;
        return Tasks.forResult(new AuthenticationResult(true));
    }
}
