package com.quavador.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileLogger {

	private static boolean opened = false;

	/** true if logger should write to file. */
	public static boolean enabled = false;

	/** Logs at or above this level will be written to file. */
	private static int logLevel = Log.WARN;

	private static FileWriter writer = null;

	private static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss.SSS");
	private static Date date = new Date();

	private static void closeWriter() {
		if (writer != null) {
			try {
				writer.close();
			} catch (Exception e) {
			}
		}
		writer = null;
	}

	/**
	 * Opens the log file in append mode and writes a header with the current time.
	 *
	 * @param context
	 *            context used to locate the log directory
	 * @param fileName
	 *            The file name; "quavador.log" if empty.
	 */
	public static void open(Context context, String fileName) {
		// Nothing opens unless enabled was set beforehand.
		if (!enabled) {
			return;
		}
		// Opening lowers the file threshold to VERBOSE, so debug and info lines are written too.
		logLevel = Log.VERBOSE;
		if (TextUtils.isEmpty(fileName)) {
			fileName = "quavador.log";
		}

		File logDir = DeviceInfo.getLogDir(context);
		File file = new File(logDir, fileName);
		File parentFile = file.getParentFile();
		if (null != parentFile && !parentFile.exists()) {
			parentFile.mkdirs();
			if (!parentFile.exists()) {
				return;
			}
		}
		// a missing file is created by the writer below
		if (!file.exists() || file.canWrite()) {
			try {
				writer = new FileWriter(file, true);
				writer.write("*****************************************************\n");
				date.setTime(System.currentTimeMillis());
				writer.write(date.toString());
				writer.write("*****************************************************\n");
				writer.flush();
			} catch (IOException e) {
				e.printStackTrace();
				closeWriter();
			}
			// Set even when the writer could not be created; write then writes nothing while
			// writer is null.
			opened = true;
		}
	}

	public static void debug(String tag, String msg) {
		if (enabled && opened && Log.DEBUG >= logLevel)
			write("DEBUG", tag, msg);
	}

	/**
	 * Synchronized because the shared Date and SimpleDateFormat are reused for every line.
	 */
	private synchronized static void write(String level, String tag, String msg) {

		if (writer != null) {
			try {
				date.setTime(System.currentTimeMillis());
				writer.write(timeFormat.format(date) + ": " + level + "/" + tag
						+ ": " + msg + "\n");
				writer.flush();
			} catch (Exception e) {
				// After a failed write the writer stays null, so later lines are dropped until
				// open() runs again.
				closeWriter();
			}
		}
	}

	public static void info(String tag, String msg) {
		if (enabled && opened && Log.INFO >= logLevel)
			write("INFO", tag, msg);
	}

	public static void warn(String tag, String msg) {
		if (enabled && opened && Log.WARN >= logLevel)
			write("WARN", tag, msg);
		// Warnings and errors always reach logcat, whether or not file logging is on.
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (enabled && opened && Log.ERROR >= logLevel)
			write("ERROR", tag, msg);
		Log.e(tag, msg);
	}
}
