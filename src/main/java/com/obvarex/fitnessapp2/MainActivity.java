/*
 * Counts steps from the step sensors and derives distance (0.89175 m per step), calories (from
 * weight) and an exercise time in seconds (0.73 s per step), showing each on screen. The lifecycle
 * callbacks, the button listeners and the sensor callback share all state through public fields.
 * The state string decides whether sensor events are counted and whether onPause releases the
 * sensors. onStop stores the second of day and calls saveRecord, which writes the day's totals
 * under an indexed key in SharedPreferences. onCreate reads them back when the stored date is
 * today and calls resumeStep to add steps for the time the screen was away, while a Handler loop
 * shows how long the screen has been up.
 */
package com.obvarex.fitnessapp2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Registers itself as the listener for both the step detector and the step counter, so
 * onSensorChanged has to branch on the sensor type of each event.
 */
public class MainActivity extends AppCompatActivity implements SensorEventListener {

    public TextView kiloMeterText, kcalorieText, hourMinuteText, weightText, topAppbarText, gpsStateText, stepDetectorText;
    public TextView aimsText, aimsSettingText;

    /**
     * distance is kept in metres and is divided by 1000 only for the kilometre text; calories
     * holds the same figure shown in kcalorieText.
     */
    public double distance, calories;
    /**
     * stopSeconds and createSecond are seconds since midnight (0 to 86399) from secondOfDay, and
     * exerciseTime is in seconds. preStep copies stepCount after each detector step, and
     * resumeStep adds away steps only when the two are equal.
     */
    public int stepCount = 0, stopSeconds = 0, createSecond = 0, exerciseTime = 0, preStep = 0;
    /**
     * The daily goal in steps, changed by 1000 per tap, stored under the single key Aims and
     * reloaded in onCreate.
     */
    public int aims = 6000;
    /**
     * The last raw step counter value, where -1 means no base yet, so the next counter event only
     * sets the base instead of adding the whole since-boot total.
     */
    public float stepCounterBase = -1;
    public float weight;
    /**
     * Holds either "pause" or "restart". onSensorChanged drops events while it is "pause", and
     * onPause releases the sensors only when it is not "restart"; onResume sets "restart" before
     * any event can arrive.
     */
    public String state = "pause";
    /**
     * Set by the first Back press; once it is true, the next Back press finishes the activity.
     */
    public boolean backPressed = false;
    /**
     * True from onStop until the next onResume. While it is set, each detector step adds 3 to the
     * count and every sensor event calls saveRecord.
     */
    public boolean stopped = false;
    public final static int defaultZero = 0x00;

    public SensorManager sensorManager;
    public Sensor stepDetectorSensor, stepCounterSensor;

    public Handler handler;
    /**
     * startTime comes from uptimeMillis, whose clock stops during deep sleep, so the timer shows
     * uptime since onCreate rather than wall-clock time.
     */
    public long startTime, totalElapsedMillis = 0, elapsedMillis;
    public int seconds,minutes,hours;

    /**
     * 일일 기록 / 주간 기록 화면으로 이동한다. 일일 기록으로 이동할 때는 현재 기록을 저장한다.
     */
    public void onClick(View v) {
        // Picks the target screen by view id. Only the daily branch calls saveRecord; the weekly
        // branch just opens its screen.
        switch(v.getId()) {
            case R.id.tvDailyHistory:
                Intent intentDaily = new Intent(this, RecordScrollingActivity.class);
                startActivity(intentDaily);
                saveRecord();

                break;
            case R.id.tvWeeklyHistory:
                Intent intentWeekly = new Intent(this, WeeklyRecordActivity.class);
                startActivity(intentWeekly);

                break;
        }
    }

    // 메인 액티비티가 시작하면 가장 먼저 실행하는 생명주기
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves the choice of orientation to the system, so rotation recreates the activity and
        // runs onCreate again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        setContentView(R.layout.stepcounter);
        Log.i("MainActivity", "::: >onCreate() --------------------------------------");

