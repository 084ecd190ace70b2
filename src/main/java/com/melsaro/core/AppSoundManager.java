/*
 * Holds one shared audio manager that plays the app's sounds through the registry's audio manager.
 * Background music loops at half volume, the crowd sound plays once at half volume, and the button
 * sound plays once at full volume. The empty onResume and onPause overrides mean the lifecycle
 * does not change playback here; the Application starts and stops the music instead.
 */
package com.melsaro.core;

import app.audio.AudioManager;
import app.base.AppRegistry;

import com.melsaro.trueorfalsev2.R;

public class AppSoundManager extends AudioManager {
    private static AppSoundManager instance = new AppSoundManager();
    private AppSoundManager() {

    }
    public static AppSoundManager getInstance() {
        return instance;
    }

    public void playCrowdSound() {
        // Plays once (loop false) at half volume.
        AppRegistry.getComponents().getAudioManager().playSound(AppRegistry.getComponents().getContext(), R.raw.right_crowd, false, 0.5f);
    }

    public void playBackgroundMusic() {

        // Loops at half volume until stopBackgroundMusic stops the same resource id.
        AppRegistry.getComponents().getAudioManager().playSound(AppRegistry.getComponents().getContext(), R.raw.bg_music1, true, 0.5f);
    }

    public void playButtonSound() {
        // Plays once at full volume.
        AppRegistry.getComponents().getAudioManager().playSound(AppRegistry.getComponents().getContext(), R.raw.buttons, false, 1.0f);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    // Stops the looping background music
    public void stopBackgroundMusic() {
        AppRegistry.getComponents().getAudioManager().stopSound(R.raw.bg_music1);
    }

}
