/*
 * Loads pairs of level and minimum score from the synced content into a map sorted by level. It
 * then answers which level a score reaches and how many points the next level still needs.
 */
package com.telvevel.logocore.models.viewModels;

import com.telvevel.logocore.models.responses.ContentSyncResponse;

import java.util.TreeMap;

/**
 * The level table: each level with the lowest score that reaches it.
 */
public class UserLevelsViewModel {

    private final TreeMap<Integer, Integer> minScoreByLevel = new TreeMap<>();

    public UserLevelsViewModel() {
        for (ContentSyncResponse.UserLevel level : ContentSyncResponse.getCurrent().getUserLevels()) {
            minScoreByLevel.put(level.getLevel(), level.getScore());
        }
    }

    /**
     * The highest level the score reaches, never below currentLevel.
     */
    public int calcUserLevel(int score, int currentLevel) {
        int level = currentLevel;
        // Checks every level rather than stopping at the first miss, so thresholds need not rise
        // with the level. With {1:0, 2:100, 3:250}, a score of 120 gives level 2.
        for (Integer candidate : minScoreByLevel.keySet()) {
            if (minScoreByLevel.get(candidate) <= score) {
                level = Math.max(level, candidate);
            }
        }
        return level;
    }

    /**
     * Points still missing for the next level; 0 or less at the top level.
     */
    public int calcScoreUntilNextLevel(int level, int score) {
        // higherKey finds the next listed level above, even when level numbers skip.
        Integer next = minScoreByLevel.higherKey(level);
        return next == null ? 0 : minScoreByLevel.get(next) - score;
    }
}
