/*
 * Computes a daily heartbeat code by recording the current time under the keys
 * "fire-installations-id" and "fire-global" in the shared HeartBeatStorage reached through
 * storageProvider. Each record call reports whether it is the first for its key on the current
 * calendar day, and getHeartBeatCode folds the two answers into a code from 1 to 4.
 */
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
        new ThreadPoolExecutor(ZERO, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), HeartBeatThreadFactory.INSTANCE);
        this.storageProvider = provider;
    }

    @Override
    public final int getHeartBeatCode() {
        boolean globalHeartBeat;
        long currentTimeMillis = System.currentTimeMillis();
        boolean installationsHeartBeat = this.storageProvider.get().recordHeartBeat("fire-installations-id", currentTimeMillis);
        HeartBeatStorage storage = this.storageProvider.get();
        synchronized (storage) {
            globalHeartBeat = storage.recordHeartBeat("fire-global", currentTimeMillis);
        }
        // Both keys new today gives 4, only the global key 3, only the installations key 2, and
        // neither 1; a second call on the same day therefore returns 1.
        if (installationsHeartBeat && globalHeartBeat) {
            return 4;
        }
        if (globalHeartBeat) {
            return 3;
        }
        if (installationsHeartBeat) {
            return 2;
        }
        return 1;
    }
}
