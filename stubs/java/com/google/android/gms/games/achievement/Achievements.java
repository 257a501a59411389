// Stand-in for the Google Play games achievements service: for the player signed in through a
// client built with Games.API, it counts the steps given to each achievement id and marks
// unlocks, logging each change as the service receives it (tag "Achievements").
// getAchievementsIntent is the intent of the service's achievements screen.
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.HashMap;
import java.util.Map;

public final class Achievements {
    private final Map<String, Integer> steps = new HashMap<>();

    public Intent getAchievementsIntent(GoogleApiClient client) {
        check(client);
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    public void unlock(GoogleApiClient client, String id) {
        check(client);
        Log.i("Achievements", "unlock " + id);
    }

    public void increment(GoogleApiClient client, String id, int numSteps) {
        check(client);
        Log.i("Achievements", "increment " + id + " " + steps.merge(id, numSteps, Integer::sum));
    }

    private static void check(GoogleApiClient client) {
        if (!client.hasConnectedApi(Games.API))
            throw new IllegalStateException("GoogleApiClient is not connected to the games API");
    }
}
