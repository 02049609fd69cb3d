/*
 * Builds a map from category id to name out of the synced categories, preferring the content
 * language and falling back to English. The finished map replaces the old one in a single
 * assignment, so readers never see a half-built map.
 */
package com.telvevel.logocore.models.viewModels;

import com.telvevel.logocore.models.responses.ContentSyncResponse;

import java.util.HashMap;

/**
 * Category names by id, in the content language (English where it has none).
 */
public class CategoriesViewModel {

    private volatile HashMap<Integer, String> names = new HashMap<>();

    public void loadData() {
        String lang = LanguagesViewModel.getContentLanguage();
        HashMap<Integer, String> loaded = new HashMap<>();
        for (ContentSyncResponse.Category category : ContentSyncResponse.getCurrent().getCategories()) {
            // A content-language row always overwrites, while an English row only fills an empty
            // slot, so the order of rows does not matter.
            if (lang.equals(category.getLang())
                    || (LanguagesViewModel.DEFAULT_LANGUAGE.equals(category.getLang()) && !loaded.containsKey(category.getCid()))) {
                loaded.put(category.getCid(), category.getName());
            }
        }
        names = loaded;
    }

    /**
     * Null for an unknown category.
     */
    public String getNameById(int cid) {
        return names.get(cid);
    }
}
