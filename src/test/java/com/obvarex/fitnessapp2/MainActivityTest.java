package com.obvarex.fitnessapp2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensMainScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume().get();
        long end = System.currentTimeMillis() + 5000;
        while (activity.findViewById(R.id.flTopGround).getBackground() == null && System.currentTimeMillis() < end) Thread.sleep(10);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3725));
        for (int i = 0; i < 200; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("01:02:05", ((TextView) activity.findViewById(R.id.tvTopAppbar)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tvStepDetector)).getText().toString());
    }
}
