/*
 * Plays short raw-resource sounds through one lazily built SoundPool. load maps a raw id to a
 * SoundPool sample id and starts the asynchronous load. start plays the sample if its load has
 * finished, or parks the request in pending so onLoadComplete plays it later. Loops and ticks keep
 * their stream ids in streams so stop can end them, and release tears all this state down. A
 * context must be set through attach or preload first, since load does nothing without one.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import config.AppConfig;

/**
 * Plays the game's short sounds, the raw resources of SoundIds, through one SoundPool keyed by the
 * raw resource id. Nothing plays while the user has turned sound off. A sound that is not loaded
 * yet is loaded on its first play and played once the load completes.
 */
public class SoundPlayer {

    /**
     * At most five sounds play at once; SoundPool handles a sixth play according to the priorities
     * passed.
     */
    private static final int MAX_STREAMS = 5;
    private static SoundPlayer instance;

    /**
     * Application context only, so the singleton does not hold an activity; null until attach or
     * preload, and while it is null no sound loads or plays.
     */
    private Context context;
    private SoundPool pool;
    /** raw resource id → SoundPool sample id */
    private final SparseIntArray samples = new SparseIntArray();
    /** raw resource id → stream id of the loop or tick that stop() can end */
    private final SparseIntArray streams = new SparseIntArray();
    /**
     * Sample ids whose load finished with status 0; start plays directly only for these.
     */
    private final Set<Integer> loaded = new HashSet<>();
    /** sample id → loop count of a play waiting for the sample's load */
    private final SparseIntArray pending = new SparseIntArray();

    public static synchronized SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    /**
     * Keeps the application context for loading and lets the activity's volume keys control the
     * game sounds.
     */
    public void attach(Activity activity) {
        context = activity.getApplicationContext();
        // STREAM_MUSIC matches the USAGE_GAME attributes the pool plays with.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Loads the sounds that are not loaded yet, so that their first play is not late.
     */
    public void preload(Context context, List<Integer> rawResIds) {
        if (context != null) {
            // A null context keeps the one set earlier.
            this.context = context.getApplicationContext();
        }
        for (int rawResId : rawResIds) {
            load(rawResId);
        }
    }

    /**
     * Plays the sound once.
     */
    public void play(int rawResId) {
        start(rawResId, 0);
    }

    /**
     * Plays the sound once; stop() can cut it short.
     */
    public void playTick(int rawResId) {
        int streamId = start(rawResId, 0);
        // A tick that has to wait for its load is not recorded here, because onLoadComplete stores
        // stream ids only for loops.
        if (streamId != 0) {
            streams.put(rawResId, streamId);
        }
    }

    /**
     * Plays the sound over and over until stop() is called with the same id.
     */
    public void playLoop(int rawResId) {
        // A loop count of -1 makes SoundPool repeat the sample until it is stopped.
        int streamId = start(rawResId, -1);
        if (streamId != 0) {
            streams.put(rawResId, streamId);
        }
    }

    public void stop(int rawResId) {
        // Cancels a play still waiting for its load; for an unknown id samples.get gives 0, and
        // deleting that key does no harm.
        pending.delete(samples.get(rawResId));
        int streamId = streams.get(rawResId);
        if (streamId != 0 && pool != null) {
            pool.stop(streamId);
        }
        streams.delete(rawResId);
    }

    /**
     * Unloads one sound.
     */
    public void release(int rawResId) {
        stop(rawResId);
        int sampleId = samples.get(rawResId);
        if (sampleId != 0 && pool != null) {
            // Only this sample is unloaded; the pool stays for the other sounds.
            pool.unload(sampleId);
            loaded.remove(sampleId);
        }
        samples.delete(rawResId);
    }

    /**
     * Releases the whole pool; the next play or preload starts a new one.
     */
    public void release() {
        // Listener calls for loads from the old pool are ignored by the pool check in
        // onLoadComplete.
        if (pool != null) {
            pool.release();
            pool = null;
        }
        samples.clear();
        streams.clear();
        loaded.clear();
        pending.clear();
    }

    /**
     * @return the stream id, or 0 when nothing is playing (sound off, no context, not loaded yet)
     */
    private int start(int rawResId, int loop) {
        if (!AppConfig.getInstance().isSoundEnabled()) {
            return 0;
        }
        int sampleId = load(rawResId);
        if (sampleId == 0) {
            return 0;
        }
        if (!loaded.contains(sampleId)) {
            // One waiting play per sample: a second request before the load finishes replaces the
            // first one's loop count.
            pending.put(sampleId, loop);
            return 0;
        }
        // Full left and right volume, priority 1, normal rate.
        return pool.play(sampleId, 1f, 1f, 1, loop, 1f);
    }

    private int load(int rawResId) {
        int sampleId = samples.get(rawResId);
        // A known sample id is returned even when its load has not finished; 0 here means either
        // no context or a resource never loaded.
        if (sampleId != 0 || context == null) {
            return sampleId;
        }
        if (pool == null) {
            pool = new SoundPool.Builder()
                    .setMaxStreams(MAX_STREAMS)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .build();
            pool.setOnLoadCompleteListener(this::onLoadComplete);
        }
        sampleId = pool.load(context, rawResId, 1);
        samples.put(rawResId, sampleId);
        return sampleId;
    }

    private void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // A nonzero status is a failed load: the sample never enters loaded, so later starts keep
        // parking it in pending.
        if (soundPool != pool || status != 0) {
            return;
        }
        loaded.add(sampleId);
        int index = pending.indexOfKey(sampleId);
        if (index < 0) {
            return;
        }
        int loop = pending.valueAt(index);
        pending.removeAt(index);
        int streamId = soundPool.play(sampleId, 1f, 1f, 1, loop, 1f);
        // Finds the raw id by a linear search of the sample ids; this is only needed when the
        // stream must be kept for stop.
        int rawIndex = samples.indexOfValue(sampleId);
        // One-shot plays are not recorded, so stop cannot end a tick that waited for its load.
        if (loop != 0 && streamId != 0 && rawIndex >= 0) {
            streams.put(samples.keyAt(rawIndex), streamId);
        }
    }
}
