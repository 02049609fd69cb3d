/*
 * Solves one logo before asking for stats, then reads StatsDialog's views through
 * GameStart.dialogView and its pack-type rows straight from the list's adapter. Flags written to
 * the config preferences before launch switch the dialog or the main screen's totals to other
 * modes; each flag lives only in the test that writes it.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.resources.ViewIds;

import com.telvevel.logocore.GameStart;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;

import gameserver.ServerTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The stats button of the main screen opens the stats, per pack type and overall; the main screen's totals.
 */
@RunWith(ServerTestRunner.class)
public class StatsDialogTest {

    /** A logo of the first pack solved in an earlier session (the first type holds 15 logos). */
    private static void solveFirstLogo() {
        // Takes the first pack of type 1 and its first logo and answers it with the logo's own
        // name, so exactly one logo counts as solved.
        Pack pack = Game.packs.getPacksListByType(1).get(0);
        Logo logo = Game.logos.getPackLogosArray(pack.getPid()).get(0);
        Game.answers.processAnswer(logo, pack, null, logo.getName(), null);
    }

    private static String text(GameStart game, int viewId) {
        return ((TextView) game.dialogView(StatsDialog.class, viewId)).getText().toString();
    }

    @Test
    public void statsShowTheSolvedShareOfThePlayedTypes() throws Exception {
        try (GameStart game = GameStart.launch()) {
            solveFirstLogo();
            game.tap(ViewIds.stats_button);

            // One of 15 is 6.666…%, shown rounded to two decimals as 6.67%.
            assertEquals("1/15", text(game, ViewIds.stats_category_value1));
            assertEquals("6.67%", text(game, ViewIds.stats_category_value2));
            // Compared with the stored score, so the check holds whatever one solve is worth.
            assertEquals(String.valueOf(User.getInstance().getSpStats().getScore()), text(game, ViewIds.stats_category_value4));
            // each total beside its label
            String[] labels = {"Logos solved", "Solved share", "Level", "Score", "Hints used"};
            int[] totals = {ViewIds.stats_category_value1, ViewIds.stats_category_value2, ViewIds.stats_category_value3,
                    ViewIds.stats_category_value4, ViewIds.stats_category_value5};
            for (int i = 0; i < totals.length; i++) {
                // Each value's parent holds its label as first child; labels and ids are paired by
                // index, so both arrays must keep the same order.
                ViewGroup total = (ViewGroup) game.dialogView(StatsDialog.class, totals[i]).getParent();
                assertEquals(labels[i], ((TextView) total.getChildAt(0)).getText().toString());
            }
            // Without multiple choice mode the correct-streak block is gone.
            assertEquals(View.GONE, game.dialogView(StatsDialog.class, ViewIds.stats_category_correct_streak).getVisibility());
            // only the first type is listed while the others are unplayed
            ListView types = (ListView) game.dialogView(StatsDialog.class, ViewIds.stats_pack_types_list);
            // The count is 1 although other types exist, since only the first has been played.
            assertEquals(1, types.getAdapter().getCount());
            // getView with a null convertView inflates a fresh row, so the row is checked without
            // the list laying it out.
            View row = types.getAdapter().getView(0, null, types);
            assertEquals("Classic", ((TextView) row.findViewById(ViewIds.stats_pack_type_name)).getText().toString());
            assertEquals("1/15", ((TextView) row.findViewById(ViewIds.stats_logos_solved)).getText().toString());
            assertEquals("6.67%", ((TextView) row.findViewById(ViewIds.stats_logos_solved_percent)).getText().toString());
            // each value in its header's column
            assertSame(row.findViewById(ViewIds.types_stats_headers_c1_title).getParent(), row.findViewById(ViewIds.stats_packs_unlocked).getParent());
            assertSame(row.findViewById(ViewIds.types_stats_headers_c2_title).getParent(), row.findViewById(ViewIds.stats_logos_solved).getParent());
            assertSame(row.findViewById(ViewIds.types_stats_headers_c3_title).getParent(), row.findViewById(ViewIds.stats_packs_completed).getParent());
        }
    }

    @Test
    public void mainScreenTotalsOfThePlayedTypesLeaveOutAnUnplayedOne() throws Exception {
        // With this flag the main screen's total counts only played types, so the expected
        // denominator is the first type's 15.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("include_only_played_types_stats", "true").commit();
        try (GameStart game = GameStart.launch()) {
            solveFirstLogo();
            // Posting USER_UPDATED makes the main screen redo its totals; waitFor polls because
            // the text may change only after the post returns.
            EventBus.post(AppEvent.USER_UPDATED);
            TextView logos = game.activity.findViewById(ViewIds.logos_stats_text);
            game.waitFor("the totals", () -> logos.getText().toString().startsWith("Solved: 1/"));
            // Only the played first type counts: 1 solved out of its 15.
            assertEquals("Solved: 1/15", logos.getText().toString());
        }
    }

    @Test
    public void multipleChoiceStatsShowTheStreaksAndNoHints() throws Exception {
        // Multiple choice mode must be set before launch, like the other flags.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("multiple_choice_mode", "true").commit();
        try (GameStart game = GameStart.launch()) {
            solveFirstLogo();
            game.tap(ViewIds.stats_button);

            assertEquals(View.VISIBLE, game.dialogView(StatsDialog.class, ViewIds.stats_category_correct_streak).getVisibility());
            // One correct answer makes a current streak of 1.
            assertEquals("1", text(game, ViewIds.stats_category_correct_streak_value));
            assertEquals(View.VISIBLE, game.dialogView(StatsDialog.class, ViewIds.stats_category_longest_streak).getVisibility());
            ListView types = (ListView) game.dialogView(StatsDialog.class, ViewIds.stats_pack_types_list);
            View row = types.getAdapter().getView(0, null, types);
            // Rows in multiple choice mode hide the hints-spent column.
            assertEquals(View.GONE, row.findViewById(ViewIds.stats_hints_spent).getVisibility());
        }
    }
}
