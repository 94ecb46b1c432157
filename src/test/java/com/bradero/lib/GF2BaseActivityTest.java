/*
 * Robolectric tests of GF2BaseActivity's behaviour through GameActivity. Each test starts with
 * external storage, an accelerometer and a fully set-up activity. Work the class posts to the UI
 * thread runs only when a test idles the main looper. So a test calls from another thread, then
 * idles, to tell posted work from direct calls. The tests cover paths and relaunch, the rendering
 * handoff, volume keys, dialogs, locale and proxy strings, network checks, the browser, the
 * accelerometer lifecycle, screenshot sharing, per-user preferences, process kills and the engine
 * hooks.
 */
package com.bradero.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.bradero.game.GameActivity;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class GF2BaseActivityTest {
    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    @Before
    public void startGame() {
        // The device's external storage, where the OBB directory lies, and its accelerometer.
        ShadowEnvironment.addExternalDir("sdcard");
        // Without this sensor, getDefaultSensor returns null under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    private static boolean logged(String message) {
        // Requires the whole message to match, unlike the prefix match in GF2AudioTest.
        return ShadowLog.getLogsForTag(GF2BaseActivity.TAG).stream().anyMatch(item -> item.msg.equals(message));
    }

    /**
     * join makes sure the calls on the new thread have returned, and any work they posted is
     * queued, before the test goes on.
     */
    private static void runOnOtherThread(Runnable runnable) throws InterruptedException {
        Thread thread = new Thread(runnable);
        thread.start();
        thread.join();
    }

    @Test
    public void startPreparesPathsAndSurfaceAndRunsTheLifecycle() {
        // The internal files path ends with a separator, so file names can be appended directly.
        assertEquals(activity.getFilesDir() + File.separator, GF2BaseActivity.getInternalFilesDir());
        // Follows Android's expansion-file naming: main, then version 1, then the package name.
        assertEquals("main.1.com.bradero.game.obb", GF2BaseActivity.getOBBFilename());
        assertEquals(activity.getObbDir().getAbsolutePath() + "/main.1.com.bradero.game.obb", GF2BaseActivity.getOBBPath());
        // Robolectric's default locale is en_US.
        assertTrue(logged("Starting game with locale: en_US"));
        // Having a parent proves the GL view was set as the content.
        assertNotNull(activity.glSurfaceView.getParent());

        // A relaunched activity is created before the old one is destroyed.
        GameActivity relaunched = Robolectric.buildActivity(GameActivity.class).setup().get();
        controller.pause().resume().pause().stop().destroy();
        // Destroying the older activity leaves mainActivity on the relaunched one, and the message
        // box below still shows through it.
        assertEquals(relaunched, GF2BaseActivity.mainActivity.get());
        GF2BaseActivity.showMessageBox("Title", "Message");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void rendererReadyPostsPrepareGameToTheHandler() throws InterruptedException {
        // Called off the main thread with null GL and config. PrepareGame is not logged until the
        // looper idles, which proves it is posted rather than run on the rendering thread.
        runOnOtherThread(() -> activity.onSurfaceCreated(null, null));
        assertFalse(logged("GF2BaseActivity::PrepareGame()"));

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("GF2BaseActivity::PrepareGame()"));
    }

    @Test
    public void keysTheEngineDeclinesAdjustTheMusicVolumeOrStayUnhandled() {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // Starting at 5 lets each key press be seen as a step of one.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        // A volume-up press raises the volume 5 to 6; its release is consumed without a change; a
        // volume-down press brings it back to 5. A letter key returns false, meaning unhandled.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void messageBoxFromAnotherThreadShowsADialogWithOk() throws InterruptedException {
        // The dialog shows only after the idle, so showMessageBox posts its work to the UI thread.
        runOnOtherThread(() -> GF2BaseActivity.showMessageBox("Title", "Message"));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void languageStringsFollowTheLocale() {
        Locale saved = Locale.getDefault();
        try {
            // The script stays in the language part: zh-Hant-TW becomes "zh-Hant_TW".
            Locale.setDefault(Locale.forLanguageTag("zh-Hant-TW"));
            assertEquals("zh-Hant_TW", GF2BaseActivity.getCurrentLanguage());
            // The legacy language code "in" must come out as "id", giving "id_ID".
            Locale.setDefault(new Locale("in", "ID"));
            assertEquals("id_ID", GF2BaseActivity.getCurrentLanguage());
            Locale.setDefault(new Locale("en"));
            // With no country, the result keeps a trailing underscore: "en_".
            assertEquals("en_", GF2BaseActivity.getCurrentLanguage());
        } finally {
            // Restores the default so that later tests run in the usual locale.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void proxyAddressComesFromTheSystemProperties() {
        try {
            // With no properties the result is empty; with a host only it is the bare host; with
            // both it is host:port.
            assertEquals("", GF2BaseActivity.getProxyAddressStatic());
            System.setProperty("http.proxyHost", "proxy.test");
            assertEquals("proxy.test", GF2BaseActivity.getProxyAddressStatic());
            System.setProperty("http.proxyPort", "8080");
            assertEquals("proxy.test:8080", GF2BaseActivity.getProxyAddressStatic());
        } finally {
            // Cleared so that later tests see no proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void networkChecksTellWifiFromOtherConnections() {
        ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);

        // An active, connected mobile network counts as internet, while the disconnected Wi-Fi
        // info makes the Wi-Fi check false. With no active network at 709, the internet check is
        // false.
        connectivity.setActiveNetworkInfo(mobile);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOff);
        assertTrue(GF2BaseActivity.HasInternetConnection());
        assertFalse(GF2BaseActivity.isOnWifiConnection());

        connectivity.setActiveNetworkInfo(null);
        assertFalse(GF2BaseActivity.HasInternetConnection());
    }

    @Test
    public void browserOpensAViewIntentOrOnlyLogsWithoutOne() {
        GF2BaseActivity.showBrowser("https://example.test/page");
        // Returns the intent that showBrowser passed to startActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.test/page"), intent.getData());

        // From here on, Robolectric throws ActivityNotFoundException for intents that no activity
        // resolves, so the second call takes the failure path and only logs.
        shadowOf(activity.getApplication()).checkActivities(true);
        GF2BaseActivity.showBrowser("https://example.test/page");
        assertTrue(logged("Unable to open url: https://example.test/page"));
    }

    @Test
    public void accelerometerFollowsEnableAndTheLifecycle() {
        SensorManager sensorManager = activity.getSystemService(SensorManager.class);
        ShadowSensorManager sensors = shadowOf(sensorManager);

        GF2BaseActivity.enableAccelerometer();
        // One listener after enable. The pause removes it and the resume restores it, because the
        // accelerometer is still enabled. After disableAccelerometer, a pause and resume leave
        // none.
        assertEquals(1, sensors.getListeners().size());
        // Delivers a reading of 1, 2, 3 to the registered listener; the test checks only that
        // delivery doesn't throw.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {1, 2, 3}).build());
        controller.pause();
        assertTrue(sensors.getListeners().isEmpty());
        controller.resume();
        assertEquals(1, sensors.getListeners().size());

        GF2BaseActivity.disableAccelerometer();
        controller.pause().resume();
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void screenshotIsSavedAsPngAndSharedThroughTheProvider() throws IOException {
        // Asks for a buffer for 4 by 2 pixels and fills it with one 32-bit value per step until
        // none remains.
        ByteBuffer buffer = GF2BaseActivity.bufferTransferAllocate(4, 2);
        while (buffer.hasRemaining())
            buffer.putInt(0xff0000ff);
        // The fill leaves the position at the end; rewinding puts it back at 0 for the transfer.
        buffer.rewind();
        GF2BaseActivity.bufferTransferToBitmap();
        GF2BaseActivity.saveScreenshotFromTransferredBitmap();

        File file = new File(activity.getExternalCacheDir(), "screenshot.png");
        // A PNG file starts with one non-ASCII byte followed by "PNG", so bytes 1 to 3 identify
        // the format.
        assertEquals("PNG", new String(Files.readAllBytes(file.toPath()), 1, 3, StandardCharsets.US_ASCII));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(4, saved.getWidth());
        assertEquals(2, saved.getHeight());

        GF2BaseActivity.nativeShareScreenshot("caption", "https://example.test/");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content://com.bradero.fileprovider/cache/screenshot.png", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("caption\nhttps://example.test/", share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(share.getStringExtra(Intent.EXTRA_SUBJECT).isEmpty());
    }

    @Test
    public void preferencesFileFollowsTheCurrentUser() {
        // Writes through the first user's editor, then switches to "Other". The new user's file
        // lacks the key, while the file named "Test", which the first user's preferences went to,
        // still holds 3.
        activity.getSharedPreferencesEditor().putInt("level", 3).commit();
        ((GF2BaseActivity) activity).setCurrentUser("Other");

        assertFalse(activity.getSharedPreferencesForCurrentUser().contains("level"));
        assertEquals(3, activity.getSharedPreferences("Test", Context.MODE_PRIVATE).getInt("level", 0));
    }

    @Test
    public void quitAndTerminateKillThisProcess() {
        // quitApp and terminateProcess must both kill this process's own pid.
        GF2BaseActivity.quitApp();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // Clearing the record makes the second check prove that terminateProcess itself kills the
        // process.
        ShadowProcess.clearKilledProcesses();
        GF2BaseActivity.terminateProcess();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void engineCallsForSubclassHooksRunTheBaseBodiesOnTheUiThread() throws InterruptedException {
        // The hook calls are made off the main thread, and logSignificantEventAsync from the test
        // thread. Idling then runs whatever they posted, and the test passes if none of it throws.
        // Both game-circle checks report false here.
        runOnOtherThread(() -> {
            GF2BaseActivity.unlockAchievementStatic("achievement");
            GF2BaseActivity.openAchievementsUIStatic();
            GF2BaseActivity.postStartSignInAsync();
            GF2BaseActivity.postStartSignOutAsync();
            GF2BaseActivity.cloudSaveDataAsync(new byte[] {1});
            GF2BaseActivity.cloudLoadDataAsync();
        });
        GF2BaseActivity.logSignificantEventAsync("event");
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(GF2BaseActivity.gameCircleIsAvailableStatic());
        assertFalse(GF2BaseActivity.gameCircleIsConnectedStatic());
    }
}
