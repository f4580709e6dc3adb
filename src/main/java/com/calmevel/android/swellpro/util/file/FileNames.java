/*
 * Names files by the current time to the millisecond, using Locale.US so the digits stay ASCII
 * whatever the device language.
 */
package com.calmevel.android.swellpro.util.file;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileNames {

    public static String newFileName() {
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.US).format(new Date());
    }
}
