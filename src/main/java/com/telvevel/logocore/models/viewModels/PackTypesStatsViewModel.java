/*
 * Copies each synced statistics row into a new PackTypeStats keyed by type id. The finished map
 * then replaces the old one in a single assignment.
 */
package com.telvevel.logocore.models.viewModels;

import com.telvevel.logocore.models.responses.ContentSyncResponse;
import com.telvevel.logocore.models.types.PackTypeStats;

import java.util.HashMap;

/**
 * How many logos sampled players solved, per pack type, for the player's rank and percentile.
 */
public class PackTypesStatsViewModel {

    private volatile HashMap<Integer, PackTypeStats> stats = new HashMap<>();

    public void loadData() {
        HashMap<Integer, PackTypeStats> loaded = new HashMap<>();
        for (PackTypeStats row : ContentSyncResponse.getCurrent().getPackTypesStats()) {
            // When two rows share a type id, the later row wins. A missing breakdown string is
            // stored as empty, so the copies never hold null there.
            loaded.put(row.getTid(), new PackTypeStats(row.getTid(), row.getMean(), row.getStandardDeviation(),
                    row.getTotal(), row.getBreakDownString() == null ? "" : row.getBreakDownString()));
        }
        stats = loaded;
    }

    /**
     * Null while not loaded or for a type without statistics.
     */
    public PackTypeStats getTypeStats(int tid) {
        return stats.get(tid);
    }
}
