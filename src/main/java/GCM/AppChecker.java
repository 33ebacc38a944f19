/*
 * Reports whether a package is installed by asking the package manager for its launch intent; a
 * null name or any exception yields false.
 */
package GCM;

import android.content.Context;

public final class AppChecker {
    public static String deviceId;

    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        if (packageName != null) {
            try {
                // A package with no launchable activity returns no intent, so it counts as not
                // installed here.
                if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                    installed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return installed;
    }
}
