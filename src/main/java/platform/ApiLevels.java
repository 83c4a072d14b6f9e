package platform;

import android.os.Build;

public final class ApiLevels {
    /**
     * PackageManager.isInstantApp exists from API 26 (Android O).
     */
    public static boolean supportsInstantApps() {
        // O is API 26; below it the answer is false, so callers skip the newer call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
