/*
 * Picks one language for all packs: the content language if any pack has it, else English. Packs
 * in that language go into the id map. Enabled ones also go into a list sorted by order, which is
 * then split by type id, so each type's list keeps that order. The three structures are built
 * aside and then assigned, and reload posts PACKS_UPDATED only when asked to. A per-pack retry
 * counter is kept in preferences.
 */
package com.telvevel.logocore.models.viewModels;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.responses.ContentSyncResponse;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The packs of the content language (English when it has none), by id and per type in their
 * order. Disabled packs, such as the daily puzzle's, are found by id but left out of the lists and
 * counts.
 */
public class PacksViewModel {

    private static final String PREF_RETRY_COUNTER = "pack_retry_counter_";

    private volatile HashMap<Integer, Pack> packsById = new HashMap<>();
    private volatile List<Pack> packsList = new ArrayList<>();
    private volatile HashMap<Integer, List<Pack>> packsByType = new HashMap<>();

    public void init() {
        load();
    }

    public void reload(boolean notify) {
        load();
        if (notify) {
            EventBus.post(AppEvent.PACKS_UPDATED);
        }
    }

    private void load() {
        List<Pack> all = ContentSyncResponse.getCurrent().getPacks();
        String lang = LanguagesViewModel.getContentLanguage();
        boolean hasLanguage = false;
        // The check runs over the whole set, so a single pack in the content language is enough to
        // leave out all English packs.
        for (Pack pack : all) {
            hasLanguage |= lang.equals(pack.getLang());
        }
        String used = hasLanguage ? lang : LanguagesViewModel.DEFAULT_LANGUAGE;

        HashMap<Integer, Pack> byId = new HashMap<>();
        ArrayList<Pack> list = new ArrayList<>();
        HashMap<Integer, List<Pack>> byType = new HashMap<>();
        for (Pack pack : all) {
            if (!used.equals(pack.getLang())) {
                continue;
            }
            byId.put(pack.getPid(), pack);
            // Disabled packs stay reachable through getPack but are kept out of every list and
            // every count.
            if (pack.isEnabled()) {
                list.add(pack);
            }
        }
        list.sort(Comparator.comparingInt(Pack::getOrder));
        for (Pack pack : list) {
            byType.computeIfAbsent(pack.getTid(), tid -> new ArrayList<>()).add(pack);
        }
        packsById = byId;
        packsList = list;
        packsByType = byType;
    }

    public List<Pack> getPacksList() {
        return packsList;
    }

    /**
     * The same list object on every call until the next reload, so callers can lock it.
     */
    public List<Pack> getPacksListByType(int tid) {
        List<Pack> packs = packsByType.get(tid);
        // An unknown type gets a new empty list on each call, unlike a known type.
        return packs != null ? packs : new ArrayList<>();
    }

    /**
     * Null for an unknown pack.
     */
    public Pack getPack(int pid) {
        return packsById.get(pid);
    }

    /**
     * The locked pack that opens first (lowest unlock score); null when none is locked.
     */
    public Pack getNextPackToUnlock() {
        Pack next = null;
        for (Pack pack : packsList) {
            // The strict less-than keeps the earliest pack in order when unlock scores are equal.
            if (pack.isLocked() && (next == null || pack.getUnlockScore() < next.getUnlockScore())) {
                next = pack;
            }
        }
        return next;
    }

    public int getCompletedPacksCountByType(int tid) {
        int completed = 0;
        for (Pack pack : getPacksListByType(tid)) {
            if (pack.isCompleted()) {
                completed++;
            }
        }
        return completed;
    }

    public int getPackRetryTimeCounter(int pid) {
        // Stored under the prefix plus the pack id, such as pack_retry_counter_12; 0 when never
        // set.
        return Game.pref.getInt(PREF_RETRY_COUNTER + pid, 0);
    }

    public void setPackRetryTimeCounter(int pid, int count) {
        Game.pref.edit().putInt(PREF_RETRY_COUNTER + pid, count).apply();
    }

    public int getTotalLogoCount() {
        int count = 0;
        for (Pack pack : packsList) {
            // Only enabled packs are summed, since packsList leaves disabled ones out.
            count += pack.getLogosCount();
        }
        return count;
    }

    public int getTypeLogoCount(int tid) {
        int count = 0;
        for (Pack pack : getPacksListByType(tid)) {
            count += pack.getLogosCount();
        }
        return count;
    }
}
