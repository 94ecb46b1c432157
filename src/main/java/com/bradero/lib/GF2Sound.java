/*
 * Sound effects share one SoundPool with up to 8 simultaneous streams. soundIds caches the load id
 * per file name, so each asset loads once. streamIds records every stream started per file, so
 * stopAllEffects and unloadEffect can stop them. These lists grow with every successful play and
 * are emptied only by stopAllEffects, end, or, for one file, by unloadEffect.
 */
package com.bradero.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sound effects: one SoundPool for the files in the app's assets. The engine gets the stream id of
 * each effect that plays and passes it back to pause, resume or stop it.
 */
public class GF2Sound {
    /**
     * When a ninth stream would start, SoundPool stops the lowest-priority stream; every effect
     * here plays at priority 1.
     */
    private static final int MAX_STREAMS = 8;

    private final Context context;
    private final SoundPool soundPool;
    private final HashMap<String, Integer> soundIds = new HashMap<String, Integer>();
    private final HashMap<String, ArrayList<Integer>> streamIds = new HashMap<String, ArrayList<Integer>>();
    private float volume = 1.0f;

    public GF2Sound(Context context) {
        this.context = context;
        soundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).build();
    }


    /**
     * Returns null when the file can't be opened. Nothing is cached in that case, so the next call
     * tries the file again.
     */
    public Integer preloadEffect(String fileName) {
        Integer soundId = soundIds.get(fileName);
        if (soundId == null) {
            try {
                AssetFileDescriptor fd = context.getAssets().openFd(fileName);
                // Loading is asynchronous. A play issued before the load completes gets stream id
                // 0.
                soundId = soundPool.load(fd, 1);
                fd.close();
                soundIds.put(fileName, soundId);
            } catch (Exception e) {
                Log.e(GF2BaseActivity.TAG, "GF2Sound::preloadEffect() > Unable to open " + fileName + ": " + e.toString());
            }
        }

        return soundId;
    }


    public int playEffect(String fileName, boolean loop) {
        Integer soundId = preloadEffect(fileName);
        // 0 is also what SoundPool.play returns on failure, so callers see one value for both
        // cases.
        if (soundId == null)
            return 0;

        // A loop count of -1 repeats until the effect is stopped.
        int streamId = soundPool.play(soundId, volume, volume, 1, loop ? -1 : 0, 1.0f);
        // A zero id (failed play, for example while still loading) is not recorded.
        if (streamId != 0) {
            if (!streamIds.containsKey(fileName))
                streamIds.put(fileName, new ArrayList<Integer>());
            streamIds.get(fileName).add(streamId);
        }

        return streamId;
    }


    public void stopEffect(String soundId) {
        // The id comes as a decimal string, so a non-numeric string throws NumberFormatException.
        // The id stays listed in streamIds until stopAllEffects, unloadEffect or end.
        soundPool.stop(Integer.parseInt(soundId));
    }


    /**
     * The argument is a stream id from playEffect, not a load id.
     */
    public void pauseEffect(int soundId) {
        soundPool.pause(soundId);
    }


    public void resumeEffect(int soundId) {
        soundPool.resume(soundId);
    }


    public void pauseAllEffects() {
        // autoResume later resumes only the streams that autoPause paused.
        soundPool.autoPause();
    }


    public void resumeAllEffects() {
        soundPool.autoResume();
    }


    public void stopAllEffects() {
        // Also stops streams that have already ended; stopping a stream that is no longer playing
        // has no effect.
        for (ArrayList<Integer> streams : streamIds.values())
            for (int streamId : streams)
                soundPool.stop(streamId);

        streamIds.clear();
    }


    public float getEffectsVolume() {
        return volume;
    }


    public void setEffectsVolume(float volume) {
        // Affects only effects played afterwards; streams already playing keep their volume.
        this.volume = volume;
    }


    public void unloadEffect(String fileName) {
        // Stops this file's streams before unloading it. Both map entries are removed, so a later
        // preload loads the file again.
        ArrayList<Integer> streams = streamIds.remove(fileName);
        if (streams != null)
            for (int streamId : streams)
                soundPool.stop(streamId);

        Integer soundId = soundIds.remove(fileName);
        if (soundId != null)
            soundPool.unload(soundId);
    }


    public void end() {
        // Releasing frees the pool's resources; the maps are cleared with it so no ids outlive the
        // pool.
        soundPool.release();
        soundIds.clear();
        streamIds.clear();
    }
}
