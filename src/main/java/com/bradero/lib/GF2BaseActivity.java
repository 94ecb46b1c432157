/*
 * Bridges a native game engine to Android. onCreate computes storage and expansion-file paths,
 * hands the asset manager to native code, snapshots memory info and creates the accelerometer,
 * music and sound helpers, all kept in static fields. Static methods then act as entry points that
 * forward to those helpers or reach the live instance through the weak mainActivity link, so the
 * ones using either depend on onCreate having run. Key events go to native code first, with the
 * volume keys handled as a fallback. UI work moves to the creating thread as handler messages for
 * dialogs and PrepareGame, or through runOnUiThread for the sign-in, cloud and achievement hooks,
 * which are empty here for subclasses to fill.
 */
package com.bradero.lib;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.buongiorno.wrapper.StartActivity;
import com.buongiorno.wrapper.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

public class GF2BaseActivity extends FragmentActivity {
    /**
     * Static link to the newest instance, used by every static entry point. It is set in the
     * constructor, before onCreate, and cleared in that instance's onDestroy, so static calls
     * are valid only between those points.
     */
    protected static WeakReference<GF2BaseActivity> mainActivity;
    protected static final String TAG = "FAB4";

    /**
     * Handler Messages
     */
    private static final int MESSAGE_PrepareGame = 3001;
    /**
     * Message codes switched on in handleMessage; messages with any other what value are dropped
     * there.
     */
    private static final int HANDLER_SHOW_DIALOG = 1007;
    /**
     * Handler
     */
    private static Handler handler;

    /**
     * ActivityManager
     */
    private static ActivityManager.MemoryInfo memoryInfo;

    /**
     * Sound and Music player classes
     */
    private static GF2Music backgroundMusicPlayer;
    private static GF2Sound soundPlayer;

    /**
     * Asset Manager - Called once at creation
     */
    private static AssetManager assetManager;

    /**
     * Accelerometer
     */
    private static GF2Accelerometer accelerometer;
    /**
     * Records the game's request separately from the sensor state, so onPause can switch the
     * sensor off and onResume can switch it back on without losing the request.
     */
    private static boolean accelerometerEnabled;

    /**
     * Pixel transfer pair: bufferTransferAllocate replaces both and returns the direct buffer to
     * its caller, bufferTransferToBitmap copies the buffer's contents into the bitmap, and
     * saveScreenshotFromTransferredBitmap writes that bitmap out.
     */
    private static ByteBuffer mByteBuffer;
    private static Bitmap mBitmap;

    /**
     * Current user property
     */
    private String m_CurrentUser = "Test";

    /**
     * Paths for download obb
     */
    private static String m_OBBDirectory = "";
    /**
     * Both OBB fields stay empty until setOBBPath runs in onCreate.
     */
    private static String m_OBBFilename = "";

    public boolean downloadingDone = false;

    /**
     * @method GF2BaseActivity
     */
    protected GF2BaseActivity() {
        // Each new instance takes over the link at construction, so when the activity is recreated
        // the newer one holds it and the older one's onDestroy leaves it alone.
        mainActivity = new WeakReference<GF2BaseActivity>(this);
    }


    /**
     * @method onCreate
     * @param savedInstanceState
     * @note When the Activity starts up for the first time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "GF2BaseActivity::onCreate()");

        // Prepare the Handler
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                GF2BaseActivity.mainActivity.get().handleMessage(message);
            }
        };

        // Prepare volume channel
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Stored for dispatchKeyEvent, which adjusts music volume through it.
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Runs before super.onCreate, so paths, native asset setup and helpers are ready before
        // the framework's onCreate work and before any subclass code that follows its call to
        // super.
        FinishOnCreate();
        super.onCreate(savedInstanceState);
    }


    /**
     * @method onDestroy
     * @note When the Activity is finally finishing, as a result of a call to finish() or
     * removal of storage by the application manager.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "GF2BaseActivity::onDestroy()");
        super.onDestroy();

        // Static handler and activity links are dropped here unless a newer instance already
        // holds them. Static entry points that use them must not be called again until a new
        // instance is constructed.
        if (mainActivity != null && mainActivity.get() == this) {
            handler = null;
            mainActivity = null;
        }
    }

    /**
     * @method onResume
     * @note When the Activity has started (or resumed after a pause), you'll
     * typically want to resume any other paused processes
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "GF2BaseActivity::onResume()");
        super.onResume();

        // Turns the sensor back on only when the game asked for it; the flag survives the pause
        // that turned the sensor off.
        if (accelerometerEnabled)
            accelerometer.enable();
    }


    /**
     * @method onPause
     * @note When stopping execution, you should usually clean things you were doing in onResume()
     */
    @Override
    protected void onPause() {
        Log.d(TAG, "GF2BaseActivity::onPause()");
        super.onPause();

        if (accelerometerEnabled)
            accelerometer.disable();
    }