        // 모듈별 TextView 초기화
        kiloMeterText = findViewById(R.id.tvKiloMeter);
        kcalorieText = findViewById(R.id.tvKcalorie);
        hourMinuteText = findViewById(R.id.tvHourMinute);
        weightText = findViewById(R.id.tvWeight);
        topAppbarText = findViewById(R.id.tvTopAppbar);
        gpsStateText = findViewById(R.id.tvGpsState);
        stepDetectorText = findViewById(R.id.tvStepDetector);
        aimsText = findViewById(R.id.tvAims);
        aimsSettingText = findViewById(R.id.tvAimsSetting);

        // 앱 소개 문구를 다른 앱으로 공유
        findViewById(R.id.sharing_fab).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a plain-text ACTION_SEND intent and wraps it in a chooser, so the user
                // picks which app receives the text.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.putExtra(Intent.EXTRA_SUBJECT, "Walking Exercise App.");	// 제목 명시
                i.putExtra(Intent.EXTRA_TEXT, "Try 6,000 steps a day. There's nothing better to improve your health."
                        + "http://market.android.com/details?id="
                        + "com.obvarex.fitnessapp2");	// 본문에 출력될 내용
                i.putExtra(Intent.EXTRA_TITLE, "Walking Exercise");
                i.setType("text/plain");
                startActivity(Intent.createChooser(i, "Sharing"));
            }
        });

        // Button 과 TextView Click 에 대한 제어
        try {
            // The button label itself holds the pause or restart choice. The listener compares it
            // with two literal labels, and onResume sets the PAUSE label, so any label change must
            // match in all three places.
            final Button startPauseButton = findViewById(R.id.btStartPause);

            startPauseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if(startPauseButton.getText().equals("▷ RESTART")) {
                        // Calls onResume directly, which registers the sensors again, sets the
                        // PAUSE label and sets state to "restart".
                        onResume();
                    } else if(startPauseButton.getText().equals("❚❚ PAUSE")) {
                        ((Button)findViewById(R.id.btStartPause)).setText("▷ RESTART");
                        // state must become "pause" before onPause runs, because onPause only
                        // releases the sensors and clears stepCounterBase when state is not
                        // "restart".
                        state = "pause";
                        onPause(); // 센서 해제
                    }
                }
            });

            // The layout's weight text must parse as a float. If it does not, the catch below is
            // reached and none of the listeners set after this line are attached.
            weight = Float.parseFloat(String.valueOf(weightText.getText()));
            findViewById(R.id.tvPlus).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Each tap changes weight by 1.0, and %.1f rounds the shown value to one
                    // decimal place.
                    weight = (float) (weight + 1.000);

                    weightText.setText(String.format("%.1f", weight));
                }
            });

            findViewById(R.id.tvMinus).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    weight = (float) (weight - 1.000);

                    weightText.setText(String.format("%.1f", weight));
                }
            });

            findViewById(R.id.tvDoublePlus).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Adds 0.1, the finer step, shown with one decimal place like the whole-unit
                    // buttons.
                    weight = (float) (weight + 0.100);

                    weightText.setText(String.format("%.1f", weight));
                }
            });

