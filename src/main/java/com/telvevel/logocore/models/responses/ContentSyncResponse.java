/*
 * Keeps the whole catalogue in one static instance that getCurrent or load fills and applyDelta
 * updates in place. applyDelta merges each row list by a per-type key through replace, then drops
 * deleted ids and writes the full result to the files folder, which load prefers from then on. All
 * three static entry points lock on the class, so a merge never overlaps a read. Every list getter
 * returns an empty list instead of null.
 */
package com.telvevel.logocore.models.responses;

import android.content.Context;

import app.resources.AppContextHolder;

import com.telvevel.logocore.helpers.JsonSerializer;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.models.types.PackTypeStats;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import util.InitializationException;
import util.Logger;

/**
 * The game content in the shape the content sync returns: pack types, their solve statistics,
 * categories, languages, user levels, packs and logos. The content shipped in the assets
 * (content.json) is the starting point; each server delta is merged into a copy in the app's files
 * folder, which is read from then on.
 */
public class ContentSyncResponse {

    /**
     * One name serves both the asset and the merged copy in the files folder.
     */
    public static final String CONTENT_FILE = "content.json";
    private static final String TAG = "ContentSyncResponse";

    public static class Category {
        private int cid;
        private String lang;
        private String name;

        public int getCid() {
            return cid;
        }

        public String getLang() {
            return lang;
        }

        public String getName() {
            return name;
        }
    }

