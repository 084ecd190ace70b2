package app.quiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.prefs.PrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The app's own clock follows the looper clock (100 ms at the start of each test).
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.", "com.melsaro."})
public class LivesGeneratorTest {
    private final PlayerAccount player = PlayerAccount.getInstance();

    @Before
    public void emptyTheSchedule() {
        LivesSchedule.empty();
    }

    private static String stored() {
        return PrefStore.getInstance().readString("LivesGeneratorTimes", "");
    }

    @Test
    public void everyLifeLostIsScheduledAtOnce90SecondsAfterTheLastOne() throws Exception {
        // The generator hears of each loss on a worker thread and must find the life already gone.
        for (int lost = 1; lost <= 5; lost++) {
            player.removeLives(-1);
            for (int i = 0; i < 25 && stored().split(",").length < lost; i++) {
                Thread.sleep(20);
            }
            assertEquals(lost, stored().split(",").length);
        }
        assertEquals("90100,180100,270100,360100,450100", stored());
    }

    @Test
    public void aStoredScheduleIsReadBackAndItsDueLivesReturn() throws Exception {
        player.removeLives(-3);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // As an earlier run of the app left it: one life due, one to come.
        PrefStore.getInstance().writeString("LivesGeneratorTimes", "50,200000");
        LivesGenerator.getInstance().refresh();
        assertEquals(3, player.getLives());
        assertEquals("200000", stored());
    }
}
