/*
 * Plays raw sound resources through MediaPlayer and keeps two stored on/off flags, one for music
 * and one for effects. Looping players are cached by resource id, so a later call reuses them and
 * stopSound can stop and release them. One-shot players are made anew for each call and release
 * themselves when they finish. load must run before any play or flag call, because the flags are
 * created there.
 */
package app.audio;

import android.content.Context;
import android.media.MediaPlayer;

import app.base.AppComponents;
import app.base.AppRegistry;
import app.base.BaseManager;
import app.events.Event;
import app.events.EventBus;
import app.prefs.BoolPref;

import com.melsaro.trueorfalsev2.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the app's sounds. Looping sounds are music and follow the music flag; one-shot sounds are
 * effects and follow the sound-effects flag. Both flags are stored.
 */
public abstract class AudioManager extends BaseManager {

    public enum AudioEventType implements EventBus.EventType {
        SFX_CHANGED
    }

    /**
     * Looping players keyed by raw resource id; each entry stays until stopSound removes and
     * releases it.
     */
    private final Map<Integer, MediaPlayer> music = new HashMap<>();
    private BoolPref musicEnabled;
    private BoolPref sfxEnabled;

    @Override
    public String getTag() {
        return "A3AudioManager";
    }

    @Override
    public String getName() {
        return "A3AudioManager";
    }

    @Override
    public void load() {
        musicEnabled = new BoolPref("A3AudioManager_Music", true);
        sfxEnabled = new BoolPref("A3AudioManager_Sfx", true);
    }

    /**
     * A looping sound is started once and kept until stopSound; while music is off it waits.
     */
    public void playSound(Context context, int rawResId, boolean loop, float volume) {
        // Effects are dropped while effects are off, but music still gets its player so it can
        // start when music is turned on.
        if (!loop && !isSfxEnabled()) {
            return;
        }
        // Only looping sounds are looked up, so each one-shot call builds its own player.
        MediaPlayer player = loop ? music.get(rawResId) : null;
        if (player == null) {
            player = MediaPlayer.create(context.getApplicationContext(), rawResId);
            // MediaPlayer.create returns null when the resource cannot be prepared, and the call
            // then does nothing.
            if (player == null) {
                return;
            }
            player.setLooping(loop);
            player.setVolume(volume, volume);
            if (loop) {
                music.put(rawResId, player);
            } else {
                // Nothing else keeps a one-shot player, so it releases itself on completion.
                player.setOnCompletionListener(MediaPlayer::release);
            }
        }
        // A music player created or reused while music is off stays cached but unstarted;
        // setMusicEnabled(true) starts it later.
        if (!loop || isMusicEnabled()) {
            player.start();
        }
    }

    public void stopSound(int rawResId) {
        MediaPlayer player = music.remove(rawResId);
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    public void playTapSound() {
        playSound(AppRegistry.getComponents().getContext(), R.raw.buttons, false, 1.0f);
    }

    public boolean isMusicEnabled() {
        return musicEnabled.get();
    }

    public void setMusicEnabled(boolean enabled) {
        musicEnabled.set(enabled);
        // Each cached music player follows the new flag: started when on, paused when off, keeping
        // its place.
        for (MediaPlayer player : music.values()) {
            if (enabled) {
                player.start();
            } else {
                player.pause();
            }
        }
    }

    public boolean isSfxEnabled() {
        return sfxEnabled.get();
    }

    public void setSfxEnabled(boolean enabled) {
        sfxEnabled.set(enabled);
        // Listeners on the shared bus learn of the effects change; music changes post nothing.
        AppComponents.eventBus.post(this, AudioEventType.SFX_CHANGED, new Event());
    }
}
