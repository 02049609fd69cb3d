/*
 * Holds population statistics for one pack type and turns a player's solved-logo count into a
 * percentile and an estimated rank. The comma-separated breakdown string is parsed once, in the
 * constructor, into an int array indexed by solved-logo position. The rank scales the sample total
 * by a configured multiplier read once when the class loads, then places the player within that
 * scaled population using the percentile.
 */
package com.telvevel.logocore.models.types;

import com.google.gson.annotations.SerializedName;

import com.telvevel.logocore.models.config.ConfigManager;

public class PackTypeStats {

    /**
     * Read from ConfigManager once, at class initialisation, so later config changes do not alter
     * it.
     */
    public static final double TOTAL_MULTIPLIER = ConfigManager.getInstance().getUserSampleTotalMultiplier();
    public static final int PERCENTILE_MINIMUM_TOTAL = 100;

    @SerializedName("breakdown")
    private String breakDownString;

    private int tid;
    private double mean;

    @SerializedName(value = "stdDev", alternate = "std_dev")
    private double standardDeviation;

    private int total;
    private int[] breakdownArray;

    public PackTypeStats(int tid, double mean, double standardDeviation, int total, String breakDownString) {
        this.tid = tid;
        this.mean = mean;
        this.standardDeviation = standardDeviation;
        this.total = total;
        this.breakDownString = breakDownString;
        setBreakdownArray(breakDownString);
    }

    private void setBreakdownArray(String breakDownString) {
        // Each comma field becomes one bucket; a field that is not an integer becomes 0, so
        // "5,x,7" gives {5, 0, 7}.
        String[] strArray = breakDownString.split(",");
        breakdownArray = new int[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            try {
                breakdownArray[i] = Integer.parseInt(strArray[i]);
            } catch (NumberFormatException e) {
                breakdownArray[i] = 0;
            }
        }
    }

    public double calculateUserPercentile(int userLogosSolved) {
        // Samples under 100 users, and players with no solved logos, give a percentile of 0.
        if (total < PERCENTILE_MINIMUM_TOTAL) {
            return 0;
        }
        if (userLogosSolved < 1) {
            return 0;
        }
        int top = 0;
        // Sums the first userLogosSolved buckets, stopping at the array's end: breakdown
        // "10,20,30" with 2 solved gives 30, and with total 200 the result is 30 / 200 * 100 = 15.
        for (int i = 0; i < userLogosSolved; i++) {
            if (i >= breakdownArray.length) {
                break;
            }
            top = top + breakdownArray[i];
        }
        return (double) top / (double) total * 100d;
    }

    public double calculateUserRank(int userLogosSolved) {
        double multiplied_total = TOTAL_MULTIPLIER * total;

        // Truncated to a whole user count: multiplier 1.5 and total 201 give 301.5, stored as
        // 301.0.
        double baseImaginaryUsers = (int) multiplied_total;
        double percentile = calculateUserPercentile(userLogosSolved);

        // Example: base 300 and percentile 15 give 45 users, so the rank is ceil(300 - 45) + 1 =
        // 256.
        double numImaginaryUsers = (percentile / 100) * baseImaginaryUsers;

        // For this calculation, the lowest rank is 1, not 0.
        return Math.ceil(baseImaginaryUsers - numImaginaryUsers) + 1;
    }

    public String getBreakDownString() {
        return breakDownString;
    }

    public double getMean() {
        return mean;
    }

    public double getStandardDeviation() {
        return standardDeviation;
    }

    public int getTid() {
        return tid;
    }

    public int getTotal() {
        return total;
    }
}
