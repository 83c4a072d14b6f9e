/*
 * Shows up to seven weekly totals of steps, calories and distance, built from per-day entries
 * stored in the shared preferences file named "MainActivity". onCreate sets up the screen and
 * starts a worker thread. That thread reads the day keys counting back from the stored "Index",
 * sums each block of seven days into the static arrays, and posts copies of them in a Bundle to
 * uiHandler. uiHandler runs on the main thread, writes each week into its row of text views, and
 * collapses rows 2 to 7 whose start date was never filled. The remaining lifecycle methods only
 * log.
 */
package com.obvarex.fitnessapp2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;

public class WeeklyRecordActivity extends AppCompatActivity {

    /**
     * Week totals as display strings, with slot 0 being the newest week. Being static, these
     * arrays are shared by every instance and keep their contents after the screen closes, so a
     * later opening starts from the previous values rather than from blanks.
     */
    public static String[] StepDetectorWeekly = new String[]{"","","","","","",""};
    public static String[] KcalorieWeekly= new String[]{"","","","","","",""};
    public static String[] LongWorkWeekly = new String[]{"","","","","","",""};
    /**
     * Per week, the date of the oldest day whose stored date string is not two characters long. It
     * stays "" when no such day was read, and handleMessage takes that as an empty week.
     */
    public static String[] DayDateWeeklyStart = new String[]{"","","","","","",""};
    /**
     * Per week, the date string of that week's newest day, copied from slot 0 of the matching
     * scratch array below.
     */
    public static String[] DayDateWeeklyEnd = new String[]{"","","","","","",""};
    /**
     * Scratch arrays, one per week j: slot k holds the date read for key Index - (7j + k), so slot
     * 0 is the newest day of week j.
     */
    public static String[] DayDateWeeklyEnd0 = new String[]{"","","","","","",""};
    public static String[] DayDateWeeklyEnd1 = new String[]{"","","","","","",""};
    public static String[] DayDateWeeklyEnd2 = new String[]{"","","","","","",""};
    public static String[] DayDateWeeklyEnd3 = new String[]{"","","","","","",""};
    public static String[] DayDateWeeklyEnd4 = new String[]{"","","","","","",""};
    public static String[] DayDateWeeklyEnd5 = new String[]{"","","","","","",""};
    public static String[] DayDateWeeklyEnd6 = new String[]{"","","","","","",""};