    /**
     * @method onTrimMemory
     * @param level
     * @note When the OS calls for the apps memory to be 'trimmed'
     */
    @Override
    public void onTrimMemory(int level) {
        // Only logs the level; nothing is released in response.
        Log.d(TAG, "GF2BaseActivity::onTrimMemory() > level = " + level);
    }


    /**
     * @method FinishOnCreate
     * @note Init various classes / methods
     */
    private void FinishOnCreate() {
        // Paths are set before nativeOnCreate, so getInternalFilesDir and getOBBPath already
        // return real values if native setup asks for them.
        SetStoragePaths();

        // Prepare the asset manager
        assetManager = getAssets();
        nativeOnCreate(assetManager);

        // Prepare the ActivityManager
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // A one-time snapshot: getAvailableMemory, getMemoryThreshold and isLowOnMemory return
        // these creation-time values, since nothing here fills memoryInfo again.
        memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        // Prepare the DisplayMetrics and WindowManager / Resolution
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        // Initialize the Accelerometer
        accelerometer = new GF2Accelerometer(this);

        // Initialize the Music player class
        backgroundMusicPlayer = new GF2Music(this);

        // Initialize the Sound player class
        soundPlayer = new GF2Sound(this);

        // Prepare volume channel
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Set the context on the GF2Bitmap
        GF2Bitmap.setContext(this);

        // Log our current language selection
        Log.d(TAG, "Starting game with locale: " + getCurrentLocale());
    }


    private void SetStoragePaths() {
        // Ends with the separator so callers can append a file name directly.
        internalFilesDir = getFilesDir().toString() + File.separator;
        Log.d(TAG, "GF2BaseActivity::SetStoragePaths() > Internal Files dir: " + internalFilesDir);

        // Obtain the OBB path
        setOBBPath();
        Log.d(TAG, "GF2BaseActivity::SetStoragePaths() > OBB Path: " + getOBBPath());
    }


