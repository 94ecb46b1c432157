/*
 * Loads the game's native library once per process and, after the base activity has set up, lays
 * an inflated overlay of seven views over the existing content. Tapping any of those views asks
 * the system for the matching screen orientation through one shared listener.
 */
package com.bradero.game;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bradero.lib.GF2GameActivity;

public class GameActivity extends GF2GameActivity
{
    /**
     * Runs when the class is initialized, before any instance exists and so before the base
     * class's onCreate reaches its native calls.
     */
    static
    {
        // Load native library
        System.loadLibrary("fabulous");
    }

    private static class OrientationClickListener implements View.OnClickListener
    {
        private Activity activity;

        public OrientationClickListener(Activity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View view)
        {
            // Landscape is the fallback for ids outside the seven cases; for example, tapping the
            // view with id 2131296353 requests portrait.
            int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            switch (view.getId())
            {
            case 2131296350:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
                break;
            case 2131296351:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case 2131296352:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case 2131296353:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 2131296354:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case 2131296355:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case 2131296356:
                orientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
                break;
            }
            activity.setRequestedOrientation(orientation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The orientation views lie over the game surface, each with the listener.
        addContentView(getLayoutInflater().inflate(R.layout.orientation, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // One listener serves all seven views. The loop walks the same consecutive ids as the
        // switch, and each id must exist in the inflated layout, since findViewById's result is
        // used directly.
        OrientationClickListener listener = new OrientationClickListener(this);
        for (int id = 2131296350; id <= 2131296356; id++)
            findViewById(id).setOnClickListener(listener);
    }
}
