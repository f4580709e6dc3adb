/*
 * Writes a throwable's stack trace into a new text log from LogFiles. Any exception while writing
 * is caught and only printed, so writeReport never throws to its caller.
 */
package com.calmevel.android.swellpro.util.file.crash;

import com.calmevel.android.swellpro.util.file.LogFiles;

import java.io.PrintStream;

/**
 * 将异常堆栈写入日志文件
 */
public class CrashReporter {

    private Throwable throwable;

    public CrashReporter(Throwable t) {
        throwable = t;
    }

    public void writeReport() {
        try {
            PrintStream ps = new PrintStream(LogFiles.openTextLog());
            throwable.printStackTrace(ps);
            ps.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
