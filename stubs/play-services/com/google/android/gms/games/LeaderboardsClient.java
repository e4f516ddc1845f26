/**
 * Stand-in for Play Games' LeaderboardsClient: keeps the best score submitted to each leaderboard
 * in memory for the life of the process, and points at a stand-in leaderboard screen.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LeaderboardsClient {
    /** Action of the intent for the leaderboard screen. */
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    /** String extra of that intent: the leaderboard's id. */
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    /** Long extra of that intent: the best score kept; absent when none was submitted. */
    public static final String EXTRA_SCORE = "score";

    private static final Map<String, Long> BEST_SCORES = new ConcurrentHashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        BEST_SCORES.merge(leaderboardId, score, Math::max);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
        intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        Long best = BEST_SCORES.get(leaderboardId);
        if (best != null) {
            intent.putExtra(EXTRA_SCORE, best.longValue());
        }
        return Tasks.forResult(intent);
    }
}
