/*
 * Groups the synced logos by pack id, sorts each group by its order value, and publishes the whole
 * map in one assignment to a volatile field. Callers only ever get copies, so sorting or editing a
 * returned list never touches the shared data. Buffers are further copies, kept per pack under
 * their own lock. reload() rebuilds the map, drops every buffer so none keeps old logos, and then
 * posts LOGOS_UPDATED.
 */
package com.telvevel.logocore.models.viewModels;

import com.telvevel.logocore.models.responses.ContentSyncResponse;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The logos of each pack in their order. Every call hands out a fresh list; a sorted list can be
 * kept as the pack's buffer so that the pager shows the order the grid showed.
 */
public class LogosViewModel {

    private volatile HashMap<Integer, ArrayList<Logo>> logosByPack = new HashMap<>();
    private final HashMap<Integer, ArrayList<Logo>> buffers = new HashMap<>();

    public LogosViewModel() {
        load();
    }

    private void load() {
        HashMap<Integer, ArrayList<Logo>> byPack = new HashMap<>();
        for (Logo logo : ContentSyncResponse.getCurrent().getLogos()) {
            byPack.computeIfAbsent(logo.getPid(), pid -> new ArrayList<>()).add(logo);
        }
        for (ArrayList<Logo> logos : byPack.values()) {
            // List.sort is stable, so logos with equal order keep their sync order.
            logos.sort(Comparator.comparingInt(Logo::getOrder));
        }
        logosByPack = byPack;
    }

    public void reload() {
        load();
        synchronized (buffers) {
            buffers.clear();
        }
        EventBus.post(AppEvent.LOGOS_UPDATED);
    }

    public ArrayList<Logo> getPackLogosArray(int pid) {
        ArrayList<Logo> logos = logosByPack.get(pid);
        return logos == null ? new ArrayList<>() : new ArrayList<>(logos);
    }

    /**
     * sort is "default" (pack order), "solved_first" or "solved_last"; keepAsBuffer stores the
     * result as the pack's buffer.
     */
    public ArrayList<Logo> getSortedPackLogosArray(int pid, String sort, boolean keepAsBuffer) {
        ArrayList<Logo> logos = getPackLogosArray(pid);
        if ("solved_first".equals(sort)) {
            // The stable sort keeps pack order inside each group. Solved logos come first because
            // b is compared against a.
            logos.sort((a, b) -> Boolean.compare(b.isSolved(), a.isSolved()));
        } else if ("solved_last".equals(sort)) {
            logos.sort((a, b) -> Boolean.compare(a.isSolved(), b.isSolved()));
        }
        if (keepAsBuffer) {
            synchronized (buffers) {
                // Stored as a separate copy, so later changes to the returned list leave the
                // buffer alone.
                buffers.put(pid, new ArrayList<>(logos));
            }
        }
        return logos;
    }

    /**
     * Null when no list was kept for the pack.
     */
    public ArrayList<Logo> getLogoBuffer(int pid) {
        synchronized (buffers) {
            ArrayList<Logo> buffer = buffers.get(pid);
            return buffer == null ? null : new ArrayList<>(buffer);
        }
    }
}
