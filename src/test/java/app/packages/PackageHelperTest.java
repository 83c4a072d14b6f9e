/*
 * Exercises PackageHelper against Robolectric's shadow package manager. It covers lookups of
 * installed and missing packages, and isCallerInstantApp both for the app itself and for another
 * caller identified by the binder's calling uid. Instant apps are faked by installing package
 * entries with the instant flag set.
 */
package app.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PackageHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager packages = shadowOf(context.getPackageManager());
    private final PackageHelper helper = new PackageHelper(context);

    private void installInstantApp(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // Marks the entry as an instant app through its private flags.
        info.applicationInfo.privateFlags |= ApplicationInfo.PRIVATE_FLAG_INSTANT;
        packages.installPackage(info);
    }

    @Test
    public void looksUpInstalledPackages() throws Exception {
        String own = context.getPackageName();
        assertEquals(own, helper.getPackageInfo2(own, 0).packageName);
        assertEquals(own, helper.getApplicationInfo2(own, 0).packageName);
        // The label is read from the app's manifest resources.
        assertEquals("Walking Exercise", helper.getAppLabel(own).toString());
        assertFalse(helper.isCallerInstantApp());
        // Each lookup of a missing package must throw NameNotFoundException rather than return
        // null.
        try {
            helper.getPackageInfo2("not.installed", 0);
            fail();
        } catch (PackageManager.NameNotFoundException expected) {
        }
        try {
            helper.getApplicationInfo2("not.installed", 0);
            fail();
        } catch (PackageManager.NameNotFoundException expected) {
        }
        try {
            helper.getAppLabel("not.installed");
            fail();
        } catch (PackageManager.NameNotFoundException expected) {
        }
    }

    @Test
    public void ownAnswerIsCachedPerApplicationContext() {
        assertFalse(helper.isCallerInstantApp());
        installInstantApp(context.getPackageName());
        // The helper answers from its cache, so it does not see the reinstall as an instant app.
        assertFalse(helper.isCallerInstantApp());

        // A context that is its own application context, so a helper built on it cannot reuse the
        // cached answer and looks the package up again.
        Context otherApplication = new ContextWrapper(context) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        assertTrue(new PackageHelper(otherApplication).isCallerInstantApp());
    }

    @Test
    public void otherCallersAreLookedUpByUid() {
        installInstantApp("other.instant");
        packages.setNameForUid(20001, "other.instant");
        // Pretends a binder call comes from that uid, whose package name is mapped above.
        ShadowBinder.setCallingUid(20001);
        assertTrue(helper.isCallerInstantApp());
        // A uid with no mapped package name yields false rather than an exception.
        ShadowBinder.setCallingUid(20002);
        assertFalse(helper.isCallerInstantApp());
    }
}
