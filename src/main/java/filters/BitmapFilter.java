/*
 * Builds a scrambled copy of a logo image. The tile count comes from the quality setting, and a
 * shuffle seeded with the logo id decides which source tile lands in each grid slot. A canvas then
 * copies the tiles into a fresh bitmap.
 */
package filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.Random;

/**
 * The filter of scrambled packs: cuts a logo image into a grid of tiles and moves every tile to
 * another place. The order comes from the logo id, so a logo always looks the same.
 */
public class BitmapFilter {

    /**
     * @return a new scrambled bitmap; the input itself is left as it is (the image loader may cache
     * it), and is returned unchanged when it is null or too small to cut
     */
    public static Bitmap applyFilter(Bitmap bitmap, int lid, FilterSettings.FilterQuality quality) {
        int tiles = quality.getTilesPerSide();
        if (bitmap == null || bitmap.getWidth() < tiles || bitmap.getHeight() < tiles) {
            return bitmap;
        }
        // Integer division: with 5 tiles, a 103 by 100 image gives 20 by 20 tiles and leaves a 3
        // pixel strip at the right.
        int tileWidth = bitmap.getWidth() / tiles;
        int tileHeight = bitmap.getHeight() / tiles;
        int count = tiles * tiles;

        // Sattolo's shuffle: one cycle through all tiles, so no tile keeps its place.
        int[] order = new int[count];
        for (int i = 0; i < count; i++) {
            order[i] = i;
        }
        Random random = new Random(lid);
        for (int i = count - 1; i > 0; i--) {
            // nextInt(i) picks only slots below i, never i itself, which is what turns the shuffle
            // into a single cycle.
            int j = random.nextInt(i);
            int swap = order[i];
            order[i] = order[j];
            order[j] = swap;
        }

        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The strips left over at the right and bottom edges stay where they are.
        canvas.drawBitmap(bitmap, 0, 0, null);
        Rect source = new Rect();
        Rect target = new Rect();
        for (int i = 0; i < count; i++) {
            int from = order[i];
            // Slot i receives source tile order[i]. For tile 7 with 5 tiles per side, the column
            // is 7 % 5 = 2 and the row is 7 / 5 = 1, so with 20 pixel tiles the rectangle runs
            // from 40,20 to 60,40.
            source.set((from % tiles) * tileWidth, (from / tiles) * tileHeight,
                    (from % tiles + 1) * tileWidth, (from / tiles + 1) * tileHeight);
            target.set((i % tiles) * tileWidth, (i / tiles) * tileHeight,
                    (i % tiles + 1) * tileWidth, (i / tiles + 1) * tileHeight);
            canvas.drawBitmap(bitmap, source, target, null);
        }
        return result;
    }
}
