/*
 * One shared Gson instance that every serialize and fromJson call goes through, so all saved and
 * sent JSON follows the same field rules. Skipping fields relies on reflection reading the two
 * annotations at runtime. toJson and serialize produce the same output.
 */
package com.telvevel.logocore.helpers;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One set of JSON rules for everything the game saves or sends: preferences, REST bodies and
 * socket payloads. Fields marked with {@link JsonIgnore} or {@link Exclude} are neither written nor
 * read.
 */
public class JsonSerializer {

    /**
     * Marks a field that is runtime state only and must not be serialized or saved.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface JsonIgnore {
    }

    /**
     * Same rule as {@link JsonIgnore}, under the name some classes use.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Exclude {
    }

    /**
     * Gson instances are thread-safe, so one static instance serves every caller.
     */
    private static final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // A field with either annotation is skipped both when writing and when
                    // reading. On reading, such a field keeps whatever value the object's
                    // construction gave it.
                    return f.getAnnotation(JsonIgnore.class) != null || f.getAnnotation(Exclude.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // No whole class is ever excluded; skipping works field by field only.
                    return false;
                }
            })
            .create();

    public static Gson getGson() {
        return gson;
    }

    public static String serialize(Object object) {
        return gson.toJson(object);
    }

    public static String toJson(Object object) {
        return serialize(object);
    }

    /**
     * Returns null for null or malformed input, so callers can skip what they cannot read.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }
}
