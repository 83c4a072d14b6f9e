/*
 * Keeps, per key, the time of the last recorded heartbeat in the "FirebaseAppHeartBeat"
 * preferences and decides whether a new time falls on another calendar day.
 */
package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class HeartBeatStorage {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy z");
    public static HeartBeatStorage instance;
    public final SharedPreferences preferences;

    public HeartBeatStorage(Context context) {
        this.preferences = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
        context.getSharedPreferences("FirebaseAppHeartBeatStorage", Context.MODE_PRIVATE);
    }

    /**
     * Returns true and stores millis when the key is absent or when its stored time formats to a
     * different day string. For example, a stored 23:00 and a new 01:00 the next day differ, so
     * this returns true; two calls on the same day give false and keep the first time of that day.
     */
    public final synchronized boolean recordHeartBeat(String key, long millis) {
        if (this.preferences.contains(key)) {
            // Only one heartbeat per day is recorded
            if (!dateFormat.format(new Date(this.preferences.getLong(key, -1))).equals(dateFormat.format(new Date(millis)))) {
                this.preferences.edit().putLong(key, millis).apply();
                return true;
            }
            return false;
        }
        this.preferences.edit().putLong(key, millis).apply();
        return true;
    }
}
