/*
 * Drives GameActivity through create, start and resume, and sends its log to standard output. It
 * asserts nothing, so it passes unless startup throws.
 */
package com.bradero.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as Android would, in Robolectric (the Android host here), with the engine
 * stand-in, and prints its log. Not a test: run it with mvn -B test -Dtest=GameStart.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() {
        // Set before the activity is built, so the startup log lines are printed too.
        ShadowLog.stream = System.out;
        // The device's external storage, where the OBB directory lies.
        ShadowEnvironment.addExternalDir("sdcard");
        Robolectric.buildActivity(GameActivity.class).create().start().resume();
    }
}
