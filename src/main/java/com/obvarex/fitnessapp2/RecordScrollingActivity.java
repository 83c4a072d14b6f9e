/*
 * Shows the latest seven days of steps, distance and calories stored in the "MainActivity"
 * preferences as seven layout rows. onCreate sets up the toolbar and exit button, then starts a
 * background thread that runs getDailyData; that method fills the static value arrays from
 * preferences, copies them into a Bundle and posts it to updateHandler. The handler runs on the
 * thread that constructed the activity, writes the values into the rows and collapses rows 2 to 7
 * whose day has no date. The arrays are static, so every instance shares them and they keep values
 * between loads.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class RecordScrollingActivity extends AppCompatActivity
{
    /**
     * Seven slots per metric: slot 0 is the day at Index and slot i the day at Index minus i. The
     * empty string marks a slot never filled, and the handler reads an empty dayDate slot as a
     * missing day; a load that stops early leaves later slots as an earlier load left them.
     */
    public static String[] stepDetectorValues = {"", "", "", "", "", "", ""};
    public static String[] kcalorieValues = {"", "", "", "", "", "", ""};
    public static String[] kilometerValues = {"", "", "", "", "", "", ""};
    public static String[] dayDateValues = {"", "", "", "", "", "", ""};
    public static String[] simpleDateValues = {"", "", "", "", "", "", ""};

    /**
     * Built in the constructor with the no-argument Handler, so it is tied to the Looper of the
     * constructing thread and handleMessage runs there, where views may be touched.
     */
    public Handler updateHandler;

    public RecordScrollingActivity() {
        // Setup Handler to Update UI Thread
        updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // These keys must match the ones written in getDailyData, and each array must hold
                // at least seven entries or the indexing below throws.
                Bundle bundle = msg.getData();
                String[] qStepDetectorArray = bundle.getStringArray("qStepDetectorArray");
                String[] qKcalorieArray = bundle.getStringArray("qKcalorieArray");
                String[] qLongWorkArray = bundle.getStringArray("qLongWorkArray");
                String[] qDayDateArray = bundle.getStringArray("qDayDateArray");
                String[] qSimpleDateArray = bundle.getStringArray("qSimpleDateArray");

                TextView tvDate1 = findViewById(R.id.tvDate1);
                TextView tvStepDetector1 = findViewById(R.id.tvStepDetector1);
                TextView tvKiloMeter1 = findViewById(R.id.tvKiloMeter1);
                TextView tvKcalorie1 = findViewById(R.id.tvKcalorie1);
                // Row 1 is always filled and never collapsed, so with no data it shows only the
                // empty initial strings with the unit suffixes.
                tvDate1.setText(qSimpleDateArray[0]);
                tvStepDetector1.setText(qStepDetectorArray[0]);
                // The distance string already carries two decimals from getDailyData; only the
                // unit is appended here.
                tvKiloMeter1.setText(qLongWorkArray[0] + " km");
                tvKcalorie1.setText(qKcalorieArray[0] + " Kcal");

                TextView tvDate2 = findViewById(R.id.tvDate2);
                TextView tvStepDetector2 = findViewById(R.id.tvStepDetector2);
                TextView tvKiloMeter2 = findViewById(R.id.tvKiloMeter2);
                TextView tvKcalorie2 = findViewById(R.id.tvKcalorie2);
                tvDate2.setText(qSimpleDateArray[1]);
                tvStepDetector2.setText(qStepDetectorArray[1]);
                tvKiloMeter2.setText(qLongWorkArray[1] + " km");
                tvKcalorie2.setText(qKcalorieArray[1] + " Kcal");

                TextView tvDate3 = findViewById(R.id.tvDate3);
                TextView tvStepDetector3 = findViewById(R.id.tvStepDetector3);
                TextView tvKiloMeter3 = findViewById(R.id.tvKiloMeter3);
                TextView tvKcalorie3 = findViewById(R.id.tvKcalorie3);
                tvDate3.setText(qSimpleDateArray[2]);
                tvStepDetector3.setText(qStepDetectorArray[2]);
                tvKiloMeter3.setText(qLongWorkArray[2] + " km");
                tvKcalorie3.setText(qKcalorieArray[2] + " Kcal");

                TextView tvDate4 = findViewById(R.id.tvDate4);
                TextView tvStepDetector4 = findViewById(R.id.tvStepDetector4);
                TextView tvKiloMeter4 = findViewById(R.id.tvKiloMeter4);
                TextView tvKcalorie4 = findViewById(R.id.tvKcalorie4);
                tvDate4.setText(qSimpleDateArray[3]);
                tvStepDetector4.setText(qStepDetectorArray[3]);
                tvKiloMeter4.setText(qLongWorkArray[3] + " km");
                tvKcalorie4.setText(qKcalorieArray[3] + " Kcal");

                TextView tvDate5 = findViewById(R.id.tvDate5);
                TextView tvStepDetector5 = findViewById(R.id.tvStepDetector5);
                TextView tvKiloMeter5 = findViewById(R.id.tvKiloMeter5);
                TextView tvKcalorie5 = findViewById(R.id.tvKcalorie5);
                tvDate5.setText(qSimpleDateArray[4]);
                tvStepDetector5.setText(qStepDetectorArray[4]);
                tvKiloMeter5.setText(qLongWorkArray[4] + " km");
                tvKcalorie5.setText(qKcalorieArray[4] + " Kcal");

                TextView tvDate6 = findViewById(R.id.tvDate6);
                TextView tvStepDetector6 = findViewById(R.id.tvStepDetector6);
                TextView tvKiloMeter6 = findViewById(R.id.tvKiloMeter6);
                TextView tvKcalorie6 = findViewById(R.id.tvKcalorie6);
                tvDate6.setText(qSimpleDateArray[5]);
                tvStepDetector6.setText(qStepDetectorArray[5]);
                tvKiloMeter6.setText(qLongWorkArray[5] + " km");
                tvKcalorie6.setText(qKcalorieArray[5] + " Kcal");

                TextView tvDate7 = findViewById(R.id.tvDate7);
                TextView tvStepDetector7 = findViewById(R.id.tvStepDetector7);
                TextView tvKiloMeter7 = findViewById(R.id.tvKiloMeter7);
                TextView tvKcalorie7 = findViewById(R.id.tvKcalorie7);
                tvDate7.setText(qSimpleDateArray[6]);
                tvStepDetector7.setText(qStepDetectorArray[6]);
                tvKiloMeter7.setText(qLongWorkArray[6] + " km");
                tvKcalorie7.setText(qKcalorieArray[6] + " Kcal");

                // Rows 2 to 7 are looked up with their layout params so that days without data can
                // be collapsed below.
                LinearLayout llRecord2 = findViewById(R.id.llRecord2);
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) llRecord2.getLayoutParams();
                LinearLayout llRecord3 = findViewById(R.id.llRecord3);
                LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) llRecord3.getLayoutParams();
                LinearLayout llRecord4 = findViewById(R.id.llRecord4);
                LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) llRecord4.getLayoutParams();
                LinearLayout llRecord5 = findViewById(R.id.llRecord5);
                LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) llRecord5.getLayoutParams();
                LinearLayout llRecord6 = findViewById(R.id.llRecord6);
                LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) llRecord6.getLayoutParams();
                LinearLayout llRecord7 = findViewById(R.id.llRecord7);
                LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) llRecord7.getLayoutParams();

                // Hide the rows that have no daily data
                if (qDayDateArray[1].equals("")) {
                    // A collapsed row gets zero height and zero margins so it takes no space, and
                    // the params are set back on the view to apply the change. Nothing here
                    // restores the height, so a row stays collapsed on this screen.
                    params2.height = 0;
                    params2.setMargins(0,0,0,0);
                    llRecord2.setLayoutParams(params2);
                }
                if (qDayDateArray[2].equals("")) {
                    params3.height = 0;
                    params3.setMargins(0,0,0,0);
                    llRecord3.setLayoutParams(params3);
                }
                if (qDayDateArray[3].equals("")) {
                    params4.height = 0;
                    params4.setMargins(0,0,0,0);
                    llRecord4.setLayoutParams(params4);
                }
                if (qDayDateArray[4].equals("")) {
                    params5.height = 0;
                    params5.setMargins(0,0,0,0);
                    llRecord5.setLayoutParams(params5);
                }
                if (qDayDateArray[5].equals("")) {
                    params6.height = 0;
                    params6.setMargins(0,0,0,0);
                    llRecord6.setLayoutParams(params6);
                }
                if (qDayDateArray[6].equals("")) {
                    params7.height = 0;
                    params7.setMargins(0,0,0,0);
                    llRecord7.setLayoutParams(params7);
                }
            }
        };
    }

    /**
     * Runs on a background thread. When the preferences hold "Index", it walks back from that day
     * for up to seven days, reading keys suffixed with Index minus i. Example: Index 10 reads
     * suffixes 10, 9, 8 and onward; if "DayDate7" is absent the loop stops at i = 3 and slots 3 to
     * 6 stay unchanged. Any exception, such as a stored number that parseDouble rejects, ends the
     * reading early, but the message is still sent with whatever the arrays hold.
     */
    public void getDailyData() {
        try {
            int tempIndex, index;
            String tempDayDate = "";

            // Get current daily data
            SharedPreferences pref = getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
            // Without "Index" nothing is read, yet the handler is still signalled and shows the
            // arrays as they stand.
            if (pref.contains("Index")) {
                // Get index in shared preferences
                index = pref.getInt("Index", 0);
                Log.i("RecordScrollingActivity","::: 250 getDailyData() : index = " + index);

                // Get latest 7 daily data from shared preferences
                for (int i = 0; i < 7; i++) {
                    // With Index below 6 this reaches negative suffixes such as "DayDate-1", which
                    // end the loop when no such key exists.
                    tempIndex = index - i;

                    // Stop when there is no entry for this day
                    tempDayDate = pref.getString("DayDate" + tempIndex,"-1");
                    // DayDate is checked first, so a day's values are copied only when its DayDate
                    // key exists.
                    if (tempDayDate.equals("-1")) break;

                    // Put value of preference into String Array
                    stepDetectorValues[i] = "" + pref.getInt("StepDetector" + tempIndex,0);
                    // The stored distance string is divided by 1000 and shown with two decimals,
                    // so "1234" becomes "1.23"; String.format uses the default locale, so the
                    // decimal mark may be a comma.
                    kilometerValues[i] = String.format("%.2f", Double.parseDouble(pref.getString("LongWork" + tempIndex,"0")) / 1000);
                    // Calories keep one decimal, so "85.26" becomes "85.3".
                    kcalorieValues[i] = String.format("%.1f",Double.parseDouble(pref.getString("Kcalorie" + tempIndex, "0")));
                    simpleDateValues[i] = pref.getString("SimpleDate" + tempIndex,"-1");
                    // Read again only to fill the array; it equals tempDayDate read above.
                    dayDateValues[i] = pref.getString("DayDate" + tempIndex,"-1");

                    Log.i("RecordScrollingActivity","::: 260 getDailyData() StepDetectorArray[" + i + "] = " + stepDetectorValues[i]);
                    Log.i("RecordScrollingActivity","::: 260 getDailyData() LongWorkArray[" + i + "] = " + kilometerValues[i]);
                    Log.i("RecordScrollingActivity","::: 260 getDailyData() KcalorieArray[" + i + "] = " + kcalorieValues[i]);
                    Log.i("RecordScrollingActivity","::: 260 getDailyData() SimpleDateArray[" + i + "] = " + simpleDateValues[i]);
                    Log.i("RecordScrollingActivity","::: 260 getDailyData() DayDateArray[" + i + "] = " + dayDateValues[i]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Obtain a message from the UI thread Handler
        Message newMsg = updateHandler.obtainMessage();
        // Copy daily data array into the message
        Bundle bundle = new Bundle();
        // Clones give the message its own arrays, so a later load writing the static arrays from
        // another thread cannot change what this message displays.
        bundle.putStringArray("qStepDetectorArray", stepDetectorValues.clone());
        bundle.putStringArray("qKcalorieArray", kcalorieValues.clone());
        bundle.putStringArray("qLongWorkArray", kilometerValues.clone());
        bundle.putStringArray("qDayDateArray", dayDateValues.clone());
        bundle.putStringArray("qSimpleDateArray", simpleDateValues.clone());
        newMsg.setData(bundle);

        // Signal Handler to update the UI with the daily data
        updateHandler.sendMessage(newMsg);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any view is looked up here and before the thread starts,
        // since the handler also finds its views in it.
        setContentView(R.layout.activity_record_scrolling);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar through the AppCompat delegate, and the collapsing
        // layout then shows the activity title.
        getDelegate().setSupportActionBar(toolbar);
        CollapsingToolbarLayout collapsingToolbar =
                findViewById(R.id.toolbar_layout);
        collapsingToolbar.setTitle(getTitle());

        // Exit the RecordScrollingActivity
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecordScrollingActivity.this.finish();
            }
        });

        // Get daily data from shared preferences in a headless thread and signal Handler to update UI
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                getDailyData();
            }
        });
        // The thread is started last, after every view exists, so the message it posts finds all
        // rows; onCreate returns without waiting for it.
        t.start();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.i("RecordScrollingActivity", "::: >onDestory() : ===============================");
    }
}
