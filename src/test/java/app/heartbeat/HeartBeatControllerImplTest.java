/*
 * Checks under Robolectric the heartbeat code that HeartBeatControllerImpl reports. The test seeds
 * per-key times in the shared preferences the controller reads, then calls getHeartBeatCode again
 * on the same day. The asserted codes change with whether each stored key's time falls before
 * today's local midnight.
 */
package app.heartbeat;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatControllerImplTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newStorage() {
        // The storage is one per process; each test has an application of its own.
        HeartBeatStorage.instance = null;
    }

    private void storeTime(String key, long millis) {
        // commit() writes synchronously, so the next getHeartBeatCode call already sees the new
        // time.
        context.getSharedPreferences("FirebaseAppHeartBeat", 0).edit().putLong(key, millis).commit();
    }

    @Test
    public void recordsOneHeartBeatADay() {
        assertEquals(4, new HeartBeatControllerImpl(context).getHeartBeatCode());
        // A new controller on the same day gets 1, so what the first call recorded persists across
        // instances.
        assertEquals(1, new HeartBeatControllerImpl(context).getHeartBeatCode());
    }

    @Test
    public void answersWhichKeysAreNewToday() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        // One second before today's midnight, so it counts as yesterday.
        long yesterday = midnight.getTimeInMillis() - 1000;
        HeartBeatController controller = new HeartBeatControllerImpl(context);

        storeTime("fire-global", yesterday);
        storeTime("fire-installations-id", midnight.getTimeInMillis());
        assertEquals(3, controller.getHeartBeatCode());

        storeTime("fire-installations-id", yesterday);
        assertEquals(2, controller.getHeartBeatCode());
    }
}
