/*
 * Holds static values shared across the app: a request code, two string keys, a mutable active
 * flag, directory paths and the runtime permission list. Field initializers run before the static
 * block in textual order, so baseDir already exists when the block derives the other paths from
 * it. Because baseDir reads the application instance at class load, that instance must exist
 * before this class is first touched.
 */
package app.helpers;

import android.Manifest;
import android.os.Build;

import com.symedor.findlostbtdevices.application.BaseApplication;
import com.module.R;

import java.io.File;

public final class AppConstants {
    private static int requestCode = 123;
    private static String adDataFile = "adDataFile";
    private static String launchedFromNotification = "launchedFromNotification";

    private static boolean active;
    /**
     * Joins the first external files directory with the app name string; for example, a directory
     * ".../files" and the name "Finder" give ".../files/Finder".
     */
    private static String baseDir = BaseApplication.Companion.getInstance().getExternalFilesDirs(null)[0].getAbsolutePath() + File.separator + BaseApplication.Companion.getInstance().getString(R.string.app_name);
    private static String baseDirWithSeparator;
    private static String tempDir;
    private static final String[] permissions;

    public static final String getAdDataFile() {
        return adDataFile;
    }

    public static final String[] getPermissions() {
        return permissions;
    }

    public static final String getLaunchedFromNotification() {
        return launchedFromNotification;
    }

    public static final int getRequestCode() {
        return requestCode;
    }

    public static final boolean getActive() {
        return active;
    }

    public static final void setActive(boolean active) {
        AppConstants.active = active;
    }

    static {
        // Continuing that example, baseDirWithSeparator becomes ".../files/Finder/" and tempDir
        // becomes ".../files/Finder/.temp".
        baseDirWithSeparator = baseDir + File.separator;
        tempDir = baseDir + File.separator + ".temp";
        // Android 12+ needs the Bluetooth runtime permissions, older versions need location for scanning
        permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN} : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

}
