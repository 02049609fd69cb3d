/*
 * Holds the tile count of each filter quality. BitmapFilter reads it to size its grid, and
 * HIGH_RES gives a 5 by 5 grid of 25 tiles.
 */
package filters;

/**
 * Settings of the scrambled-pack filter (BitmapFilter).
 */
public class FilterSettings {

    /**
     * How finely the logo image is cut: the number of tiles along each side.
     */
    public enum FilterQuality {
        HIGH_RES(5);

        private final int tilesPerSide;

        FilterQuality(int tilesPerSide) {
            this.tilesPerSide = tilesPerSide;
        }

        public int getTilesPerSide() {
            return tilesPerSide;
        }
    }
}