    public static class Language {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }
    }

    public static class UserLevel {
        private int level;
        private int score;

        public int getLevel() {
            return level;
        }

        /**
         * The lowest score of this level.
         */
        public int getScore() {
            return score;
        }
    }

    /**
     * Packs and logos the server removed.
     */
    public static class Deleted {
        /**
         * Ids are matched with contains against each pack's getPid and each logo's getLid.
         */
        private ArrayList<Integer> packs;
        private ArrayList<Integer> logos;
    }

    /**
     * The same object stays current after a merge, because applyDelta swaps its list fields. A
     * list fetched earlier keeps the old rows, while later getter calls see the merged ones.
     */
    private static ContentSyncResponse current;

    private String since;
    private ArrayList<PackType> packTypes;
    private ArrayList<PackTypeStats> packTypesStats;
    private ArrayList<Category> categories;
    private ArrayList<Language> languages;
    private ArrayList<UserLevel> userLevels;
    private ArrayList<Pack> packs;
    private ArrayList<Logo> logos;
    private Deleted deleted;

    /**
     * The content in use: the merged copy when a sync stored one, else the shipped file. Empty
     * content stands in when it cannot be read.
     */
    public static synchronized ContentSyncResponse getCurrent() {
        if (current == null) {
            // When load fails, the error is logged and empty content becomes current. Later calls
            // then return that empty content without trying the read again.
            try {
                load();
            } catch (InitializationException e) {
                Logger.error(TAG, e.getMessage());
                current = new ContentSyncResponse();
            }
        }
        return current;
    }

    /**
     * Reads the content in use, as the game starts: the game cannot start without it.
     */
    public static synchronized void load() throws InitializationException {
        Context context = AppContextHolder.getContext();
        // The copy is used as soon as it exists; nothing compares it with the asset, which serves
        // only as the fallback.
        File copy = new File(context.getFilesDir(), CONTENT_FILE);
        try (InputStream in = copy.exists() ? new FileInputStream(copy) : context.getAssets().open(CONTENT_FILE);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            current = JsonSerializer.getGson().fromJson(reader, ContentSyncResponse.class);
        } catch (IOException | RuntimeException e) {
            throw new InitializationException("Content could not be read: " + e.getMessage(), e);
        }
        // Gson yields null for an empty document. In that case current is left null, and the
        // failure is reported separately.
        if (current == null) {
            throw new InitializationException("Content is empty");
        }
    }

    /**
     * Merges a server delta into the content in use and stores the result: rows replace the rows
     * with the same key, deleted packs and logos go.
     */
    public static synchronized void applyDelta(ContentSyncResponse delta) {
        // Goes through getCurrent, so a delta can arrive before load has run. If the content
        // cannot be read, the delta merges into empty content, and the stored file then holds only
        // the delta's rows.
        ContentSyncResponse content = getCurrent();
        content.since = delta.since;
        // Merge keys: pack types by tid and language, e.g. "3/en", so one type in two languages
        // makes two rows. Stats use tid alone, categories use cid and language, languages use
        // code, levels use level, packs use pid and logos use lid.
        content.packTypes = replace(content.getPackTypes(), delta.getPackTypes(), t -> t.getTid() + "/" + t.getLang());
        content.packTypesStats = replace(content.getPackTypesStats(), delta.getPackTypesStats(), s -> "" + s.getTid());
        content.categories = replace(content.getCategories(), delta.getCategories(), c -> c.cid + "/" + c.lang);
        content.languages = replace(content.getLanguages(), delta.getLanguages(), l -> l.code);
        content.userLevels = replace(content.getUserLevels(), delta.getUserLevels(), l -> "" + l.level);
        content.packs = replace(content.getPacks(), delta.getPacks(), p -> "" + p.getPid());
        content.logos = replace(content.getLogos(), delta.getLogos(), l -> "" + l.getLid());
        // Deletions run after the merge, so an id that is both changed and deleted in one delta
        // ends up removed. The lists here are never null, because replace always returns a new
        // list.
        if (delta.deleted != null) {
            if (delta.deleted.packs != null) {
                content.packs.removeIf(p -> delta.deleted.packs.contains(p.getPid()));
            }
            if (delta.deleted.logos != null) {
                content.logos.removeIf(l -> delta.deleted.logos.contains(l.getLid()));
            }
        }
        // The whole merged content is rewritten, not just the delta. If the write fails, only a
        // log entry is made, so memory holds the merge while the file may not.
        File copy = new File(AppContextHolder.getContext().getFilesDir(), CONTENT_FILE);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(copy), StandardCharsets.UTF_8)) {
            JsonSerializer.getGson().toJson(content, writer);
        } catch (IOException e) {
            Logger.error(TAG, "Content could not be stored: " + e.getMessage());
        }
    }

    /**
     * Turns a row into the string identity that replace merges on; numeric keys become strings by
     * concatenation with "".
     */
    private interface Key<T> {
        String of(T row);
    }

    /**
     * Existing rows go into the map first and the changes after them. A change with a known key
     * overwrites that row in its old position, and a new key goes to the end. Example: rows A(1),
     * B(2) with changes B'(2), C(3) give A, B', C. Rows that share a key within one list collapse
     * to the last of them.
     */
    private static <T> ArrayList<T> replace(List<T> rows, List<T> changes, Key<T> key) {
        LinkedHashMap<String, T> byKey = new LinkedHashMap<>();
        for (T row : rows) {
            byKey.put(key.of(row), row);
        }
        for (T row : changes) {
            byKey.put(key.of(row), row);
        }
        return new ArrayList<>(byKey.values());
    }

    /**
     * The server time to send as "since" on the next sync.
     */
    public String getSince() {
        return since;
    }

    /**
     * The empty list is new on each call and is not stored, so adding to it changes nothing;
     * applyDelta stores replace's new list instead.
     */
    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Rows as read. PackType is rebuilt through its constructor before use.
     */
    public List<PackType> getPackTypes() {
        return orEmpty(packTypes);
    }

    /**
     * Rows as read. PackTypeStats is rebuilt through its constructor before use.
     */
    public List<PackTypeStats> getPackTypesStats() {
        return orEmpty(packTypesStats);
    }

    public List<Category> getCategories() {
        return orEmpty(categories);
    }

    public List<Language> getLanguages() {
        return orEmpty(languages);
    }

    public List<UserLevel> getUserLevels() {
        return orEmpty(userLevels);
    }

    public List<Pack> getPacks() {
        return orEmpty(packs);
    }

    public List<Logo> getLogos() {
        return orEmpty(logos);
    }
}
