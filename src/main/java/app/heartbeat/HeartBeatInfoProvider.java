package app.heartbeat;

import android.content.Context;

import providers.Provider;

public final class HeartBeatInfoProvider implements Provider {
    public final Context context;

    public HeartBeatInfoProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns the single process-wide storage, creating it on first use under the class lock so
     * concurrent callers share one instance.
     */
    @Override
    public final Object get() {
        Context context = this.context;
        HeartBeatStorage heartBeatStorage;
        synchronized (HeartBeatStorage.class) {
            if (HeartBeatStorage.instance == null) {
                HeartBeatStorage.instance = new HeartBeatStorage(context);
            }
            heartBeatStorage = HeartBeatStorage.instance;
        }
        return heartBeatStorage;
    }
}