    private void setOBBPath() {
        // Obtain the main OBB filename
        String packageName = getPackageName();
        PackageInfo packageInfo;
        // Fallback used when the package lookup fails, giving an expansion file name of the form
        // main.1.<package>.obb.
        int versionCode = 1;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            Utils.filterPackageInfo(packageInfo);

            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "setOBBPath() > NameNotFoundException: PackageInfo.versionCode");
            e.printStackTrace();
        }

        // Expansion file name: version code 42 and package com.bradero.game give
        // "main.42.com.bradero.game.obb".
        m_OBBFilename = "main." + versionCode + "." + packageName + ".obb";

        // Obtain the path
        m_OBBDirectory = getApplicationContext().getObbDir().getAbsolutePath();
    }


    /**
     * Gives a usable path only after setOBBPath has run during onCreate.
     */
    public static String getOBBPath() {
        return m_OBBDirectory + "/" + m_OBBFilename;
    }


    /**
     * Runs on the handler's looper thread. A dialog message carries a DialogMessage in obj, while
     * a prepare message carries nothing and calls the overridable PrepareGame.
     */
    protected void handleMessage(Message message) {
        switch (message.what) {
            case HANDLER_SHOW_DIALOG:
                showDialog(((DialogMessage) message.obj).title, ((DialogMessage) message.obj).message);
                break;


            case MESSAGE_PrepareGame:
                PrepareGame();
                break;
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Dispatch the messages to the native methods
        boolean result;
        int keyCode = event.getKeyCode();
        // Native code sees every key event first, both presses and releases, and a true return
        // consumes it and skips the volume handling. Nothing here calls super.dispatchKeyEvent, so
        // the returned flag is the whole outcome.
        if (nativeDispatchKeyEvent(event.getAction(), keyCode))
            result = true;
        else {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // Adjusts the music stream, the same one set as the volume control stream, and
                // shows the system volume UI, once per press: the key-up is only consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                result = true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                result = true;
            } else
                result = false;
        }

        return result;
    }


    protected void rendererInitialized(GL10 gl) {
        // Posting through the handler means PrepareGame runs on the handler's thread, whichever
        // thread calls this method.
        handler.sendMessage(Message.obtain(handler, MESSAGE_PrepareGame));
    }


    /**
     * Hook for subclasses, reached only through a MESSAGE_PrepareGame message.
     */
    protected void PrepareGame() {
        Log.d(TAG, "GF2BaseActivity::PrepareGame()");
    }


    protected void ndkGameInitialized() {
        Log.d(TAG, "NDK Game initialized");
    }


    protected void logSignificantEvent(String string) {
        // For overriding in subclasses
    }


    public static void logSignificantEventAsync(final String string) {
        // Runs the hook on the caller's thread; nothing here moves it to another thread.
        mainActivity.get().logSignificantEvent(string);
    }


    public static boolean isLargeScreen() {
        GF2BaseActivity activity = mainActivity.get();
        if (activity != null) {
            // Masks the size bits out of screenLayout and compares them, so large and xlarge
            // screens give true and small or normal ones give false.
            return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }

        return false;
    }


    public static boolean isOnWifiConnection() {
        GF2BaseActivity activity = mainActivity.get();
        if (activity != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A null NetworkInfo, as on a device with no Wi-Fi, counts as not connected.
            return (networkInfo != null && networkInfo.isConnected());
        }

        return false;
    }


    public static boolean HasInternetConnection() {
        GF2BaseActivity activity = mainActivity.get();
        if (activity != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any active network type counts; with no active network the result is false.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return (networkInfo != null && networkInfo.isConnected());
        }

        return false;
    }


    public String getCurrentLocale() {
        Locale locale = Locale.getDefault();
        // Builds tags such as "zh-Hant_TW" when a script is set, or "en_US" otherwise; an empty
        // country leaves a trailing underscore, as in "fr_".
        String script = locale.getScript();
        String language = locale.getLanguage();
        String country = locale.getCountry();

        // Hack for Indonesian
        if ("in".equals(language))
            language = "id";

        // By this point Indonesian, which Java's Locale reports under the old code "in", has been
        // renamed "id", so an Indonesian device yields "id_ID".
        String localeString;
        if (!script.isEmpty())
            localeString = language + "-" + script + "_" + country;
        else
            localeString = language + "_" + country;

        Log.d(TAG, "GF2BaseActivity::getCurrentLocale() = " + localeString);
        return localeString;
    }


    public static String getCurrentLanguage() {
        GF2BaseActivity activity = mainActivity.get();
        if (activity != null)
            return activity.getCurrentLocale();

        // Returns an empty string rather than null when no activity is linked.
        return "";
    }


    public static String getDefaultUserAgentString() {
        // May be null if the platform has not set this property.
        return System.getProperty("http.agent");
    }


    /**
     * Carries the dialog's title and text through Message.obj from showMessageBox to
     * handleMessage.
     */
    private static class DialogMessage {
        public String message;
        public String title;


        public DialogMessage(String titleString, String messageString) {
            message = messageString;
            title = titleString;
        }
    }


    /**
     * Can be called off the UI thread: only the message is queued here, and showDialog builds the
     * dialog later on the handler's thread. It needs the static handler, which exists only from
     * onCreate until the owning instance's onDestroy.
     */
    public static void showMessageBox(String title, String message) {
        Message msg = new Message();
        msg.what = HANDLER_SHOW_DIALOG;
        msg.obj = new DialogMessage(title, message);
        handler.sendMessage(msg);
    }


    public static long getAvailableStorage() {
        // Free bytes on the volume holding the internal files directory, read fresh on every call,
        // unlike the memory figures.
        return mainActivity.get().getFilesDir().getFreeSpace();
    }


    public static long getAvailableMemory() {
        return memoryInfo.availMem;
    }


    public static long getMemoryThreshold() {
        return memoryInfo.threshold;
    }


    public static boolean isLowOnMemory() {
        return memoryInfo.lowMemory;
    }


    public static String getOsVersion() {
        // Linux kernel version from the Java property, not the Android release, which
        // getOSVersionStatic returns.
        return System.getProperty("os.version");
    }


    public static String getBuildVersionInc() {
        return android.os.Build.VERSION.INCREMENTAL;
    }


    public static String getBuildDevice() {
        return android.os.Build.DEVICE;
    }


    public static String getBuildModel() {
        return android.os.Build.MODEL;
    }


    public static String getBuildProduct() {
        return android.os.Build.PRODUCT;
    }


    public static void showBrowser(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // With no linked activity nothing happens; a URL that no app can handle is only logged.
        Context context = mainActivity.get();

        if (context != null) {
            try {
                StartActivity.startActivity(context, i);
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "Unable to open url: " + url);
            }
        }
    }


    public static void enableAccelerometer() {
        // Sets the flag before enabling so onPause and onResume keep the sensor in step with this
        // request; disableAccelerometer clears it the same way.
        accelerometerEnabled = true;
        accelerometer.enable();
    }


    public static void disableAccelerometer() {
        accelerometerEnabled = false;
        accelerometer.disable();
    }


    public static ByteBuffer bufferTransferAllocate(int width, int height) {
        // Four bytes per pixel to match ARGB_8888, so 320 by 240 gives 307200 bytes; the product
        // is int arithmetic and must stay below 2^31.
        int size = (width * height) * 4;

        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mByteBuffer = ByteBuffer.allocateDirect(size);
        Log.d(TAG, "GF2BaseActivity::bufferTransferAllocate() > Allocated " + size + " bytes");

        return mByteBuffer;
    }


    public static void bufferTransferToBitmap() {
        try {
            // Reads from the buffer's current position. Any failure, such as a short buffer or no
            // prior allocation, is logged, and the bitmap keeps its old pixels.
            mBitmap.copyPixelsFromBuffer(mByteBuffer);
        } catch (Exception e) {
            Log.e(TAG, "GF2BaseActivity::bufferTransferToBitmap() > Unable to copy data from buffer: " + e.toString());
        }
    }


    public static void saveScreenshotFromTransferredBitmap() {
        // Fixed name in the external cache directory; nativeShareScreenshot builds its URI from
        // the same name, so a screenshot must be saved here before it is shared.
        File file = new File(mainActivity.get().getExternalCacheDir(), "screenshot.png");

        try {
            if (file.exists()) {
                Utils.fileDelete(file);
            }

            FileOutputStream fileStream = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileStream);
                fileStream.flush();
            } finally {
                // The finally closes the stream even when compress or flush throws; that exception
                // then reaches the outer catch and is logged.
                fileStream.close();
            }

            // Set readable
            file.setReadable(true, false);

            Log.d(TAG, "Bitmap saved to file: " + file.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Unable to save bitmap to file: " + file.toString() + ": " + e.toString());
        }
    }


    public static void nativeShareScreenshot(String caption, String contentUrl) {
        GF2BaseActivity activity = mainActivity.get();

        // The authority must match a FileProvider declared for the app whose paths cover the
        // external cache directory; otherwise getUriForFile throws.
        Uri fileURI = FileProvider.getUriForFile(activity, "com.bradero.fileprovider", new File(activity.getExternalCacheDir(), "screenshot.png"));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The read grant lets the receiving app open the content URI without storage permission of
        // its own.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Fabulous Angela");
        // Caption and link are joined with a newline into one text extra.
        shareIntent.putExtra(Intent.EXTRA_TEXT, caption + "\n" + contentUrl);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
        // A null title leaves the chooser its default title.
        activity.startActivity(Intent.createChooser(shareIntent, null));
    }


    public static void preloadBackgroundMusic(String fileName) {
        // This and the other music and effect calls below forward to the helpers made in onCreate
        // and use them without a null check, so onCreate must have run first.
        backgroundMusicPlayer.preloadBackgroundMusic(fileName);
    }


    public static void playBackgroundMusic(String fileName, boolean loop) {
        backgroundMusicPlayer.playBackgroundMusic(fileName, loop);
    }


    public static void stopBackgroundMusic() {
        backgroundMusicPlayer.stopBackgroundMusic();
    }


    public static void pauseBackgroundMusic() {
        backgroundMusicPlayer.pauseBackgroundMusic();
    }


    public static void resumeBackgroundMusic() {
        backgroundMusicPlayer.resumeBackgroundMusic();
    }


    public static void rewindBackgroundMusic() {
        backgroundMusicPlayer.rewindBackgroundMusic();
    }


    public static boolean isBackgroundMusicPlaying() {
        return backgroundMusicPlayer.isBackgroundMusicPlaying();
    }


    public static float getBackgroundVolume() {
        return backgroundMusicPlayer.getBackgroundVolume();
    }


    public static void setBackgroundVolume(float volume) {
        backgroundMusicPlayer.setBackgroundVolume(volume);
    }


    // Effects
    public static int playEffect(String fileName, boolean loop) {
        // Returns whatever id the sound helper assigns to the started effect.
        return soundPlayer.playEffect(fileName, loop);
    }


    public static void stopEffect(String soundId) {
        soundPlayer.stopEffect(soundId);
    }


    public static void pauseEffect(int soundId) {
        soundPlayer.pauseEffect(soundId);
    }


    public static void resumeEffect(int soundId) {
        soundPlayer.resumeEffect(soundId);
    }


    public static float getEffectsVolume() {
        return soundPlayer.getEffectsVolume();
    }


    public static void setEffectsVolume(float volume) {
        soundPlayer.setEffectsVolume(volume);
    }


    public static void preloadEffect(String filename) {
        soundPlayer.preloadEffect(filename);
    }


    public static void unloadEffect(String filename) {
        soundPlayer.unloadEffect(filename);
    }


    public static void stopAllEffects() {
        soundPlayer.stopAllEffects();
    }


    public static void pauseAllEffects() {
        soundPlayer.pauseAllEffects();
    }


    public static void resumeAllEffects() {
        soundPlayer.resumeAllEffects();
    }


    public static void end() {
        // Calls end on the music helper, then on the sound helper; both static references stay set
        // afterwards.
        backgroundMusicPlayer.end();

        soundPlayer.end();
    }


    public static String getPackageNameStatic() {
        return mainActivity.get().getPackageName();
    }


    public static void terminateProcess() {
        Utils.kill(android.os.Process.myPid());
    }


    protected SharedPreferences getSharedPreferencesForCurrentUser() {
        // The preferences file is named after the current user, so setCurrentUser switches files;
        // until it is called, every lookup uses the file named "Test".
        return getSharedPreferences(m_CurrentUser, Context.MODE_PRIVATE);
    }


    protected SharedPreferences.Editor getSharedPreferencesEditor() {
        return getSharedPreferencesForCurrentUser().edit();
    }


