// Stand-in for Play Games Services v2: leaderboards, the best submitted score per leaderboard kept in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    static final LeaderboardsClient INSTANCE = new LeaderboardsClient();
    private final Map<String, Long> best = new HashMap<>();

    private LeaderboardsClient() {}

    /** An intent describing the leaderboard screen, with the best score as an extra. */
    public synchronized Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
                .putExtra("leaderboardId", leaderboardId);
        Long score = best.get(leaderboardId);
        if (score != null) {
            intent.putExtra("score", score.longValue());
        }
        return Tasks.forResult(intent);
    }

    public synchronized void submitScore(String leaderboardId, long score) {
        Long current = best.get(leaderboardId);
        // A higher score always counts as better here; a real leaderboard may be set so that lower
        // scores rank first.
        if (current == null || score > current) {
            best.put(leaderboardId, score);
        }
    }
}
