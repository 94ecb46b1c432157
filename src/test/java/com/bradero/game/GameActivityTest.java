/*
 * Robolectric tests that fully set up GameActivity and click its orientation views. The first test
 * clicks seven views with consecutive ids and expects each to request the orientation at the same
 * index. The second gives the shared click listener a view outside that id range and expects the
 * landscape default.
 */
package com.bradero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private GameActivity activity;

    @Before
    public void startGame() {
        // Registered before the activity starts, because startup works with paths on external
        // storage.
        ShadowEnvironment.addExternalDir("sdcard");
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    public void eachOrientationViewRequestsItsOrientation() {
        int[] orientations = {
            ActivityInfo.SCREEN_ORIENTATION_LOCKED,
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR,
        };
        for (int i = 0; i < orientations.length; i++) {
            // performClick returns true only when a listener is attached, so this also proves each
            // id has a clickable view. For example, the base plus 3 must yield
            // SCREEN_ORIENTATION_PORTRAIT.
            assertTrue(activity.findViewById(2131296350 + i).performClick());
            assertEquals(orientations[i], activity.getRequestedOrientation());
        }
    }

    @Test
    public void viewOfAnotherIdGetsTheLandscapeDefault() {
        View other = new View(activity);
        other.setId(View.generateViewId());
        // Borrows the listener of the view at the base plus 3. The listener then sees a generated
        // id outside the set and falls back to landscape.
        other.setOnClickListener(shadowOf((View) activity.findViewById(2131296353)).getOnClickListener());

        other.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
