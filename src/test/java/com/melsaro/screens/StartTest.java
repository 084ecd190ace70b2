/*
 * Follows the launch path: the splash screen, after three seconds of looper time, starts the main
 * menu and finishes itself, and a menu built from that same intent shows its play and settings
 * buttons.
 */
package com.melsaro.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.melsaro.trueorfalsev2.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLeadsToMainMenu() {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the intent the splash sent, so the menu starts exactly as the launch path
        // would start it.
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
        System.out.println("Reached screen: " + menu.getClass().getSimpleName());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tf_mm_play_btn).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tf_mm_settings_btn).getVisibility());
    }
}
