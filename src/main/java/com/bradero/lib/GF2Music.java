/*
 * Keeps at most one prepared MediaPlayer, for the asset loaded last. preloadBackgroundMusic builds
 * it, playBackgroundMusic preloads and then starts it, and the pause, resume and rewind calls act
 * only on that player. end, which stop also calls, releases it and resets every field except the
 * volume, so the volume carries over to the next player.
 */
package com.bradero.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Background music: one MediaPlayer for the current file in the app's assets.
 */
public class GF2Music {
    private final Context context;
    private MediaPlayer player;
    private String currentFile;
    /**
     * True only between a pause of a playing player and its next start, so resume never starts a
     * player that was only preloaded or has finished.
     */
    private boolean paused;
    /**
     * Every new player gets this at 157, so a volume set while no player exists still takes effect
     * later.
     */
    private float volume = 1.0f;

    public GF2Music(Context context) {
        this.context = context;
    }


    public void preloadBackgroundMusic(String fileName) {
        // The current file keeps its player; another file replaces it.
        if (player != null && fileName.equals(currentFile))
            return;

        // The old player is released before the new file is opened. If the open fails, no music is
        // left at all.
        end();
        MediaPlayer newPlayer = new MediaPlayer();
        try {
            // openFd works only for assets stored uncompressed, and it throws for any other asset;
            // the catch below handles that case.
            AssetFileDescriptor fd = context.getAssets().openFd(fileName);
            newPlayer.setDataSource(fd);
            fd.close();
            // Blocks until the player is ready, so start can follow at once.
            newPlayer.prepare();
        } catch (Exception e) {
            Log.e(GF2BaseActivity.TAG, "GF2Music::preloadBackgroundMusic() > Unable to open " + fileName + ": " + e.toString());
            // Because end() has already cleared the fields, a failure leaves player null and
            // isBackgroundMusicPlaying false.
            newPlayer.release();
            return;
        }

        newPlayer.setVolume(volume, volume);
        player = newPlayer;
        currentFile = fileName;
    }


    public void playBackgroundMusic(String fileName, boolean loop) {
        preloadBackgroundMusic(fileName);
        // Player is null when the file could not be opened; nothing plays then, and the failure
        // shows only in the log.
        if (player != null) {
            player.setLooping(loop);
            player.start();
            paused = false;
        }
    }


    public void stopBackgroundMusic() {
        // A stopped player cannot start again, so it is released; the next play loads the file anew.
        end();
    }


    public void pauseBackgroundMusic() {
        // The isPlaying check keeps paused false for a player that was never started or has
        // completed.
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }


    public void resumeBackgroundMusic() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }


    public void rewindBackgroundMusic() {
        if (player != null) {
            // Seeking to 0 and then starting restarts the music from the beginning, whether it was
            // playing, paused or finished.
            player.seekTo(0);
            player.start();
            paused = false;
        }
    }


    public boolean isBackgroundMusicPlaying() {
        return player != null && player.isPlaying();
    }


    public float getBackgroundVolume() {
        return volume;
    }


    public void setBackgroundVolume(float volume) {
        this.volume = volume;
        if (player != null)
            player.setVolume(volume, volume);
    }


    /**
     * Can be called again with no effect; player is set to null because a released player can't be
     * used again.
     */
    public void end() {
        if (player != null)
            player.release();

        player = null;
        currentFile = null;
        paused = false;
    }
}
