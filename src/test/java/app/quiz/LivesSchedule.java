package app.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.prefs.PrefStore;

/** Test support for the lives tests. */
public final class LivesSchedule {

    /** The generator singleton outlives a test; a stored time already due empties its schedule. */
    public static void empty() {
        PrefStore.getInstance().writeString("LivesGeneratorTimes", "1");
        LivesGenerator.getInstance().refresh();
    }

    /** Lets the background listeners run and the main looper take what they posted. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
    }
}