//////////////////////////////////////////////////////////////////
//
// UI DISPLAY STUFF
//
//////////////////////////////////////////////////////////////////


    protected void showDialog(String title, String message) {
        // Reached through HANDLER_SHOW_DIALOG on the handler's thread; the Ok button only closes
        // the dialog.
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setTitle(title);
        bld.setMessage(message);
        bld.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        bld.create().show();
    }

//////////////////////////////////////////////////////////////////
//
// GOOGLE PLAY SERVICES
//
//////////////////////////////////////////////////////////////////


    //////////////////////////////////////////////////////////////////
    //
    // Sign-In/Out
    //
    //////////////////////////////////////////////////////////////////

    protected void postStartSignIn() {
    }


    //////////////////////////////////////////////////////////////////
    //
    // Cloud Storage
    //
    //////////////////////////////////////////////////////////////////
    // Save the current state to the cloud
    protected void cloudSaveData(byte[] data) {
    }


    // Load the current state from the cloud
    protected void cloudLoadData() {
    }


    private static final boolean IS_ICS_OR_LATER = true;


    protected void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
    }


//////////////////////////////////////////////////////////////////
//
// Utility Functions
//
//////////////////////////////////////////////////////////////////


    public static String getUniqueDeviceIDStatic() {
        // Reads ANDROID_ID from the secure settings and logs it on every call.
        String deviceID = Settings.Secure.getString(mainActivity.get().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d(TAG, "Device ID: " + deviceID);
        return deviceID;
    }


    public static void quitApp() {
        Utils.kill(android.os.Process.myPid());
    }


    public static String getDeviceModelStatic() {
        return android.os.Build.MODEL;
    }


    public static String getOSVersionStatic() {
        return android.os.Build.VERSION.RELEASE;
    }


    public String getProxyAddress(Context inContext) {
        // Routine used to determine if the device is behind a proxy server and if so returns the address:port
        String host = new String();
        String port = new String();
        // Reads the standard Java proxy properties; any exception is swallowed and leaves whatever
        // host and port were set so far.
        try {
            if (IS_ICS_OR_LATER) {
                host = System.getProperty("http.proxyHost");
                port = System.getProperty("http.proxyPort");
            } else {
                host = Proxy.getHost(inContext);
                port = Integer.toString(Proxy.getPort(inContext));
            }
        } catch (Exception e) {
        }

        String proxy = new String();
        // Host h with port 8080 gives "h:8080", a host without a port gives the host alone, and a
        // missing or empty host gives an empty string whatever the port.
        if ((host != null) && (!host.isEmpty())) {
            if ((port != null) && (!port.isEmpty())) {
                proxy = host + ":" + port;
            } else {
                proxy = host;
            }
        }

        return proxy;
    }


    public static String getProxyAddressStatic() {
        // The linked instance serves as both the receiver and the context argument.
        return mainActivity.get().getProxyAddress(mainActivity.get());
    }


    public static int getAndroidVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }


    public static int getBuildVersionSDK() {
        return android.os.Build.VERSION.SDK_INT;
    }


    /**
     * Set during onCreate by SetStoragePaths; null before that.
     */
    private static String internalFilesDir;

    public static String getInternalFilesDir() {
        return internalFilesDir;
    }


    public static String getOBBDirectory() {
        return m_OBBDirectory;
    }


    public static String getOBBFilename() {
        return m_OBBFilename;
    }


    /**
     * Native methods
     */
    protected static native void nativeOnCreate(AssetManager am);

    /**
     * Called for every key event; returning true tells dispatchKeyEvent the event is consumed.
     */
    protected static native boolean nativeDispatchKeyEvent(int action, int keyCode);


    public static boolean gameCircleIsAvailableStatic() {
        // Both queries report false here unless a subclass overrides the hooks below.
        return mainActivity.get().gameCircleIsAvailable();
    }


    public static boolean gameCircleIsConnectedStatic() {
        return mainActivity.get().gameCircleIsConnected();
    }


    protected boolean gameCircleIsAvailable() {
        return false;
    }


    protected boolean gameCircleIsConnected() {
        return false;
    }


    protected void openAchievementsUI() { }


    protected void unlockAchievement(String achievementID) { }


    protected void showYesNoMessage(int message) { }


    /**
     * Reads the activity on the calling thread and hands the hook to runOnUiThread, which runs it
     * at once if already on the UI thread and otherwise posts it. The same pattern serves the
     * achievements UI, sign-in, sign-out, cloud save and cloud load below.
     */
    public static void unlockAchievementStatic(final String achievementID) {
        final GF2BaseActivity activity = mainActivity.get();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.unlockAchievement(achievementID);
            }
        });
    }


    public static void openAchievementsUIStatic() {
        final GF2BaseActivity activity = mainActivity.get();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.openAchievementsUI();
            }
        });
    }


    public static void postStartSignInAsync() {
        final GF2BaseActivity activity = mainActivity.get();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.postStartSignIn();
            }
        });
    }


    protected void postStartSignOut() {

    }


    public static void postStartSignOutAsync() {
        final GF2BaseActivity activity = mainActivity.get();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.postStartSignOut();
            }
        });
    }


    /**
     * The array is captured by reference, not copied, so changes made to it before the UI thread
     * runs the save change what is saved.
     */
    public static void cloudSaveDataAsync(final byte[] data) {
        final GF2BaseActivity activity = mainActivity.get();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.cloudSaveData(data);
            }
        });
    }


    public static void cloudLoadDataAsync() {
        final GF2BaseActivity activity = mainActivity.get();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.cloudLoadData();
            }
        });
    }


    String getCurrentUser() {
        return m_CurrentUser;
    }


    void setCurrentUser(String user) {
        // Takes effect on the next getSharedPreferencesForCurrentUser call; editors already
        // obtained keep writing to the old user's file.
        m_CurrentUser = user;
    }


    /**
     * Audio
     */
    private AudioManager audio;
}
