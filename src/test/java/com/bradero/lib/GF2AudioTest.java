/*
 * Robolectric tests for GF2Music and GF2Sound, reached through GF2BaseActivity's static methods
 * after a GameActivity is set up. They check the playing state through pause, resume, rewind and
 * stop, the stored volumes, the logging of missing files, and the arguments SoundPool received. A
 * reflection helper reads the private sound pool and the shadow's list of playbacks.
 */
package com.bradero.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.bradero.game.GameActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class GF2AudioTest {
    @Before
    public void startGame() {
        ShadowEnvironment.addExternalDir("sdcard");
        // Robolectric's MediaPlayer plays any data source that it has media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Robolectric.buildActivity(GameActivity.class).setup();
    }

    /**
     * Matches by prefix because each message ends with the exception's text, which varies.
     */
    private static boolean loggedError(String start) {
        return ShadowLog.getLogsForTag(GF2BaseActivity.TAG).stream().anyMatch(item -> item.msg.startsWith(start));
    }

    /**
     * Reads a private field by reflection; passing null as the object reads a static field, as at
     * 519 for soundPlayer.
     */
    private static Object field(Class<?> owner, Object object, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    public void musicPlaysPausesResumesAndStops() {
        GF2BaseActivity.playBackgroundMusic("effect.wav", true);
        assertTrue(GF2BaseActivity.isBackgroundMusicPlaying());

        GF2BaseActivity.pauseBackgroundMusic();
        assertFalse(GF2BaseActivity.isBackgroundMusicPlaying());
        GF2BaseActivity.resumeBackgroundMusic();
        assertTrue(GF2BaseActivity.isBackgroundMusicPlaying());
        GF2BaseActivity.rewindBackgroundMusic();
        assertTrue(GF2BaseActivity.isBackgroundMusicPlaying());

        GF2BaseActivity.setBackgroundVolume(0.5f);
        assertEquals(0.5f, GF2BaseActivity.getBackgroundVolume(), 0);

        // Stopping releases the player and clears paused, so the resume at 497 finds nothing to
        // start.
        GF2BaseActivity.stopBackgroundMusic();
        assertFalse(GF2BaseActivity.isBackgroundMusicPlaying());
        GF2BaseActivity.resumeBackgroundMusic();
        assertFalse(GF2BaseActivity.isBackgroundMusicPlaying());
    }

    @Test
    public void musicPreloadKeepsTheCurrentPlayerAndLogsAMissingFile() {
        GF2BaseActivity.playBackgroundMusic("effect.wav", false);
        // The same file returns early, so the non-looping player that is already playing keeps
        // going.
        GF2BaseActivity.preloadBackgroundMusic("effect.wav");
        assertTrue(GF2BaseActivity.isBackgroundMusicPlaying());

        // A different file first ends the current player, so the music stops even though the new
        // file fails to open.
        GF2BaseActivity.preloadBackgroundMusic("missing.ogg");
        assertTrue(loggedError("GF2Music::preloadBackgroundMusic() > Unable to open missing.ogg"));
        assertFalse(GF2BaseActivity.isBackgroundMusicPlaying());
    }

    @Test
    public void effectsPlayWithAnIdThatPausesResumesAndStopsThem() throws ReflectiveOperationException {
        GF2BaseActivity.setEffectsVolume(0.5f);
        GF2BaseActivity.preloadEffect("effect.wav");
        // loop is true, so the playback should record a loop count of -1.
        int streamId = GF2BaseActivity.playEffect("effect.wav", true);
        assertNotEquals(0, streamId);

        SoundPool soundPool = (SoundPool) field(GF2Sound.class, field(GF2BaseActivity.class, null, "soundPlayer"), "soundPool");
        // The shadow records AssetFileDescriptor loads under no path, so its list is read whole.
        @SuppressWarnings("unchecked")
        List<ShadowSoundPool.Playback> playbacks = (List<ShadowSoundPool.Playback>) field(ShadowSoundPool.class, shadowOf(soundPool), "playedSounds");
        // One play was issued, so exactly one playback is expected; the earlier preload adds no
        // playback.
        assertEquals(1, playbacks.size());
        assertEquals(-1, playbacks.get(0).loop);
        // The 0.5 set at 514, before the play, reaches the left channel.
        assertEquals(0.5f, playbacks.get(0).leftVolume, 0);

        // These calls are checked only to run without throwing. end comes last because it releases
        // the pool the other calls use.
        GF2BaseActivity.pauseEffect(streamId);
        GF2BaseActivity.resumeEffect(streamId);
        GF2BaseActivity.stopEffect(Integer.toString(streamId));
        GF2BaseActivity.pauseAllEffects();
        GF2BaseActivity.resumeAllEffects();
        GF2BaseActivity.stopAllEffects();
        GF2BaseActivity.unloadEffect("effect.wav");
        GF2BaseActivity.end();
    }

    @Test
    public void effectFromAMissingFileIsLoggedAndGetsNoId() {
        // A missing file gives 0, the same value as a failed play.
        assertEquals(0, GF2BaseActivity.playEffect("missing.wav", false));
        assertTrue(loggedError("GF2Sound::preloadEffect() > Unable to open missing.wav"));
    }
}
