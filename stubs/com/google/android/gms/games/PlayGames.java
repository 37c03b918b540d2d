// Stand-in for Play Games Services v2: the clients. There is one player, derived from the app's package name; they
// are signed in once signIn() has been called in this process. Achievements, events, leaderboard
// scores and saved games are kept in memory.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    static String packageName;
    static boolean authenticated;

    private PlayGames() {}

    static String packageName(Activity activity) {
        return packageName != null ? packageName : activity.getPackageName();
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(packageName(activity));
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return AchievementsClient.INSTANCE;
    }

    public static EventsClient getEventsClient(Activity activity) {
        return EventsClient.INSTANCE;
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return LeaderboardsClient.INSTANCE;
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return SnapshotsClient.INSTANCE;
    }
}
