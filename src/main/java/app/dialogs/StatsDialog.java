/*
 * Builds a statistics dialog that shows the player's overall and per-pack-type progress.
 * onCreateView first calls buildTypeStats, which returns one TypesStats per shown pack type and,
 * as a side effect, sets hintsSpent and totalLogos for the overall rows. With a single pack type,
 * that type's pack counts go into fixed rows. With several types, each one gets a list row through
 * StatsAdapter. Multiple-choice mode shows the solved count as the score and reveals the streak
 * rows.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.resources.ResourceIdsPrimary;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.models.types.TypesStats;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.LTextView;

import ui.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

import util.ResourceUtils;
import app.resources.ViewIds;
import app.resources.ResourceIdsExtended;

public class StatsDialog extends BasicDialog
{
    /**
     * Set by buildTypeStats from the user's total; only valid after that method has run.
     */
    public int hintsSpent = 0;
    /**
     * Sum of logo counts over the pack types that buildTypeStats keeps, reset to zero on each
     * call, so skipped types add nothing.
     */
    public int totalLogos = 0;

    public StatsDialog()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The superclass's returned view is discarded; the layout inflated below is the one
        // returned.
        super.onCreateView(inflater, container, savedInstanceState);
        dialog.setCanceledOnTouchOutside(true); // close when touched outside the dialog
        setCancelable(true);         // also allow closing with back

        View v = inflater.inflate(ResourceIdsPrimary.dialog_stats, container, false);

        TextView logosSolvedText = (TextView) v.findViewById(ViewIds.stats_category_value1);
        TextView solvedPercentText = (TextView) v.findViewById(ViewIds.stats_category_value2);
        TextView levelText = (TextView) v.findViewById(ViewIds.stats_category_value3);
        TextView scoreText = (TextView) v.findViewById(ViewIds.stats_category_value4);
        TextView hintsText = (TextView) v.findViewById(ViewIds.stats_category_value5);

        TextView typeDescText = (TextView) v.findViewById(ViewIds.stats_pack_type_desc);
        TableRow correctStreakRow = (TableRow) v.findViewById(ViewIds.stats_category_correct_streak);
        TextView correctStreakText = (TextView) v.findViewById(ViewIds.stats_category_correct_streak_value);
        TableRow longestStreakRow = (TableRow) v.findViewById(ViewIds.stats_category_longest_streak);
        TextView longestStreakText = (TextView) v.findViewById(ViewIds.stats_category_longest_streak_value);

        ListView statList = (ListView) v.findViewById(ViewIds.stats_pack_types_list);

        // Must run before the overall texts below are filled, because it is what sets totalLogos
        // and hintsSpent.
        ArrayList<TypesStats> stats = buildTypeStats();

        // Single-type branch: the list and its description are hidden. Because the first
        // prioritized type is never skipped, stats is empty only when there are no pack types at
        // all.
        if (!Game.packTypesViewModel.hasMultiple())
        {
            typeDescText.setVisibility(View.GONE);
            statList.setVisibility(View.GONE);

            if (!stats.isEmpty())
            {
                // Only the first entry is used here, which is the prioritized type.
                TypesStats stat = stats.get(0);

                TableRow packsClueGroup = (TableRow) v.findViewById(ViewIds.stats_packs_clue_group);
                packsClueGroup.setVisibility(View.VISIBLE);
                TableRow completeClueGroup = (TableRow) v.findViewById(ViewIds.stats_complete_clue_group);
                completeClueGroup.setVisibility(View.VISIBLE);

                TextView completeClueTitle = (LTextView) v.findViewById(ViewIds.stats_complete_clue_title);
                completeClueTitle.setText(getResources().getString(ResourceIdsExtended.s_stats_clue_complete_packs).replace("[pack_object_plural]", getResources().getString(ResourceIdsExtended.s_pack_plural)));
                TextView packsClueTitle = (LTextView) v.findViewById(ViewIds.stats_packs_clue_title);
                packsClueTitle.setText(getResources().getString(ResourceIdsExtended.s_stats_clue_unlocked_packs).replace("[pack_object_plural]", getResources().getString(ResourceIdsExtended.s_pack_plural)));

                TextView packsUnlocked = (TextView) v.findViewById(ViewIds.stats_packs_unlocked);
                // Shows "unlocked/total", e.g. 3 of 10 packs as "3/10".
                packsUnlocked.setText(stat.unlockedPacks + "/" + stat.totalPacks);
                TextView packsCompleted = (TextView) v.findViewById(ViewIds.stats_packs_completed);
                packsCompleted.setText(stat.completedPacks + "/" + stat.totalPacks);

            }
        }
        else
        {
            // Fills the description template's placeholder with the localized pack-type word
            // before the per-type list is shown.
            typeDescText.setText(ResourceUtils.getString(ResourceIdsExtended.s_stats_pack_type_desc).replace("[pack_type_object]", ResourceUtils.getString(ResourceIdsExtended.s_pack_type_object)));

            StatsAdapter adapter = new StatsAdapter(this, stats);
            statList.setAdapter(adapter);
        }

        logosSolvedText.setText(User.getInstance().getSpStats().getLogosSolved() + "/" + totalLogos);

        // Percentage rounded to two decimals: solved/total is scaled by 10000, rounded, then
        // divided by 100. For example, 37 of 120 gives 0.30833, then 3083, then "30.83%".
        solvedPercentText.setText((Math.round(((float) User.getInstance().getSpStats().getLogosSolved() / (float) totalLogos) * 10000) / (float) 100) + "%");
        levelText.setText(User.getInstance().getSpStats().getLevel() + "");
        hintsText.setText(hintsSpent + "");
        // The streak rows are made visible only in this mode, and the score text shows the solved
        // count instead of the stored score.
        if (ConfigManager.getInstance().isMultipleChoiceMode())
        {
            scoreText.setText(User.getInstance().getSpStats().getLogosSolved() + "");
            longestStreakText.setText(String.valueOf(User.getInstance().getSpStats().getMcLongestCorrectStreak()));
            longestStreakRow.setVisibility(View.VISIBLE);

            correctStreakText.setText(String.valueOf(User.getInstance().getSpStats().getMcCorrectStreak()));
            correctStreakRow.setVisibility(View.VISIBLE);
        }
        else
        {
            scoreText.setText(User.getInstance().getSpStats().getScore() + "");
        }

        View closeButton = v.findViewById(ViewIds.stats_close);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Dismisses even if the host's state was already saved, where a plain dismiss
                // would throw IllegalStateException.
                dismissAllowingStateLoss();
            }
        });

        return v;
    }

    /**
     * Walks the pack types in prioritized order for the current locale and tallies each kept
     * type's packs into a TypesStats. It also resets and accumulates totalLogos and refreshes
     * hintsSpent for onCreateView.
     */
    private ArrayList<TypesStats> buildTypeStats()
    {
        ArrayList<TypesStats> stats = new ArrayList<TypesStats>();

        ArrayList<PackType> packTypes = Game.packTypesViewModel.getPrioritizedTypesList(LocaleHelper.getLocale());

        hintsSpent = User.getInstance().getHintsSpent();
        // Reset so that a repeated call does not add onto an earlier total.
        totalLogos = 0;

        for (PackType pt : packTypes)
        {
            int packTypeID = pt.getTid();
            List<Pack> packs = Game.packs.getPacksListByType(packTypeID);

            TypesStats tstats = new TypesStats();

            tstats.solvedLogos = Game.answers.getTypeAnswersCount(packTypeID);
            // Hints are only counted outside multiple-choice mode, where they stay 0.
            if (!ConfigManager.getInstance().isMultipleChoiceMode())
            {
                tstats.hintsUsed = KBGameData.calcPackTypeHintsUsedCount(Game.packs.getPacksListByType(packTypeID));
            }
            else
            {
                tstats.hintsUsed = 0;
            }
            // the first (prioritized) type is always shown, others only once played
            if (packTypeID != packTypes.get(0).getTid() && tstats.solvedLogos == 0 && tstats.hintsUsed == 0)
            {
                // A skipped type contributes neither a list row nor logos to the overall
                // totalLogos.
                continue;
            }

            tstats.region = pt.getName();
            // Holds the list's lock while iterating, so other code that locks the same list cannot
            // change it mid-loop.
            synchronized (packs)
            {
                for (Pack p : packs)
                {
                    // For example, two packs with 10 and 12 logos give totalPacks 2 and totalLogos
                    // 22.
                    tstats.totalPacks++;
                    tstats.totalLogos += p.getLogosCount();

                    // The unlocked and completed checks are independent, so one pack can count
                    // toward both tallies.
                    if (!p.isLocked())
                    {
                        tstats.unlockedPacks++;
                    }
                    if (p.isCompleted())
                    {
                        tstats.completedPacks++;
                    }
                }
            }

            totalLogos += tstats.totalLogos;

            tstats.solvedLogos = Game.answers.getTypeAnswersCount(packTypeID);
            stats.add(tstats);
        }

        return stats;
    }

    /**
     * Adapter that turns each TypesStats into one list row, reusing inflated rows through a
     * ViewHolder stored in the view's tag.
     */
    public static class StatsAdapter extends ArrayAdapter<TypesStats>
    {
        private Context context;
        private ArrayList<TypesStats> stats;

        /**
         * Takes the fragment's activity as context, so the fragment must be attached; here it is
         * built during onCreateView.
         */
        public StatsAdapter(Fragment fragment, ArrayList<TypesStats> stats)
        {
            super(fragment.getActivity(), ResourceIdsPrimary.list_item_type_stats, stats);
            this.context = fragment.getActivity();
            this.stats = stats;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;

            // A recycled view that carries no holder tag is treated like a missing one and
            // re-inflated, so the cast in the else branch only sees tagged views.
            if (convertView == null || convertView.getTag() == null)
            {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(ResourceIdsPrimary.list_item_type_stats, parent, false);

                holder = new ViewHolder();

                holder.regionText = (TextView) convertView.findViewById(ViewIds.stats_pack_type_name);
                holder.unlockedText = (TextView) convertView.findViewById(ViewIds.stats_packs_unlocked);
                holder.completedText = (TextView) convertView.findViewById(ViewIds.stats_packs_completed);
                holder.completedHeader = (TextView) convertView.findViewById(ViewIds.types_stats_headers_c2_title);
                holder.logosHeader = (TextView) convertView.findViewById(ViewIds.types_stats_headers_c3_title);
                holder.packsHeader = (TextView) convertView.findViewById(ViewIds.types_stats_headers_c1_title);
                holder.solvedText = (TextView) convertView.findViewById(ViewIds.stats_logos_solved);
                holder.percentText = (TextView) convertView.findViewById(ViewIds.stats_logos_solved_percent);
                holder.hintsText = (TextView) convertView.findViewById(ViewIds.stats_hints_spent);

                // The header texts are the same for every row, so they are set once per inflation
                // rather than on every bind.
                holder.completedHeader.setText(ResourceUtils.getString(ResourceIdsExtended.s_stats_clue_complete_types).replace("[object_plural]", ResourceUtils.getString(ResourceIdsExtended.s_logo_plural)));
                holder.logosHeader.setText(ResourceUtils.getString(ResourceIdsExtended.s_stats_clue_complete_packs).replace("[pack_object_plural]", ResourceUtils.getString(ResourceIdsExtended.s_pack_plural)));
                holder.packsHeader.setText(ResourceUtils.getString(ResourceIdsExtended.s_stats_clue_unlocked_packs).replace("[pack_object_plural]", ResourceUtils.getString(ResourceIdsExtended.s_pack_plural)));

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Binding is kept separate so that fresh and recycled rows get the same per-position
            // values.
            bindRow(stats.get(position), holder);

            return convertView;
        }

        private void bindRow(TypesStats stats, ViewHolder holder)
        {
            holder.regionText.setText(stats.region);
            holder.unlockedText.setText(stats.unlockedPacks + "/" + stats.totalPacks);
            holder.completedText.setText(stats.completedPacks + "/" + stats.totalPacks);
            holder.solvedText.setText(stats.solvedLogos + "/" + stats.totalLogos);
            // Same two-decimal rounding as the overall percentage. For example, 5 of 8 gives
            // 0.625, then 6250, then "62.5%".
            float percentSolved = (float) stats.solvedLogos / (float) stats.totalLogos;
            holder.percentText.setText((Math.round(percentSolved * 10000) / (float) 100) + "%");
            if (ConfigManager.getInstance().isMultipleChoiceMode())
            {
                // Multiple-choice mode keeps hintsUsed at 0, so the hints column is hidden instead
                // of showing it.
                holder.hintsText.setVisibility(View.GONE);
            }
            else
            {
                holder.hintsText.setText(stats.hintsUsed + "");
            }
        }

        /**
         * Caches the row's looked-up TextViews so getView does not repeat findViewById when a row
         * is recycled.
         */
        public static class ViewHolder
        {
            public TextView regionText;
            public TextView unlockedText;
            public TextView completedText;
            public TextView completedHeader;
            public TextView logosHeader;
            public TextView packsHeader;
            public TextView solvedText;
            public TextView percentText;
            public TextView hintsText;

        }
    }
}
