/*
 * Tests the statistics of PackTypeStats and the equality of PackType. The stats are built with a
 * sampled total of 100 (99 in one test) and a comma-separated bucket string.
 * calculateUserPercentile(n) sums the first n buckets as a share of that total, and
 * calculateUserRank turns that share into a rank among the sampled users. type builds PackTypes
 * that differ only in their tid.
 */
package com.telvevel.logocore.models.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The percentile and rank rules of a type's statistics, with the sample multiplier of the
 * packaged settings (user_sample_total_multiplier=1.0), and the types told apart by their id.
 */
@RunWith(RobolectricTestRunner.class)
public class PackTypeStatsTest {

    @Test
    public void percentileSumsTheFirstBucketsOverTheTotal() {
        PackTypeStats stats = new PackTypeStats(1, 0, 0, 100, "40,30,x,10");

        // The first two buckets give 40 + 30 = 70 of 100, which is 70.0.
        assertEquals(70.0, stats.calculateUserPercentile(2), 1e-9);
        // a bucket that is not a number counts 0, buckets past the end add nothing
        assertEquals(80.0, stats.calculateUserPercentile(9), 1e-9);
        // Zero buckets sum to nothing, so the percentile is 0.
        assertEquals(0.0, stats.calculateUserPercentile(0), 1e-9);
    }

    @Test
    public void tooFewSamplesGiveNoPercentileAndTheLowestRank() {
        // A total of 99, one below the other tests, gives a percentile of 0 and the lowest rank of
        // 100.
        PackTypeStats stats = new PackTypeStats(1, 0, 0, 99, "99");

        assertEquals(0.0, stats.calculateUserPercentile(5), 1e-9);
        assertEquals(100.0, stats.calculateUserRank(5), 1e-9);
    }

    @Test
    public void rankCountsTheSampledUsersAboveThePlayer() {
        PackTypeStats stats = new PackTypeStats(1, 0, 0, 100, "40,30,20,10");

        assertEquals(1.0, PackTypeStats.TOTAL_MULTIPLIER, 1e-9);
        // 100 sampled users, 70 % of them at or below two solved logos: 30 above, rank 31
        assertEquals(31.0, stats.calculateUserRank(2), 1e-9);
        // All four buckets sum to 100 of 100, so nobody ranks above the player and the rank is 1.
        assertEquals(1.0, stats.calculateUserRank(4), 1e-9);
    }

    @Test
    public void typesWithOneIdAreOneTypeAlsoInASet() {
        // The three types collapse to two in a HashSet, which requires equals and hashCode to
        // agree on tid.
        assertEquals(2, new HashSet<>(Arrays.asList(type(1), type(1), type(2))).size());
        // Comparing with a String returns false instead of throwing.
        assertFalse(type(1).equals("Classic"));
    }

    private static PackType type(int tid) {
        return new PackType(tid, "Classic", "Classic brands", "Classic brands", 0, 0, 0, "", "#0984E3", "1.png",
                "1", "", tid);
    }
}