/* Aims Setting : 1000 Step up, down */
            findViewById(R.id.tvPlus2).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The check runs before the add, so the goal tops out at 30000 (29000 plus
                    // 1000); a further tap returns without a change.
                    if(aims >= 30000) {
                        return;
                    }

                    aims += 1000;

                    aimsText.setText(aims + "");
                    aimsSettingText.setText(aims + "");
                }
            });

            findViewById(R.id.tvMinus2).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The check runs before the subtraction, so a multiple of 1000 stops at 0
                    // (1000 minus 1000) and does not go below it.
                    if(aims <= 0) {
                        return;
                    }

                    aims -= 1000;

                    aimsText.setText(aims + "");
                    aimsSettingText.setText(aims + "");
                }
            });

            findViewById(R.id.tvReset).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Clears the display and every running total, including preStep and
                    // stopSeconds, but saves nothing; the zeros reach storage only at the next
                    // saveRecord.
                    stepDetectorText.setText("0");
                    kiloMeterText.setText("0.0");
                    kcalorieText.setText("0.0");
                    hourMinuteText.setText("0h 0m");

                    stepCount = 0;
                    distance = 0;
                    calories =0;
                    exerciseTime = 0;
                    stopSeconds = 0;
                    preStep = 0;
                }
            });

        } catch(Exception e) {
            // One catch covers the setup of every button, so an exception stops the remaining
            // listeners from being attached.
            e.printStackTrace();
        }

        // 저장된 오늘 기록을 읽어 화면에 표시하고 걸음 수에 맞춰 배경 이미지를 바꾼다
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // resumeStep measures away time as createSecond minus stopSeconds, so this value
                // must be set before resumeStep is called below.
                createSecond = secondOfDay();

                // 저장된 기록이 오늘 날짜이면 읽어 자료형 대입
                try {
                    SharedPreferences settings = getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
                    Log.i("MainActivity", "::: 247 settings.Index 존재 파악 = " + settings.contains("Index"));

                    // Index exists only after a first saveRecord, so on a first launch nothing is
                    // loaded and the layout's initial texts stay.
                    if(settings.contains("Index")) {
                        Calendar myCal = Calendar.getInstance();
                        int month = myCal.get(Calendar.MONTH) + 1;
                        int dayOfMonth = myCal.get(Calendar.DAY_OF_MONTH);

                        String dayDate;

                        // Builds year-MM-dd with the month and day padded to two digits, the same
                        // form saveRecord writes, so the string comparison below can match.
                        if (month < 10) {
                            dayDate = myCal.get(Calendar.YEAR) + "-" + "0" + month;
                        } else {
                            dayDate = myCal.get(Calendar.YEAR) + "-" + month + "";
                        }

                        if(dayOfMonth < 10) {
                            dayDate += "-" + "0" + dayOfMonth;
                        } else {
                            dayDate += "-" + dayOfMonth + "";
                        }

                        Log.i("MainActivity", "::: 319 dayDate = " + dayDate);
                        // Index points at the newest record, and only that one slot is checked
                        // against today's date.
                        int index =  settings.getInt("Index", 0);

                        // Weight and the goal load whatever date the newest record has; only the
                        // step totals depend on the date matching.
                        weight = settings.getFloat("Weight", 66.0f);
                        weightText.setText(String.format("%.1f", weight));

                        aims = settings.getInt("Aims", 6000);
                        aimsText.setText(aims + "");
                        aimsSettingText.setText(aims + "");

                        // The fallback "-1" cannot equal a year-MM-dd string, so a missing date
                        // means no totals are loaded.
                        if(settings.getString("DayDate" + index, "-1").equals(dayDate)) // year-month-day 전체 비교
                        {
                            stepCount = settings.getInt("StepDetector" + index, 0);
                            // Distance and calories are stored as strings produced by
                            // String.valueOf(double), so they parse back with parseDouble.
                            distance = Double.parseDouble(settings.getString("LongWork" + index, "-1"));
                            calories = Double.parseDouble(settings.getString("Kcalorie" + index, "-1"));
                            exerciseTime = settings.getInt("ExerciseTime" + index, 0);
                            stopSeconds = settings.getInt("StopTime" + index, 0);
                            preStep = settings.getInt("PreStep" + index, 0);

                            // Runs after the saved totals are in the fields and before they are
                            // shown, so the displayed values include any steps it adds.
                            resumeStep();

                            stepDetectorText.setText(String.valueOf(stepCount));
                            kiloMeterText.setText(String.format("%.2f", (distance / 1000)));
                            kcalorieText.setText(String.format("%.1f", calories));
                            // exerciseTime is in seconds; for example, 5000 gives 5000/3600 = 1 h
                            // and (5000/60)%60 = 83%60 = 23 m.
                            hourMinuteText.setText(((exerciseTime / 60) / 60) + "h" + " " + (exerciseTime / 60) % 60 + "m");

                        }
                    }
                } catch(ArithmeticException e) {
                    e.printStackTrace();
                    System.out.println("오류 메시지 : " + e.toString());
                }

                // 걸음 수에 따른 배경 이미지 변환
                final FrameLayout topWindow = findViewById(R.id.flTopGround);
                // Reads the count back from the text view, so it reflects either the loaded record
                // or the layout's initial text, which must be an integer string.
                int stepInt = Integer.parseInt((String)stepDetectorText.getText()); // 현재까지 걸음 수 확인

                // Each band of 300 steps selects the next background. For example, 950 fails the
                // tests for 300, 600 and 900, passes the test for 1200 and gets bg5; 5700 and
                // above get bg21.
                if(stepInt < 300) {
                    topWindow.setBackground(getDrawable(R.drawable.bg2));
                } else if(stepInt < 600) {
                    topWindow.setBackground(getDrawable(R.drawable.bg3));
                } else if(stepInt < 900) {
                    topWindow.setBackground(getDrawable(R.drawable.bg4));
                } else if(stepInt < 1200) {
                    topWindow.setBackground(getDrawable(R.drawable.bg5));
                } else if(stepInt < 1500) {
                    topWindow.setBackground(getDrawable(R.drawable.bg6));
                } else if(stepInt < 1800) {
                    topWindow.setBackground(getDrawable(R.drawable.bg7));
                } else if(stepInt < 2100) {
                    topWindow.setBackground(getDrawable(R.drawable.bg8));
                } else if(stepInt < 2400) {
                    topWindow.setBackground(getDrawable(R.drawable.bg9));
                } else if(stepInt < 2700) {
                    topWindow.setBackground(getDrawable(R.drawable.bg10));
                } else if(stepInt < 3000) {
                    topWindow.setBackground(getDrawable(R.drawable.bg11));
                } else if(stepInt < 3300) {
                    topWindow.setBackground(getDrawable(R.drawable.bg12));
                } else if(stepInt < 3600) {
                    topWindow.setBackground(getDrawable(R.drawable.bg13));
                } else if(stepInt < 3900) {
                    topWindow.setBackground(getDrawable(R.drawable.bg14));
                } else if(stepInt < 4200) {
                    topWindow.setBackground(getDrawable(R.drawable.bg15));
                } else if(stepInt < 4500) {
                    topWindow.setBackground(getDrawable(R.drawable.bg16));
                } else if(stepInt < 4800) {
                    topWindow.setBackground(getDrawable(R.drawable.bg17));
                } else if(stepInt < 5100) {
                    topWindow.setBackground(getDrawable(R.drawable.bg18));
                } else if(stepInt < 5400) {
                    topWindow.setBackground(getDrawable(R.drawable.bg19));
                } else if(stepInt < 5700) {
                    topWindow.setBackground(getDrawable(R.drawable.bg20));
                } else {
                    topWindow.setBackground(getDrawable(R.drawable.bg21));
                }
            }
            });

        // 앱에 머무른 경과 시간 측정 시작
        try {
            // The Handler is created on the UI thread, so timerTask runs there and can update
            // views.
            handler = new Handler();
            startTime = SystemClock.uptimeMillis();	// 시작 시각 기록
            Log.i("MainActivity", "::: 313 StartTime = " + startTime );

            // Posts the first tick right away; after that, timerTask posts itself again.
            handler.postDelayed(timerTask, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    } // @End of onCreate( ) Method

    /**
     * 뒤로가기 버튼을 두 번 누르면 종료한다.
     */
    @Override
    public final void onBackPressed() {
        // backPressed is never cleared here, so any later Back press after the first one finishes
        // the activity.
        if(backPressed) {
            finish();
        } else {
            Toast.makeText(getBaseContext(), "Press the Back button one more time to exit.", Toast.LENGTH_LONG).show();
            backPressed = true;
        }
    }

    /**
     * 사용자가 어플리케이션에 머무르는 시간을 상단 바에 hh:mm:ss 로 표시하고 계속 다시 예약한다.
     */
    public Runnable timerTask = new Runnable() {
        @Override
        public final void run() {
            try {
                // Each tick works out the time again from startTime, so late ticks do not add up
                // to a drift.
                elapsedMillis = SystemClock.uptimeMillis() - startTime;
                totalElapsedMillis = elapsedMillis;
                seconds = (int) (totalElapsedMillis / 1000);

                // seconds is overwritten last because hours and minutes need the full count. For
                // example, 3725 s gives 1 hour, (3725/60)%60 = 62%60 = 2 minutes and 3725%60 = 5
                // seconds, shown as 01:02:05.
                hours   = (seconds/60)/60;
                minutes = (seconds/60) % 60;
                seconds = seconds % 60;

                topAppbarText.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d",seconds));

                // Posts itself again with no delay, so the next tick runs as soon as the message
                // queue reaches it; the loop ends in onDestroy through removeCallbacks.
                handler.postDelayed(this, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 현재 시각을 하루 시작부터의 초 단위로 환산한다.
     * @return 하루 시작부터 지난 초
     */
    public final int secondOfDay() {
        Calendar now = Calendar.getInstance();
        final int hour = now.get(Calendar.HOUR_OF_DAY);
        final int min = now.get(Calendar.MINUTE);
        final int sec = now.get(Calendar.SECOND);
        Log.i("MainActivity", "::: 384 setSecondMath() : hour = " + hour + " min = " + min + " sec = " + sec);
        // The result ranges from 0 to 86399. For example, 13:05:30 gives ((13*60)+5)*60+30 =
        // 785*60+30 = 47130.
        final int totSecond = (((hour * 60) + min) * 60) + sec;
        Log.i("MainActivity", "::: 386 setSecondMath() : totSecond = " + totSecond);
        return totSecond;
    }

    /**
     * 앱이 멈춰 있던 시간에 대해 걸음 수를 추가하고 거리, 칼로리, 운동 시간을 다시 계산한다.
     */
    public final void resumeStep() {
        // Continues only if preStep equals stepCount. A step counter increase after the last
        // detector step leaves them unequal and skips all of the catch-up below.
        if(preStep == stepCount) {

        } else {
            return;
        }

        if (stepCount < 10) {
            return; //10보 미만은 무시
        }

        // saveRecord sets stopSeconds to 0 when it opens a new day's slot, so 0 also means no
        // onStop has been stored for this record.
        if (stopSeconds == 0) {
            return; //첫 실행인 경우
        }

        try {
            // HOUR_OF_DAY runs from 0 to 23, and the windows below are checked against this hour
            // at creation time.
            final int now_hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            // 9시부터 21시 사이에는 멈춰 있던 시간을 최대 1시간(13시 이전) 또는 2시간으로 제한
            if (now_hour <= 21 && now_hour >= 9) {

                // Limits the away time. For example, at hour 10 with createSecond 36000 and
                // stopSeconds 28800 (7200 s away), the gap is over 3600, so stopSeconds becomes
                // 32400 and only 3600 s is counted. From hour 13 through 21 the limit is 7200 s.
                if (now_hour < 13 && createSecond - stopSeconds > (60*60)) {
                    stopSeconds = createSecond - (60*60);

                } else if (createSecond - stopSeconds > (60 * 60 * 2)) {
                    stopSeconds = createSecond - (60 * 60 * 2);
                }

            } else { // 그 외 시간에는 추가하지 않음

                // Outside hours 9 to 21 the away time becomes zero, so only the flat 7 below can
                // apply, and that happens only at hour 8.
                stopSeconds = createSecond;

            }

            // Adds a flat 7 steps for hours 8 through 21, however long the screen was away.
            if (now_hour > 7 && 22 > now_hour) {
                stepCount = stepCount + 7;
            }
        } catch(ArithmeticException e){
            e.printStackTrace();
        }

        Log.i("MainActivity", "::: 400 setResumeStep() : onCreateSec = " + createSecond);
        Log.i("MainActivity", "::: 400 setResumeStep() : onStopSec = " + stopSeconds);
        int onSec = createSecond - stopSeconds;
        Log.i("MainActivity", "::: 400 setResumeStep() : onCreateSec - onStopSec = " + onSec + "(onSec)");
        Log.i("MainActivity", "::: 400 setResumeStep() : mStepDetector = " + stepCount);

        // Integer division at one step per 7 seconds; for example, 3600 s away adds 3600/7 = 514
        // steps.
        final int awaySteps = onSec / 7; // 7초에 한 걸음으로 환산
        stepCount = stepCount + awaySteps;
        Log.i("MainActivity", "::: 400 setResumeStep() : onSec / 7 = " + awaySteps);

        // Recomputes distance, calories and exerciseTime from the whole stepCount instead of
        // adding to them, using the same factors as onSensorChanged.
        distance = stepCount * 0.89175;
        // For example, weight 66 and 1000 steps give 66*12.25/200 = 4.0425, then /120 = 0.0336875,
        // then ×1000 ≈ 33.7.
        calories = ((weight * 12.25 / 200) / 120) * stepCount;
        DecimalFormat dF = new DecimalFormat("0");
        // DecimalFormat "0" rounds to a whole number using its default half-even mode before
        // parseInt; for example, 1000 steps × 0.73 = 730 seconds.
        exerciseTime = Integer.parseInt(dF.format(stepCount * 0.73));
    }

    /**
     * 오늘의 기록을 SharedPreferences 에 저장한다. 마지막 기록이 다른 날짜이면 새 Index 에 초기화된 값으로 저장한다.
     */
    public final void saveRecord() {

        Log.i("MainActivity", "::: >SharedPreferences() : 데이타 저장  ===============================");

        try {
            Calendar myCal = Calendar.getInstance();
            int year = myCal.get(Calendar.YEAR);
            int month = myCal.get(Calendar.MONTH) + 1;
            int dayOfMonth = myCal.get(Calendar.DAY_OF_MONTH);
            int weekDay = myCal.get(Calendar.DAY_OF_WEEK);
            // dayDate is the key used to match a stored record to today, and simpDate is a short
            // weekday, month and day label.
            String dayDate = ""; // year-month-day
            String weekString = "";
            String monthString = "";
            String simpDate = ""; // 요일 월 일


            // The padded month number is needed only to build dayDate just below.
            if(month < 10) {
                monthString = "0" + month + "";
            }
            else {
                monthString = month + "";
            }

            if(dayOfMonth < 10) {
                dayDate = year + "-" + monthString + "-" + "0" + dayOfMonth;
            } else {
                dayDate = year + "-" + monthString +"-" + dayOfMonth;
            }


            // monthString is reused here for the English month abbreviation, after dayDate has
            // already taken the padded number.
            switch (month) {
                case 1:
                    monthString = "Jan";
                    break;
                case 2:
                    monthString = "Feb";
                    break;
                case 3:
                    monthString = "Mar";
                    break;
                case 4:
                    monthString = "Apr";
                    break;
                case 5:
                    monthString = "May";
                    break;
                case 6:
                    monthString = "Jun";
                    break;
                case 7:
                    monthString = "Jul";
                    break;
                case 8:
                    monthString = "Aug";
                    break;
                case 9:
                    monthString = "Sep";
                    break;
                case 10:
                    monthString = "Oct";
                    break;
                case 11:
                    monthString = "Nov";
                    break;
                case 12:
                    monthString = "Dec";
                    break;
                default :
                    monthString = "";
                    break;
            }

            switch (weekDay) {
                case Calendar.SUNDAY:
                    weekString = "Sun";
                    break;
                case Calendar.MONDAY:
                    weekString = "Mon";
                    break;
                case Calendar.TUESDAY:
                    weekString = "Tue";
                    break;
                case Calendar.WEDNESDAY:
                    weekString = "Wed";
                    break;
                case Calendar.THURSDAY:
                    weekString = "Thur";
                    break;
                case Calendar.FRIDAY:
                    weekString = "Fri";
                    break;
                case Calendar.SATURDAY:
                    weekString = "Sat";
                    break;
            }

            // simpDate reads weekday, month abbreviation, then a day padded to two digits, each
            // separated by a space.
            if(dayOfMonth < 10) {
                simpDate = weekString + " " + monthString + " " + "0" + dayOfMonth;
            } else {
                simpDate = weekString + " " + monthString  + " " + dayOfMonth;
            }

            // Stays 1 when no record exists, so the first record is written to slot 1.
            int index = 1;

            // 1 2 3 ... Index 형태로 저장
            SharedPreferences settings = getSharedPreferences("MainActivity", Context.MODE_PRIVATE);

            if(settings.contains("Index"))
            {
                index = settings.getInt("Index", 0);
                // When the newest slot holds another date, a new slot is opened, and every running
                // total plus the goal is reset before writing, so the new day starts at zero while
                // older slots keep their data.
                if(!settings.getString("DayDate" + index, "-1").equals(dayDate)) {
                    index++;
                    stepCount = 0;
                    distance = 0;
                    calories =0;
                    exerciseTime = 0;
                    stopSeconds = 0;
                    preStep = 0;
                    aims = 6000;
                }
            }

            // Per-day values get the slot number added to their key; Weight, Aims and Index are
            // single keys that each save replaces.
            SharedPreferences.Editor editor = settings.edit();

            editor.putInt("StepDetector" + index, stepCount);
            editor.putString("LongWork" + index, String.valueOf(distance));
            editor.putString("Kcalorie" + index, String.valueOf(calories));
            editor.putInt("ExerciseTime" + index, exerciseTime);
            editor.putString("DayDate" + index, dayDate);
            editor.putString("SimpleDate" + index, simpDate);
            editor.putInt("StopTime" + index, stopSeconds);
            editor.putInt("PreStep" + index, preStep);
            editor.putFloat("Weight", weight);
            editor.putInt("Aims", aims);
            editor.putInt("Index", index);
            // commit writes synchronously before returning, so a screen started after this call
            // can read the new values.
            editor.commit();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Log.i("MainActivity", "::: >onStart() ===============================");
    }

    @Override
    public final void onRestart() {
        Log.i("MainActivity", "::: >onRestart() ===============================");
        super.onRestart();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.i("MainActivity", "::: >onResume() ===============================");

        try {
            // The sensors are looked up and registered on every resume, including the direct call
            // from the restart button.
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            stepDetectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            stepCounterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            Log.i("MainActivity", "::: 688 >onResume() = " + stepDetectorSensor);
            Log.i("MainActivity", "::: 689 >onResume() = " + stepCounterSensor);
            if (stepDetectorSensor == null) {
                Toast.makeText(this, "No Step Detect Sensor", Toast.LENGTH_SHORT).show();
            } else {
                // Each registration happens on every onResume, and unregistering happens only
                // through the pause path in onPause and in onDestroy.
                sensorManager.registerListener(this, stepDetectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            if (stepCounterSensor == null) {
                Toast.makeText(this, "No Step counter Sensor", Toast.LENGTH_SHORT).show();
            } else {
                sensorManager.registerListener(this, stepCounterSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

        } catch (SecurityException e) {
            Log.e("HU-Sensor", "::: No step Sensor");
        }

        // Sets the label that the start/pause listener compares against, so the next tap takes the
        // pause branch.
        Button btStartPause = findViewById(R.id.btStartPause);
        btStartPause.setText("❚❚ PAUSE");

        // 프로그램 상태 제어 부분.
        state = "restart";
        // Clearing stopped makes each detector step count as 1 again and stops the saving on every
        // sensor event.
        stopped = false;
        gpsStateText.setText("Gps☺");
    } // End of onResume( ) Method---------------------------------------------------------------------

    @Override
    public final void onPause() {
        super.onPause();
        Log.i("MainActivity", "::: >onPause() ===============================");

        // 홈 버튼 등으로 멈춘 경우(state == "restart")에는 센서를 유지하고,
        // 일시정지 버튼으로 멈춘 경우에만 센서를 해제한다.
        if(state.equals("restart")) {
            Log.i("MainActivity", "::: onPause() >홈 버튼 클릭 및 다른 앱 실행시. 센서 On 상태 유지.");
        } else {
            Log.i("MainActivity", "::: onPause() >일시정지 버튼 클릭시. 센서 Off 상태.");
            try {
                // Removes this listener from every sensor. stepCounterBase goes back to -1, so the
                // first counter event after registering again only sets a new base and the steps
                // taken while paused are not added.
                sensorManager.unregisterListener(this);
                stepCounterBase = -1;
                gpsStateText.setText("Gps☹");
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

    } // End of onPause method------------------------------------------------------------------

    @Override
    public final void onStop() {
        Log.i("MainActivity", "::: >onStop() : ===============================");
        super.onStop();
        // stopped is set before saving, so sensor events that arrive later, while the listener
        // stays registered, keep saving through onSensorChanged.
        stopped = true;

        // resumeStep reads this value at the next onCreate on the same day to work out how long
        // the screen was away.
        stopSeconds = secondOfDay();
        Log.i("MainActivity", "::: >onStop() onStopSec = " + stopSeconds);
        saveRecord();
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();
        // Ends the timerTask loop, which would otherwise keep posting itself.
        handler.removeCallbacks(timerTask);
        // sensorManager is set in onResume, which a screen closed before it showed never ran.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        Log.i("MainActivity", "::: >onDestory() -------------------------------------");
    } // @End onDestory() Method---------------------------------------------------------------------


    @Override
    public final void onSensorChanged(SensorEvent event) {
        Log.i("MainActivity", "::: 584 >onSensorChanged() ------------------ event = " + event);
        // The first check in the callback, so paused events change no count and trigger no save.
        if(state.equals("pause")) {
            return;
        }

        try {
            if(event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                Log.i("MainActivity", "::: 591 event.values[0] = " + event.values[0]);
                // Only a value of exactly 1.0 counts as a step; other values still refresh the
                // distance, calorie and time texts below.
                if(event.values[0] == 1.0f) {
                    if(stopped) {
                        // While stopped, each detector event adds 3 to the count instead of 1.
                        event.values[0] = 2 + event.values[0];
                    }
                    stepCount = (int)(stepCount + event.values[0]);
                    stepDetectorText.setText("" + stepCount);
                    distance = distance + 0.89175;
                    // Keeps preStep equal to stepCount after each detector step, which resumeStep
                    // requires before it adds any away steps.
                    preStep = stepCount;
                }
                Log.i("MainActivity", "::: 606 onSensorChanged() : mStepDetector = " + stepCount);
                Log.i("MainActivity", "::: 607 onSensorChanged() : dLongWork = " + distance);
                kiloMeterText.setText(String.format("%.2f", (distance / 1000)));

                // Calories are computed again from the whole count on each event instead of being
                // added step by step.
                double calorie = ((weight * 12.25 / 200) / 120) * stepCount;
                Log.i("MainActivity", "::: 616 calorie = " + calorie);
                DecimalFormat nF = new DecimalFormat("0.0");
                kcalorieText.setText(nF.format(calorie));
                this.calories = calorie;

                DecimalFormat dF = new DecimalFormat("0");
                // Uses the same 0.73 seconds per step and the same rounding as resumeStep.
                exerciseTime = Integer.parseInt(dF.format(stepCount * 0.73));
                Log.i("MainActivity", "::: 626 secExerciseTime = " + exerciseTime);
                hourMinuteText.setText(((exerciseTime / 60) / 60) + "h" + " " +(exerciseTime / 60) % 60 + "m");

            }

            else if(event.sensor.getType() == Sensor.TYPE_STEP_COUNTER){
                // The step counter reports the total since boot, so only its rise since the last
                // event is added onto stepCount; the first event only sets that base. Text
                // fields, distance and calories are not updated on this branch.
                if(stepCounterBase >= 0) {
                    stepCount = (int)(stepCount + event.values[0] - stepCounterBase);
                }
                stepCounterBase = event.values[0];
                Log.i("MainActivity", "::: 636 TYPE_STEP_COUNTER = " + stepCount);
            } // End 'if(event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {'

            // After onStop, every event from either sensor calls saveRecord, so a date change
            // while stopped opens a new slot at the next event.
            if(stopped) {
                saveRecord();
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    } // End_of onSensorChanged( ) Method


    // 정확도 변경은 처리하지 않는다
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    } // End of onAccuracyChanged( ) Method

} // @End_of MainActivity Class
