/*
 * Collects pack, logo and solved-answer totals across the pack types in the current locale's
 * priority order. updateStats walks each type, adds its answer count, and unless config excludes
 * it, adds its pack count, logo count and completed-pack count taken from the packs view model.
 */
package com.telvevel.logocore.models.types;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.viewModels.AnswersViewModel;
import com.telvevel.logocore.models.viewModels.PackTypesViewModel;
import com.telvevel.logocore.models.viewModels.PacksViewModel;

import ui.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

public class TypesStats {

    public int completedPacks;
    public int totalPacks;
    public String region;
    public int hintsUsed;
    public int totalLogos;
    public int solvedLogos;
    public int unlockedPacks;

    public TypesStats() {
        region = "";
        totalPacks = 0;
        unlockedPacks = 0;
        completedPacks = 0;
        totalLogos = 0;
        solvedLogos = 0;
        hintsUsed = 0;
    }

    /**
     * Adds onto the fields' current values rather than resetting them, so calling it twice on one
     * instance counts every type twice.
     */
    public void updateStats(PackTypesViewModel packTypesViewModel,
                            AnswersViewModel answersViewModel,
                            PacksViewModel packsViewModel) {
        String locale = LocaleHelper.getLocale();
        ArrayList<PackType> prioritizedTypesList = packTypesViewModel.getPrioritizedTypesList(locale);

        for (PackType type : prioritizedTypesList) {
            int tid = type.getTid();
            int typeSolvedLogos = answersViewModel.getTypeAnswersCount(tid);
            // Added before the skip test; a type is skipped only when this count is zero, so
            // skipping never loses solved logos.
            solvedLogos += typeSolvedLogos;
            // When config limits stats to played types, unplayed types are left out of the pack
            // and logo totals, except the first type in priority order, which is always counted.
            if (ConfigManager.getInstance().includeOnlyPlayedTypesStats() &&
                    tid != prioritizedTypesList.get(0).getTid() &&
                    typeSolvedLogos == 0) {
                continue;
            }
            List<Pack> packs = packsViewModel.getPacksListByType(tid);
            // Reads the shared pack list under its own lock so its size and contents stay
            // consistent during the sums.
            synchronized (packs) {
                totalPacks += packs.size();
                for (Pack pack : packs) {
                    totalLogos += pack.getLogosCount();
                    if (pack.isCompleted()) {
                        completedPacks++;
                    }
                }
            }
        }
    }
}
