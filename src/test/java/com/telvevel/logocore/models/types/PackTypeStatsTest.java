package com.telvevel.logocore.models.types;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The percentile and rank rules of a type's statistics, with the sample multiplier of the
 * packaged settings (user_sample_total_multiplier=1.0).
 */
@RunWith(RobolectricTestRunner.class)
public class PackTypeStatsTest {

    @Test
    public void percentileSumsTheFirstBucketsOverTheTotal() {
        PackTypeStats stats = new PackTypeStats(1, 0, 0, 100, "40,30,x,10");

        assertEquals(70.0, stats.calculateUserPercentile(2), 1e-9);
        // a bucket that is not a number counts 0, buckets past the end add nothing
        assertEquals(80.0, stats.calculateUserPercentile(9), 1e-9);
        assertEquals(0.0, stats.calculateUserPercentile(0), 1e-9);
    }

    @Test
    public void tooFewSamplesGiveNoPercentileAndTheLowestRank() {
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
        assertEquals(1.0, stats.calculateUserRank(4), 1e-9);
    }
}
