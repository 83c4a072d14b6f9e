/*
 * Drives MainActivity under Robolectric with fake step sensors. It checks step counting, pause and
 * restart, the weight and goal controls, reset, sharing, saved daily records, and the estimate
 * resumeStep adds for time away. Sensor events go through the shadow sensor manager to the
 * registered listeners, and records are read back from the activity's shared preferences. Tests
 * that depend on the hour shift the default time zone with setHour, and restoreZone puts it back
 * after each test. The static helpers here are also used by the history screen tests.
 */
package com.obvarex.fitnessapp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Saved before any test shifts the zone, so restoreZone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ShadowSensorManager sensors;
    private Sensor detector, counter;

    /**
     * Runs before every launch, so the activity can find and register both step sensors.
     */
    @Before
    public void addStepSensors() {
        Context context = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(detector);
        sensors.addSensor(counter);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Waits for the app's own threads, running the main looper's tasks one at a time. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Sleeps 2 ms between tasks so background work can progress, and fails with "timed out" if
        // done is still false after ten seconds by the current clock.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(2);
        }
    }

    /** Starts MainActivity as the launcher does. */
    static ActivityController<MainActivity> launch() {
        // Returns the controller so a test can later pause, stop or destroy the same instance.
        return Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
    }

    /** Puts the local hour at the given value, so resumeStep's hour rules are known. */
    static void setHour(int hour) {
        // Example: if UTC reads 14 and hour is 10, offset is -4 and the zone becomes GMT-4, whose
        // hour is 10. Minutes are untouched, so the hour holds until the next UTC hour change.
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset < 0 ? "-" : "+") + Math.abs(offset)));
    }

    static SharedPreferences records() {
        // The same preferences file in which the activity keeps its records, weight and goal.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    static String today() {
        // Uses the default zone, so after setHour it gives the date in the shifted zone, as the
        // tests expect the activity's stored dates to be.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(MainActivity activity, int id, int times) {
        for (int i = 0; i < times; i++) activity.findViewById(id).performClick();
    }

    private void step(Sensor sensor, float value) {
        // Delivers a one-value event from that sensor to the listeners registered with the shadow
        // sensor manager.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[]{value}).build());
    }

    private int background(MainActivity activity) {
        // Reports which drawable resource the top frame's background was created from, so tests
        // can compare resource ids.
        return shadowOf(activity.findViewById(R.id.flTopGround).getBackground()).getCreatedFromResId();
    }

    @Test
    public void opensMainScreen() throws Exception {
        MainActivity activity = launch().get();
        // 3725 seconds is 1 h 2 min 5 s, which the top bar should show as 01:02:05 once the timer
        // task runs.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3725));
        waitFor(() -> text(activity, R.id.tvTopAppbar).equals("01:02:05"));
        // These are the defaults when no record is saved.
        assertEquals("0", text(activity, R.id.tvStepDetector));
        assertEquals("66.0", text(activity, R.id.tvWeight));
        assertEquals("6000", text(activity, R.id.tvAims));
        assertEquals("Gps☺", text(activity, R.id.tvGpsState));
        assertEquals(R.drawable.bg2, background(activity));
    }

    @Test
    public void topPictureFollowsTheRestoredStepBand() throws Exception {
        // Each pair is a restored step count and the drawable expected for it.
        int[][] bands = {{300, R.drawable.bg3}, {700, R.drawable.bg4}, {5699, R.drawable.bg20}, {5800, R.drawable.bg21}};
        for (int[] band : bands) {
            // Index 1 dated today makes onCreate restore this record rather than start a new day.
            records().edit().putInt("Index", 1).putString("DayDate1", today())
                    .putInt("StepDetector1", band[0]).putString("LongWork1", "0").putString("Kcalorie1", "0").commit();
            // The restore runs on the main thread, so it is done when onCreate returns.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
            assertEquals(String.valueOf(band[0]), text(activity, R.id.tvStepDetector));
            assertEquals("steps " + band[0], band[1], background(activity));
        }
    }

    @Test
    public void countsSteps() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // The step counter reports a total since boot: its first event sets the base, and only
        // the rise since the previous event counts.
        step(counter, 5000);
        step(counter, 5999);
        step(detector, 1.0f);
        // 5999 - 5000 = 999 from the counter, plus one detector event, gives 1000.
        assertEquals("1000", text(activity, R.id.tvStepDetector));
        assertEquals(0.89175, activity.distance, 1e-9);
        assertEquals("33.7", text(activity, R.id.tvKcalorie));
        assertEquals("0h 12m", text(activity, R.id.tvHourMinute));

        // After onStop a detector step counts three, and each event saves the record at once.
        controller.pause().stop();
        step(detector, 1.0f);
        // The record is read at the current Index, where the event's three steps already bring it
        // to 1000 + 3.
        assertEquals(1003, records().getInt("StepDetector" + records().getInt("Index", 0), -1));
        // A detector event valued 2.0 must leave the shown total at 1003.
        step(detector, 2.0f);
        assertEquals("1003", text(activity, R.id.tvStepDetector));
    }

    @Test
    public void pausesAndRestarts() throws Exception {
        MainActivity activity = launch().get();
        // Sets the counter's base at 100 before pausing.
        step(counter, 100);
        click(activity, R.id.btStartPause, 1);
        assertEquals("▷ RESTART", text(activity, R.id.btStartPause));
        assertEquals("Gps☹", text(activity, R.id.tvGpsState));
        // Pausing unregisters the activity from the sensor manager.
        assertFalse(sensors.hasListener(activity));
        // Calling onSensorChanged directly bypasses the sensor manager, so this checks that the
        // paused activity itself ignores a step.
        activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(detector).setValues(new float[]{1.0f}).build());
        assertEquals("0", text(activity, R.id.tvStepDetector));

        click(activity, R.id.btStartPause, 1);
        assertEquals("❚❚ PAUSE", text(activity, R.id.btStartPause));
        assertEquals("Gps☺", text(activity, R.id.tvGpsState));
        // Restarting registers it again.
        assertTrue(sensors.hasListener(activity));
        step(counter, 150); // the 50 steps counted while paused are not added
        step(detector, 1.0f);
        assertEquals("1", text(activity, R.id.tvStepDetector));
    }

    @Test
    public void setsWeight() throws Exception {
        MainActivity activity = launch().get();
        // Plus and minus move the weight by 1 and the double plus by 0.1: 66 + 1 - 2 + 0.1 = 65.1.
        click(activity, R.id.tvPlus, 1);
        assertEquals("67.0", text(activity, R.id.tvWeight));
        click(activity, R.id.tvMinus, 2);
        assertEquals("65.0", text(activity, R.id.tvWeight));
        click(activity, R.id.tvDoublePlus, 1);
        assertEquals("65.1", text(activity, R.id.tvWeight));
    }

    @Test
    public void setsDailyGoalWithinItsLimits() throws Exception {
        MainActivity activity = launch().get();
        // Each plus2 or minus2 tap moves the goal by 1000. From 7000, 30 taps up would reach
        // 37000, but the goal stops at 30000, and 40 taps down stop at 0. The setting field
        // mirrors the goal.
        click(activity, R.id.tvPlus2, 1);
        assertEquals("7000", text(activity, R.id.tvAims));
        click(activity, R.id.tvPlus2, 30);
        assertEquals("30000", text(activity, R.id.tvAims));
        assertEquals("30000", text(activity, R.id.tvAimsSetting));
        click(activity, R.id.tvMinus2, 40);
        assertEquals("0", text(activity, R.id.tvAims));
        assertEquals("0", text(activity, R.id.tvAimsSetting));
    }

    @Test
    public void resetsTodaysFigures() throws Exception {
        MainActivity activity = launch().get();
        // Forty detector steps give non-zero figures for reset to clear.
        for (int i = 0; i < 40; i++) step(detector, 1.0f);
        click(activity, R.id.tvReset, 1);
        assertEquals("0", text(activity, R.id.tvStepDetector));
        assertEquals("0.0", text(activity, R.id.tvKiloMeter));
        assertEquals("0.0", text(activity, R.id.tvKcalorie));
        assertEquals("0h 0m", text(activity, R.id.tvHourMinute));
        // Counting resumes from zero after the reset.
        step(detector, 1.0f);
        assertEquals("1", text(activity, R.id.tvStepDetector));
    }

    @Test
    public void sharesAsPlainText() throws Exception {
        MainActivity activity = launch().get();
        click(activity, R.id.sharing_fab, 1);
        // The share button starts a chooser that wraps a plain-text ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void keepsTodaysRecordForTheNextLaunch() throws Exception {
        // Fixes the hour so the second launch's resumeStep adds a known amount.
        setHour(10);
        ActivityController<MainActivity> first = launch();
        for (int i = 0; i < 20; i++) step(detector, 1.0f);
        click(first.get(), R.id.tvPlus, 1);
        click(first.get(), R.id.tvPlus2, 1);
        // Stopping saves today's record as index 1, since no record existed before.
        first.pause().stop();
        assertEquals(1, records().getInt("Index", 0));
        assertEquals(today(), records().getString("DayDate1", ""));
        assertEquals(20, records().getInt("StepDetector1", 0));

        // Reopened within seconds at 10 o'clock: no away time, and the flat 7 steps of the day.
        MainActivity second = launch().get();
        assertEquals("27", text(second, R.id.tvStepDetector));
        assertEquals("67.0", text(second, R.id.tvWeight));
        assertEquals("7000", text(second, R.id.tvAims));
    }

    @Test
    public void startsANewZeroedRecordOnANewDay() throws Exception {
        // An old date at index 3 makes today a new day on the next save.
        records().edit().putInt("Index", 3).putString("DayDate3", "2000-01-01").putFloat("Weight", 70f)
                .putInt("Aims", 9000).commit();
        MainActivity activity = launch().get();
        activity.stepCount = 500;
        // The test expects the new day's record to start at 0 steps despite the 500 set here, the
        // goal to return to 6000, and the weight of 70 to carry over.
        activity.saveRecord();
        assertEquals(4, records().getInt("Index", 0));
        assertEquals(today(), records().getString("DayDate4", ""));
        assertEquals(0, records().getInt("StepDetector4", -1));
        assertEquals(6000, records().getInt("Aims", 0));
        assertEquals(70f, records().getFloat("Weight", 0), 0);

        // The same day again keeps the index.
        activity.stepCount = 12;
        activity.saveRecord();
        assertEquals(4, records().getInt("Index", 0));
        assertEquals(12, records().getInt("StepDetector4", -1));
    }

    @Test
    public void resumeStepEstimatesAwayTimeWithinItsLimits() throws Exception {
        MainActivity activity = launch().get();
        // {hour, steps, preStep, stopSeconds, createSecond, expected steps}
        int[][] cases = {
                {11, 100, 99, 30000, 40000, 100},          // a record counted since its last step: no estimate
                {11, 9, 9, 30000, 40000, 9},               // under 10 steps
                {11, 100, 100, 0, 40000, 100},             // never stopped today
                {11, 100, 100, 30000, 40000, 100 + 3600 / 7 + 7},   // before 13 o'clock: one hour at most
                {15, 100, 100, 30000, 60000, 100 + 7200 / 7 + 7},   // later: two hours at most
                {15, 100, 100, 53000, 53700, 100 + 700 / 7 + 7},
                {8, 100, 100, 20000, 30000, 107},          // before 9: no away time, the flat 7 only
                {23, 100, 100, 70000, 80000, 100},         // late at night: nothing
        };
        // Worked: at 11 o'clock the gap 40000 - 30000 = 10000 s is cut to 3600, and 3600 / 7 = 514
        // steps plus the flat 7 gives 621. At 15 the cap is 7200, so 100 + 1028 + 7 = 1135, and a
        // 700 s gap stays uncut, so 100 + 100 + 7 = 207. A preStep of 99 differing from 100 steps
        // skips the estimate.
        for (int[] c : cases) {
            // Each case sets the hour and the four inputs resumeStep reads before calling it.
            setHour(c[0]);
            activity.stepCount = c[1];
            activity.preStep = c[2];
            activity.stopSeconds = c[3];
            activity.createSecond = c[4];
            activity.resumeStep();
            assertEquals("case at " + c[0] + " o'clock, stop " + c[3], c[5], activity.stepCount);
        }
        // The final distance and exercise time follow from the last case, which leaves 100 steps.
        assertEquals(100 * 0.89175, activity.distance, 1e-9);
        assertEquals(73, activity.exerciseTime);
    }

    @Test
    public void backTwiceToLeave() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // The first press only shows a toast; a second press then finishes the activity.
        activity.onBackPressed();
        assertEquals("Press the Back button one more time to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Leaving lets the sensors go and stops the elapsed-time task.
        controller.pause().stop().destroy();
        assertFalse(sensors.hasListener(activity));
        assertFalse(activity.handler.hasCallbacks(activity.timerTask));

        // A screen closed before it was ever resumed has no sensors to let go.
        Robolectric.buildActivity(MainActivity.class).create().start().stop().destroy();
    }
}
