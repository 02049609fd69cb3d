/*
 * Builds two maps from the synced pack type rows. One holds the displayed types, where a
 * content-language row wins over the English one; the other holds the English types alone. Both
 * maps are filled aside and assigned at the end, and reload() then posts PACK_TYPES_UPDATED.
 * getPrioritizedTypesList and hasMultiple look only at types whose enabled value is the string
 * "1".
 */
package com.telvevel.logocore.models.viewModels;

import com.telvevel.logocore.models.responses.ContentSyncResponse;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pack types of the content language (English where it has none), and the English ones for
 * analytics. Types are rebuilt through the PackType constructor, which derives their locale
 * priorities.
 */
public class PackTypesViewModel {

    private volatile HashMap<Integer, PackType> typeList = new HashMap<>();
    private volatile HashMap<Integer, PackType> englishTypes = new HashMap<>();

    public PackTypesViewModel() {
        load();
    }

    private void load() {
        String lang = LanguagesViewModel.getContentLanguage();
        HashMap<Integer, PackType> types = new HashMap<>();
        HashMap<Integer, PackType> english = new HashMap<>();
        for (PackType row : ContentSyncResponse.getCurrent().getPackTypes()) {
            PackType type = new PackType(row.getTid(), row.getName(), row.getFullName(), row.getFullNameP(),
                    row.getUnlockScore(), row.getUnlockTid(), row.getUnlockPacksComplete(),
                    row.getPriorityLocalesStr(), row.getColor(), row.getImage(), row.getEnabled(),
                    row.getOptions(), row.getOrder());
            if (LanguagesViewModel.DEFAULT_LANGUAGE.equals(row.getLang())) {
                english.put(type.getTid(), type);
                // putIfAbsent lets English fill a gap without replacing a content-language type
                // met earlier in the rows.
                types.putIfAbsent(type.getTid(), type);
            }
            if (lang.equals(row.getLang())) {
                // Overrides any English fallback met earlier. When the content language is
                // English, both branches store the same object.
                types.put(type.getTid(), type);
            }
        }
        typeList = types;
        englishTypes = english;
    }

    public void reload() {
        load();
        EventBus.post(AppEvent.PACK_TYPES_UPDATED);
    }

    /**
     * Null for an unknown type.
     */
    public PackType getByTid(int tid) {
        return typeList.get(tid);
    }

    public PackType getEnglishType(int tid) {
        return englishTypes.get(tid);
    }

    /**
     * "" for an unknown type.
     */
    public String getNameById(int tid) {
        PackType type = typeList.get(tid);
        return type == null ? "" : type.getName();
    }

    public HashMap<Integer, PackType> getTypeList() {
        // Returns the live map, not a copy; after a reload the caller holds an old map that no
        // longer changes.
        return typeList;
    }

    private static boolean isEnabled(PackType type) {
        return "1".equals(type.getEnabled());
    }

    /**
     * The enabled types, those with the best (lowest) priority for the locale first, then by order.
     * Types without a priority for the locale come last.
     */
    public ArrayList<PackType> getPrioritizedTypesList(String locale) {
        // A null locale is looked up as the empty string.
        String key = locale == null ? "" : locale;
        ArrayList<PackType> list = new ArrayList<>();
        for (PackType type : typeList.values()) {
            if (isEnabled(type)) {
                list.add(type);
            }
        }
        list.sort((a, b) -> {
            // A missing priority counts as MAX_VALUE, so those types sort last. For example,
            // priorities 2, none and 1 give the order 1, 2, then the one without.
            int byPriority = Integer.compare(priority(a, key), priority(b, key));
            return byPriority != 0 ? byPriority : Integer.compare(a.getOrder(), b.getOrder());
        });
        return list;
    }

    private static int priority(PackType type, String locale) {
        PackType.PriorityLocale priority = type.findPriorityLocale(locale);
        return priority == null ? Integer.MAX_VALUE : priority.getPriority();
    }

    public boolean hasMultiple() {
        int enabled = 0;
        for (PackType type : typeList.values()) {
            if (isEnabled(type)) {
                enabled++;
            }
        }
        // True only when at least two types are enabled.
        return enabled > 1;
    }
}
