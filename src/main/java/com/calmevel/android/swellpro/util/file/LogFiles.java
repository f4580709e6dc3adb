/*
 * Creates new log files under the storage log folders, named by FileNames.newFileName() with a
 * .txt or .tlog suffix. The caller receives the open stream and must close it.
 */
package com.calmevel.android.swellpro.util.file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class LogFiles {

    public static FileOutputStream openTextLog() throws FileNotFoundException {
        File baseDir = new File(StoragePaths.getLogCatDir());
        // The result of mkdirs is ignored; if the folder cannot be made, opening the stream throws
        // FileNotFoundException.
        baseDir.mkdirs();
        File out = new File(baseDir, FileNames.newFileName() + ".txt");
        if (out.exists()) {
            out.delete();
        }
        return new FileOutputStream(out);
    }

    public static BufferedOutputStream openTlogStream() throws FileNotFoundException {
        File baseDir = new File(StoragePaths.getLogDir());
        baseDir.mkdirs();
        File out = new File(baseDir, FileNames.newFileName() + ".tlog");
        if (out.exists()) {
            out.delete();
        }
        // Bytes stay in the buffer until flush or close, so a tlog stream that is never closed can
        // lose its last writes.
        return new BufferedOutputStream(new FileOutputStream(out));
    }
}
