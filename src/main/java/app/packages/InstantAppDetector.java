/*
 * Answers whether the app runs as an instant app and caches the answer together with the
 * application context it was computed for. When ApiLevels reports support, the PackageManager is
 * asked; otherwise the presence of the instant-apps runtime class decides.
 */
package app.packages;

import android.content.Context;

import platform.ApiLevels;

public final class InstantAppDetector {
    public static Context cachedContext;
    public static Boolean cachedInstantApp;

    public static synchronized boolean isInstantApp2(Context context) {
        Context appContext = context.getApplicationContext();
        // The cache counts only for the identical application context object; any other context
        // recomputes the answer.
        if (cachedContext != null && cachedInstantApp != null && cachedContext == appContext) {
            return cachedInstantApp;
        }
        cachedInstantApp = null;
        if (ApiLevels.supportsInstantApps()) {
            cachedInstantApp = appContext.getPackageManager().isInstantApp();
        } else {
            // Fallback: detect the instant apps runtime by looking up its class
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                cachedInstantApp = Boolean.TRUE;
            } catch (ClassNotFoundException unused) {
                cachedInstantApp = Boolean.FALSE;
            }
        }
        cachedContext = appContext;
        return cachedInstantApp;
    }
}
