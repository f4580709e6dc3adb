/*
 * Builds directory paths under the external storage root; the log and logcat folders sit inside
 * the base folder, and each path ends with a separator.
 */
package com.calmevel.android.swellpro.util.file;

import android.os.Environment;

/**
 * 存储文件路径
 */
public class StoragePaths {

    public static String getBaseDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/DroidPlanner/";
    }

    public static String getLogDir() {
        return getBaseDir() + "/Logs/";
    }

    public static String getLogCatDir() {
        return getBaseDir() + "/LogCat/";
    }

}
