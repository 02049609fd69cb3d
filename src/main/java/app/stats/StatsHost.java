/*
 * Callers get the view through getStatsView and push the count through setLogosSolved.
 */
package app.stats;

/**
 * An activity that shows the player's solved-logo total.
 */
public interface StatsHost {

    StatsView getStatsView();

    interface StatsView {
        void setLogosSolved(int count);
    }
}
