package com.calmevel.android.swellpro;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.calmevel.android.swellpro.util.file.crash.CrashReporter;

/**
 * Base application that installs MultiDex and writes a crash report before the default handler
 * runs.
 */
public class ErrorReportApp extends MultiDexApplication {

	private Thread.UncaughtExceptionHandler defaultExceptionHandler;

	// Define an Uncaught Exception Handler
	private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// Create a new Crash Reporter
			CrashReporter reporter = new CrashReporter(ex);
			// Write the Crash Report
            reporter.writeReport();
			// Pass on to the saved default exception handler
			defaultExceptionHandler.uncaughtException(thread, ex);
		}
	};

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before any class from a secondary dex is loaded, which is why it sits here
        // rather than in onCreate.
        MultiDex.install(this);
    }

	@Override
	public void onCreate() {
		super.onCreate();
		// Save a reference to the default exception handler
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Register my own exception handler
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);

	}

}
