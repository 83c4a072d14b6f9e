/*
 * Hands out the one shared HeartBeatStorage, building it from the stored context on the first
 * get(); locking on the HeartBeatStorage class keeps concurrent first calls from creating two
 * instances.
 */
package app.heartbeat;

import android.content.Context;

import providers.Provider;

public final class HeartBeatInfoProvider implements Provider<HeartBeatStorage> {
    public final Context context;

    public HeartBeatInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public final HeartBeatStorage get() {
        HeartBeatStorage heartBeatStorage;
        synchronized (HeartBeatStorage.class) {
            if (HeartBeatStorage.instance == null) {
                HeartBeatStorage.instance = new HeartBeatStorage(this.context);
            }
            heartBeatStorage = HeartBeatStorage.instance;
        }
        return heartBeatStorage;
    }
}
