// Stand-in for Play Games Services v2: achievements, kept in memory (steps per id, unlocked ids).
package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    static final AchievementsClient INSTANCE = new AchievementsClient();
    private final Map<String, Integer> steps = new HashMap<>();
    private final Set<String> unlocked = new HashSet<>();

    private AchievementsClient() {}

    /** An intent describing the achievements screen, with the current state as extras. */
    public synchronized Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                .putExtra("unlocked", unlocked.toArray(new String[0]))
                .putExtra("steps", new HashMap<>(steps)));
    }

    /**
     * Steps grow without limit and never unlock the achievement; the real client unlocks it once
     * its total steps are reached.
     */
    public synchronized void increment(String id, int numSteps) {
        Integer current = steps.get(id);
        steps.put(id, (current == null ? 0 : current) + numSteps);
    }

    public synchronized void unlock(String id) {
        unlocked.add(id);
    }
}
