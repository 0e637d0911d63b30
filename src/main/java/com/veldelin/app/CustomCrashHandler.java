/*
 * A single eagerly created instance installs itself as the default uncaught-exception handler and
 * remembers whichever handler was there before. On a crash it puts the device model and SDK level
 * in front of the stack trace and logs that text. It then writes the text to a file under the
 * crash folder of the app files directory, named with the current millisecond time, and passes the
 * exception on to the remembered handler. Failures while writing, including a null context, are
 * caught and printed, so the hand-off still happens.
 */
package com.veldelin.app;

import android.content.Context;
import android.os.Build;

import com.veldelin.utils.AppLog;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常捕获：把崩溃信息写入 crash 目录后交给系统默认处理
 */
public class CustomCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CustomCrashHandler";
	private static CustomCrashHandler instance = new CustomCrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CustomCrashHandler() {
	}

	public static CustomCrashHandler getInstance() {
		return instance;
	}

	public void setCustomCrashHanler(Context context) {
		this.context = context;
		// The identity check stops a repeated call from saving this handler as its own
		// predecessor, which would make the hand-off call itself forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		String log = "model: " + Build.MODEL + ", sdk: " + Build.VERSION.SDK_INT + "\n" + writer;
		AppLog.e(TAG, log);
		try {
			File dir = new File(context.getFilesDir(), "crash");
			dir.mkdirs();
			FileWriter out = new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".log"));
			out.write(log);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Handing off after the file write lets the previously installed handler do its usual
		// crash processing with the same thread and exception.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
