/*
 * Checks the daily and weekly history screens that open from the main screen. Records are seeded
 * in the activity's shared preferences, the matching entry is tapped, and the started screen is
 * built from the captured intent. Assertions read row texts and row heights: a height of -2
 * (WRAP_CONTENT) means a shown row and 0 a hidden one.
 */
package com.obvarex.fitnessapp2;

import static com.obvarex.fitnessapp2.MainActivityTest.launch;
import static com.obvarex.fitnessapp2.MainActivityTest.records;
import static com.obvarex.fitnessapp2.MainActivityTest.today;
import static com.obvarex.fitnessapp2.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void clearStaticRows() {
        // These row arrays are static, so without this, values from an earlier test would stay
        // visible in the next.
        for (String[] rows : new String[][]{RecordScrollingActivity.dayDateValues, WeeklyRecordActivity.DayDateWeeklyStart}) {
            Arrays.fill(rows, "");
        }
    }

    /** Stores records first..last, each with steps 100 times its index, 1000 m and 10 kcal. */
    static void store(int first, int last) {
        // Index is set to the last stored number, which the screens treat as the newest record.
        SharedPreferences.Editor editor = records().edit().putInt("Index", last);
        for (int n = first; n <= last; n++) {
            editor.putString("DayDate" + n, String.format("2026-11-%02d", n)).putString("SimpleDate" + n, "Day " + n)
                    .putInt("StepDetector" + n, n * 100).putString("LongWork" + n, "1000.0").putString("Kcalorie" + n, "10.0");
        }
        editor.commit();
    }

    /** Taps a history entry on the main screen and opens the screen it starts, as the app does. */
    static Activity open(int entry, Class<? extends Activity> screen) throws Exception {
        MainActivity main = launch().get();
        main.findViewById(entry).performClick();
        // The tap only records the intent; the screen is then started by hand below with that same
        // intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume().get();
        // waitFor runs main-looper tasks until the first row's calorie text carries its unit,
        // which signals that the rows are filled.
        waitFor(() -> text(activity, R.id.tvKcalorie1).endsWith(" Kcal"));
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int height(Activity activity, int id) {
        return activity.findViewById(id).getLayoutParams().height;
    }

    @Test
    public void dailyHistoryShowsTheLatestDays() throws Exception {
        store(1, 2);
        // Overrides day 2 to check rounding: 1534 m shows as 1.53 km and 123.456 kcal as 123.5.
        records().edit().putString("LongWork2", "1534.0").putString("Kcalorie2", "123.456").commit();
        Activity daily = open(R.id.tvDailyHistory, RecordScrollingActivity.class);

        // The tap saved today's record first, as a new index 3.
        assertEquals(today(), records().getString("DayDate3", ""));
        // Row 1 is today's new zero-step record, so rows 2 and 3 hold days 2 and 1.
        assertEquals("0", text(daily, R.id.tvStepDetector1));
        assertEquals("Day 2", text(daily, R.id.tvDate2));
        assertEquals("200", text(daily, R.id.tvStepDetector2));
        assertEquals("1.53 km", text(daily, R.id.tvKiloMeter2));
        assertEquals("123.5 Kcal", text(daily, R.id.tvKcalorie2));
        assertEquals("Day 1", text(daily, R.id.tvDate3));
        assertEquals(-2, height(daily, R.id.llRecord3));
        for (int row : new int[]{R.id.llRecord4, R.id.llRecord5, R.id.llRecord6, R.id.llRecord7}) {
            assertEquals(0, height(daily, row));
        }

        // The floating button closes the screen.
        daily.findViewById(R.id.fab).performClick();
        assertTrue(daily.isFinishing());
    }

    @Test
    public void weeklyHistorySumsWeeksBackFromTheLatestIndex() throws Exception {
        // Indices 9 down to 3 form the first week. Its steps are 100 x (3+...+9) = 4200, seven
        // days of 1000 m give 7.00 km, and seven of 10 kcal give 70.0. Indices 2 and 1 make a
        // short second week of 300 steps.
        store(1, 9);
        Activity weekly = open(R.id.tvWeeklyHistory, WeeklyRecordActivity.class);

        assertEquals("2026-11-03~2026-11-09", text(weekly, R.id.tvDate1));
        assertEquals("4200", text(weekly, R.id.tvStepDetector1));
        assertEquals("7.00 km", text(weekly, R.id.tvKiloMeter1));
        assertEquals("70.0 Kcal", text(weekly, R.id.tvKcalorie1));
        assertEquals("2026-11-01~2026-11-02", text(weekly, R.id.tvDate2));
        assertEquals("300", text(weekly, R.id.tvStepDetector2));
        assertEquals("2.00 km", text(weekly, R.id.tvKiloMeter2));
        assertEquals(-2, height(weekly, R.id.llRecord2));
        assertEquals(0, height(weekly, R.id.llRecord3));

        weekly.findViewById(R.id.fab).performClick();
        assertTrue(weekly.isFinishing());
    }

    @Test
    public void weekStartsAtItsOldestDatedDay() throws Exception {
        // Two full weeks, 14..8 and 7..1, with no day stored at index 8.
        store(1, 14);
        records().edit().remove("DayDate8").commit();
        Activity weekly = open(R.id.tvWeeklyHistory, WeeklyRecordActivity.class);
        // The first week's label starts at index 9, the oldest of 14..8 that still has a date.
        assertEquals("2026-11-09~2026-11-14", text(weekly, R.id.tvDate1));
        assertEquals("2026-11-01~2026-11-07", text(weekly, R.id.tvDate2));
        // The second week sums 100 x (1+...+7) = 2800 steps.
        assertEquals("2800", text(weekly, R.id.tvStepDetector2));
        assertEquals(0, height(weekly, R.id.llRecord3));
    }
}
