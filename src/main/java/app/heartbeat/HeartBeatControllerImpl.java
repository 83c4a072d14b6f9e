package app.heartbeat;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import components.LazyProvider;
import providers.Provider;

public final class HeartBeatControllerImpl implements HeartBeatController {
    public static final int ZERO = 0;
    public Provider<HeartBeatStorage> storageProvider;

    public HeartBeatControllerImpl(Context context) {
        LazyProvider<HeartBeatStorage> provider = new LazyProvider<>(new HeartBeatInfoProvider(context));
        new ThreadPoolExecutor(ZERO, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), HeartBeatThreadFactory.INSTANCE);
        this.storageProvider = provider;
    }

    @Override
    public final int getHeartBeatCode() {
        boolean recordHeartBeat;
        boolean recordHeartBeat2;
        // Both keys use one timestamp, so they are compared against the same day.
        long currentTimeMillis = System.currentTimeMillis();
        boolean recordHeartBeat3 = this.storageProvider.get().recordHeartBeat("fire-installations-id", currentTimeMillis);
        HeartBeatStorage storage = this.storageProvider.get();
        synchronized (storage) {
            recordHeartBeat = storage.recordHeartBeat("fire-global", currentTimeMillis);
        }
        if (recordHeartBeat3 && recordHeartBeat) {
            recordHeartBeat2 = true;
        } else {
            recordHeartBeat2 = false;
        }
        if (recordHeartBeat2) {
            return 4;
        }
        if (recordHeartBeat) {
            return 3;
        }
        if (recordHeartBeat3) {
            return 2;
        }
        return 1;
    }
}