    /**
     * Inflates the scrolling layout and wires the close button, then hands all preference reading
     * to a background thread so the parsing does not run on the main thread; results reach the
     * views only through uiHandler.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_weekly_scrolling);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);

        Log.i("WeeklyRecordActivity", "::: >onCreate() --------------------------------------");

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the screen is the button's only action.
                finish(); //function: onDestroy()
            }
        });

        // Reads and sums everything, then sends exactly one message whether or not the reading
        // succeeded.
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                Context mContext = WeeklyRecordActivity.this;

                try {
                    SharedPreferences mSP = mContext.getSharedPreferences("MainActivity", MODE_PRIVATE);
                    // Without an "Index" key nothing is read and the message carries the arrays
                    // unchanged; on a first opening they are all "", so row 1 shows just "~" and "
                    // km".
                    if(mSP.contains("Index")) {
                        // Index is the key number of the newest day; lower numbers are older days.
                        int mIndex = mSP.getInt("Index", 0);
                        Log.i("WeeklyRecordActivity", "::: 241 getWeeklyData() index = " + mIndex);

                        // Each pass sums the seven days of one week, counting back from the latest index
                        int i;
                        // Runs mIndex/7 + 1 passes: Index 9 gives 9/7 = 1, so weeks 0 and 1 are
                        // built, while Index 6 gives one week.
                        for (int j=0; j<=mIndex/7; j++){
                            Log.i("WeeklyRecordActivity", "::: 245 getWeeklyData() j = " + j);
                            // This chain sets i to 7*j for j from 1 to 6, so the inner loop covers
                            // offsets 7j to 7j+6; any other j gives 0.
                            if(j==1) i=7;
                            else if (j==2) i=14;
                            else if (j==3) i=21;
                            else if (j==4) i=28;
                            else if (j==5) i=35;
                            else if (j== 6) i = 42;
                            else i=0;
                            // weekStart keeps the first offset fixed because i advances inside the
                            // loop.
                            int weekStart = i;
                            long mStepDetectorSum = 0;
                            double mKcalorieSum = 0;
                            double mLongWorkSum = 0;
                            while ( i< weekStart+7 ) {
                                // Offsets count backward from the newest day: with Index 9, week 0
                                // reads keys 9 down to 3 and week 1 reads 2 down to -4. Absent
                                // keys fall back to the defaults below, so they add 0 to the sums
                                // and give the date "-1".
                                int mSPKey = mIndex-i;
                                long mStepDetector = mSP.getInt("StepDetector"+mSPKey, 0);
                                // Calories and distance are stored as strings. A value that
                                // Double.parseDouble rejects throws NumberFormatException; the
                                // catch below then skips every remaining week, but the message is
                                // still sent.
                                double mKcalorie=Double.parseDouble(mSP.getString("Kcalorie"+mSPKey,"0"));
                                double mLongWork = Double.parseDouble(mSP.getString("LongWork"+mSPKey,"0"));

                                mStepDetectorSum += mStepDetector;
                                mKcalorieSum += mKcalorie;
                                mLongWorkSum += mLongWork;
                                if(j==0){
                                    // i - 0*7 is the day's position within its week, from 0 to 6.
                                    DayDateWeeklyEnd0[i-0*7] = mSP.getString("DayDate"+mSPKey,"-1");
                                    Log.i("WeeklyRecordActivity", "::: 260 getWeeklyData() DayDateWeeklyEnd0[" + (i-0*7) + "] = " + DayDateWeeklyEnd0[i-0*7]);
                                    // Any two-character value, including the "-1" default for a
                                    // missing key, is skipped. After the loop, Start therefore
                                    // holds the oldest day actually found; in the Index 9 example,
                                    // week 1 ends with the date of key 0.
                                    if( !(DayDateWeeklyEnd0[i-0*7].length()==2) ) DayDateWeeklyStart[j] = DayDateWeeklyEnd0[i-0*7];
                                    // This is rewritten on every day, but always from slot 0,
                                    // which the first pass of this inner loop filled with the
                                    // week's newest day.
                                    DayDateWeeklyEnd[j] = DayDateWeeklyEnd0[0];
                                }
                                // Weeks 1 to 6 repeat the same steps with their own scratch array;
                                // only weeks 0 and 1 also log the date.
                                if(j==1) {
                                    DayDateWeeklyEnd1[i-1*7] = mSP.getString("DayDate"+mSPKey,"-1");
                                    Log.i("WeeklyRecordActivity", "::: 268 getWeeklyData() DayDateWeeklyEnd1[" + (i-1*7) + "] = " + DayDateWeeklyEnd1[i-1*7]);
                                    if( !(DayDateWeeklyEnd1[i-1*7].length()==2) ) DayDateWeeklyStart[j] = DayDateWeeklyEnd1[i-1*7];
                                    DayDateWeeklyEnd[j] = DayDateWeeklyEnd1[0];
                                }
                                if(j==2) {
                                    DayDateWeeklyEnd2[i-2*7] = mSP.getString("DayDate"+mSPKey,"-1");
                                    if( !(DayDateWeeklyEnd2[i-2*7].length()==2) ) DayDateWeeklyStart[j] = DayDateWeeklyEnd2[i-2*7];
                                    DayDateWeeklyEnd[j] = DayDateWeeklyEnd2[0];
                                }
                                if(j==3) {
                                    DayDateWeeklyEnd3[i-3*7] = mSP.getString("DayDate"+mSPKey,"-1");
                                    if( !(DayDateWeeklyEnd3[i-3*7].length()==2) ) DayDateWeeklyStart[j] = DayDateWeeklyEnd3[i-3*7];
                                    DayDateWeeklyEnd[j] = DayDateWeeklyEnd3[0];
                                }
                                if(j==4) {
                                    DayDateWeeklyEnd4[i-4*7] = mSP.getString("DayDate"+mSPKey,"-1");
                                    if( !(DayDateWeeklyEnd4[i-4*7].length()==2) ) DayDateWeeklyStart[j] = DayDateWeeklyEnd4[i-4*7];
                                    DayDateWeeklyEnd[j] = DayDateWeeklyEnd4[0];
                                }
                                if(j==5) {
                                    DayDateWeeklyEnd5[i-5*7] = mSP.getString("DayDate"+mSPKey,"-1");
                                    if( !(DayDateWeeklyEnd5[i-5*7].length()==2) ) DayDateWeeklyStart[j] = DayDateWeeklyEnd5[i-5*7];
                                    DayDateWeeklyEnd[j] = DayDateWeeklyEnd5[0];
                                }
                                if(j==6) {
                                    DayDateWeeklyEnd6[i-6*7] = mSP.getString("DayDate"+mSPKey,"-1");
                                    if( !(DayDateWeeklyEnd6[i-6*7].length()==2) ) DayDateWeeklyStart[j] = DayDateWeeklyEnd6[i-6*7];
                                    DayDateWeeklyEnd[j] = DayDateWeeklyEnd6[0];
                                }

                                i++;
                            }

                            // Steps are shown as a plain integer and calories with one decimal.
                            // The distance sum is divided by 1000 and shown with two decimals, so
                            // 3500 becomes "3.50". String.format uses the default locale, which
                            // decides the decimal separator.
                            StepDetectorWeekly[j] = ""+mStepDetectorSum;
                            KcalorieWeekly[j] = String.format("%.1f",mKcalorieSum);
                            LongWorkWeekly[j] = String.format("%.2f",mLongWorkSum/1000);

                            Log.i("WeeklyRecordActivity", "::: 330 getWeeklyData() StepDetectorWeekly["+j+"] = "+StepDetectorWeekly[j]);
                            Log.i("WeeklyRecordActivity", "::: 330 getWeeklyData() KcalorieWeekly["+j+"] = "+KcalorieWeekly[j]);
                            Log.i("WeeklyRecordActivity", "::: 330 getWeeklyData() LongWorkWeekly["+j+"] = "+LongWorkWeekly[j]);
                            Log.i("WeeklyRecordActivity", "::: 330 getWeeklyData() DayDateWeeklyStart["+j+"] = "+DayDateWeeklyStart[j]);
                            Log.i("WeeklyRecordActivity", "::: 330 getWeeklyData() DayDateWeeklyEnd["+j+"] = "+DayDateWeeklyEnd[j]);

                        }
                    }
                } catch (Exception e) {
                    // Errors are only printed; execution falls through to the message below, so
                    // the screen still fills in with whatever the arrays hold.
                    e.printStackTrace();
                }
                // The bundle carries copies of the shared static arrays under the keys that
                // handleMessage reads back.
                Message msgUI = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putStringArray("qStepDetectorArray", StepDetectorWeekly.clone());
                bundle.putStringArray("qKcalorieArray", KcalorieWeekly.clone());
                bundle.putStringArray("qLongWorkArray", LongWorkWeekly.clone());
                bundle.putStringArray("qDayDateWeeklyStart", DayDateWeeklyStart.clone());
                bundle.putStringArray("qDayDateWeeklyEnd", DayDateWeeklyEnd.clone());
                msgUI.setData(bundle);

                //发送消息
                uiHandler.sendMessage(msgUI);

            }
        };
        // A new thread is started on each onCreate and ends after posting its single message.
        Thread mThread = new Thread(runnable);
        mThread.start();

    }

    /**
     * This handler is created on the main thread while the activity object is constructed, so the
     * no-argument Handler binds to the main looper and handleMessage may touch views. It expects
     * the five keys set in run, each holding seven entries, and it indexes slots 0 to 6 directly.
     */
    public Handler uiHandler = new Handler(){
        @Override
        public final void handleMessage(Message msg) {
            Bundle bdl = msg.getData();

            String[] mStepDetectorArray = bdl.getStringArray("qStepDetectorArray");
            String[] mKcalorieArray = bdl.getStringArray("qKcalorieArray");
            String[] mLongWorkArray = bdl.getStringArray("qLongWorkArray");
            String[] mDayDateWeeklyStartArray = bdl.getStringArray("qDayDateWeeklyStart");
            String[] mDayDateWeeklyEndArray = bdl.getStringArray("qDayDateWeeklyEnd");

            // Row 1 shows week 0 as Start~End, that is, the oldest~newest date of the newest week,
            // and it is never collapsed.
            TextView mView1DayDate = findViewById(R.id.tvDate1);
            TextView mView1StepDetector = findViewById(R.id.tvStepDetector1);
            TextView mView1KiloMeter = findViewById(R.id.tvKiloMeter1);
            TextView mView1Kcalorie = findViewById(R.id.tvKcalorie1);
            mView1DayDate.setText(mDayDateWeeklyStartArray[0] + "~" + mDayDateWeeklyEndArray[0] );
            mView1StepDetector.setText(mStepDetectorArray[0]);
            mView1KiloMeter.setText(mLongWorkArray[0]+" km");
            mView1Kcalorie.setText(mKcalorieArray[0] + " Kcal");

            // Rows 2 to 7 follow the same pattern for weeks 1 to 6, and each shows whatever its
            // slot holds, even when the week was not built this time.
            TextView mView2DayDate = findViewById(R.id.tvDate2);
            TextView mView2StepDetector = findViewById(R.id.tvStepDetector2);
            TextView mView2KiloMeter = findViewById(R.id.tvKiloMeter2);
            TextView mView2Kcalorie = findViewById(R.id.tvKcalorie2);
            mView2DayDate.setText(mDayDateWeeklyStartArray[1] + "~" + mDayDateWeeklyEndArray[1] );
            mView2StepDetector.setText(mStepDetectorArray[1]);
            mView2KiloMeter.setText(mLongWorkArray[1] + " km");
            mView2Kcalorie.setText(mKcalorieArray[1] + " Kcal");

            TextView mView3DayDate = findViewById(R.id.tvDate3);
            TextView mView3StepDetector = findViewById(R.id.tvStepDetector3);
            TextView mView3KiloMeter = findViewById(R.id.tvKiloMeter3);
            TextView mView3Kcalorie = findViewById(R.id.tvKcalorie3);
            mView3DayDate.setText(mDayDateWeeklyStartArray[2] + "~" + mDayDateWeeklyEndArray[2] );
            mView3StepDetector.setText(mStepDetectorArray[2]);
            mView3KiloMeter.setText(mLongWorkArray[2]+" km");
            mView3Kcalorie.setText(mKcalorieArray[2]+" Kcal");

            TextView mView4DayDate = findViewById(R.id.tvDate4);
            TextView mView4StepDetector = findViewById(R.id.tvStepDetector4);
            TextView mView4KiloMeter = findViewById(R.id.tvKiloMeter4);
            TextView mView4Kcalorie = findViewById(R.id.tvKcalorie4);
            mView4DayDate.setText(mDayDateWeeklyStartArray[3] + "~" + mDayDateWeeklyEndArray[3] );
            mView4StepDetector.setText(mStepDetectorArray[3]);
            mView4KiloMeter.setText(mLongWorkArray[3] + " km");
            mView4Kcalorie.setText(mKcalorieArray[3] + " Kcal");

            TextView mView5DayDate = findViewById(R.id.tvDate5);
            TextView mView5StepDetector = findViewById(R.id.tvStepDetector5);
            TextView mView5KiloMeter = findViewById(R.id.tvKiloMeter5);
            TextView mView5Kcalorie = findViewById(R.id.tvKcalorie5);
            mView5DayDate.setText(mDayDateWeeklyStartArray[4] + "~" + mDayDateWeeklyEndArray[4] );
            mView5StepDetector.setText(mStepDetectorArray[4]);
            mView5KiloMeter.setText(mLongWorkArray[4]+" km");
            mView5Kcalorie.setText(mKcalorieArray[4] + " Kcal");

            TextView mView6DayDate = findViewById(R.id.tvDate6);
            TextView mView6StepDetector = findViewById(R.id.tvStepDetector6);
            TextView mView6KiloMeter = findViewById(R.id.tvKiloMeter6);
            TextView mView6Kcalorie = findViewById(R.id.tvKcalorie6);
            mView6DayDate.setText(mDayDateWeeklyStartArray[5] + "~" + mDayDateWeeklyEndArray[5] );
            mView6StepDetector.setText(mStepDetectorArray[5]);
            mView6KiloMeter.setText(mLongWorkArray[5]+" km");
            mView6Kcalorie.setText(mKcalorieArray[5] + " Kcal");

            TextView mView7DayDate = findViewById(R.id.tvDate7);
            TextView mView7StepDetector = findViewById(R.id.tvStepDetector7);
            TextView mView7KiloMeter = findViewById(R.id.tvKiloMeter7);
            TextView mView7Kcalorie = findViewById(R.id.tvKcalorie7);
            mView7DayDate.setText(mDayDateWeeklyStartArray[6] + "~" + mDayDateWeeklyEndArray[6] );
            mView7StepDetector.setText(mStepDetectorArray[6]);
            mView7KiloMeter.setText(mLongWorkArray[6]+" km");
            mView7Kcalorie.setText(mKcalorieArray[6] + " Kcal");



            // Layout params are fetched only for rows 2 to 7; each row keeps its existing height
            // and margins unless the checks below zero them.
            LinearLayout mLL2 = findViewById(R.id.llRecord2);
            LinearLayout.LayoutParams mLLP2 = (LinearLayout.LayoutParams) mLL2.getLayoutParams();

            LinearLayout mLL3 = findViewById(R.id.llRecord3);
            LinearLayout.LayoutParams mLLP3 = (LinearLayout.LayoutParams) mLL3.getLayoutParams();

            LinearLayout mLL4 = findViewById(R.id.llRecord4);
            LinearLayout.LayoutParams mLLP4 = (LinearLayout.LayoutParams) mLL4.getLayoutParams();

            LinearLayout mLL5 = findViewById(R.id.llRecord5);
            LinearLayout.LayoutParams mLLP5 = (LinearLayout.LayoutParams) mLL5.getLayoutParams();

            LinearLayout mLL6 = findViewById(R.id.llRecord6);
            LinearLayout.LayoutParams mLLP6 = (LinearLayout.LayoutParams) mLL6.getLayoutParams();

            LinearLayout mLL7 = findViewById(R.id.llRecord7);
            LinearLayout.LayoutParams mLLP7 = (LinearLayout.LayoutParams) mLL7.getLayoutParams();

            // Collapse the rows of weeks that have no data
            if(mDayDateWeeklyStartArray[1].equals("")) {
                // A zero height plus zero margins hides the row without removing it; the row is
                // hidden only once setLayoutParams applies the changed params.
                mLLP2.height = 0;
                mLLP2.setMargins(0,0,0,0);
                mLL2.setLayoutParams(mLLP2);
            }

            // The same rule applies: this week's row is hidden when its start date was never set.
            if(mDayDateWeeklyStartArray[2].equals("")) {
                mLLP3.height = 0;
                mLLP3.setMargins(0,0,0,0);
                mLL3.setLayoutParams(mLLP3);
            }

            if(mDayDateWeeklyStartArray[3].equals("")) {
                mLLP4.height = 0;
                mLLP4.setMargins(0,0,0,0);
                mLL4.setLayoutParams(mLLP4);
            }

            if(mDayDateWeeklyStartArray[4].equals("")) {
                mLLP5.height = 0;
                mLLP5.setMargins(0,0,0,0);
                mLL5.setLayoutParams(mLLP5);
            }

            if(mDayDateWeeklyStartArray[5].equals("")) {
                mLLP6.height = 0;
                mLLP6.setMargins(0,0,0,0);
                mLL6.setLayoutParams(mLLP6);
            }

            if(mDayDateWeeklyStartArray[6].equals("")) {
                mLLP7.height = 0;
                mLLP7.setMargins(0,0,0,0);
                mLL7.setLayoutParams(mLLP7);
            }

        }
    };

    /**
     * The remaining lifecycle callbacks only call through to the superclass and log.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.i("WeeklyRecordActivity","::: >onDestory() : ===============================");
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        Log.i("WeeklyRecordActivity","::: >onPostResume() ===============================");
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.i("WeeklyRecordActivity","::: >onStop() ===============================");
    }
}
