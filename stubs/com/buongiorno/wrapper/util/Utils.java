// Stand-in for the wrapper library's Utils, which no registry serves: only the members that
// GF2BaseActivity calls.
package com.buongiorno.wrapper.util;

import android.content.pm.PackageInfo;

import java.io.File;

public class Utils {
    public static void filterPackageInfo(PackageInfo packageInfo) {
        // Leaves the info as it is.
    }

    public static boolean fileDelete(File file) {
        return file.delete();
    }

    public static void kill(int pid) {
        android.os.Process.killProcess(pid);
    }
}
