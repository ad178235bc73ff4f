package com.quavador.aicover.config2;

import android.content.Context;

import com.quavador.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The app's event log. Events and session starts and ends are appended, one JSON object a line,
 * to "current.log" in the app's "eventlog" folder. Once that file is big enough to upload it is
 * renamed to "event_<time>.log"; LogUploadScheduler uploads those files oldest first, splits the
 * oversized ones and removes each after its upload.
 */
public final class EventLog {

	private static final String TAG = "EventLog";
	private static final String CURRENT = "current.log";
	private static final String PENDING_PREFIX = "event_";
	/** The current file is uploaded once it holds this many bytes. */
	static final long MIN_UPLOAD_SIZE = 4 * 1024;
	/** A file above this size is split before it is uploaded. */
	static final long MAX_UPLOAD_SIZE = 256 * 1024;

	private static Context appContext;
	private static String sessionId;
	private static long sessionStart;

	private EventLog() {
	}

	public static synchronized void initAnalytics(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	/**
	 * A session still open is ended first.
	 */
	public static synchronized void startSession() {
		if (sessionId != null) {
			stopSession();
		}
		sessionStart = System.currentTimeMillis();
		sessionId = Long.toString(sessionStart, 36);
		JSONObject line = newLine("session_start");
		append(line);
	}

	public static synchronized void stopSession() {
		if (sessionId == null) {
			return;
		}
		JSONObject line = newLine("session_end");
		try {
			line.put("duration", System.currentTimeMillis() - sessionStart);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		append(line);
		sessionId = null;
	}

	public static void logEvent(Context context, String id, String label) {
		logEventWithReport(context, id, label, true);
	}

	public static void onEvent(Context context, String id, String label) {
		logEvent(context, id, label);
	}

	/**
	 * report marks events that report a user's action, as against counts and lists of results.
	 */
	public static synchronized void logEventWithReport(Context context, String id, String label, boolean report) {
		if (appContext == null) {
			initAnalytics(context);
		}
		JSONObject line = newLine("event");
		try {
			line.put("id", id);
			line.put("label", label);
			line.put("report", report);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		append(line);
	}

	private static JSONObject newLine(String type) {
		JSONObject line = new JSONObject();
		try {
			line.put("type", type);
			line.put("time", System.currentTimeMillis());
			line.put("session", sessionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return line;
	}

	private static File getLogDir(Context context) {
		File dir = new File(context.getFilesDir(), "eventlog");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private static void append(JSONObject line) {
		if (appContext == null) {
			return;
		}
		writeLines(new File(getLogDir(appContext), CURRENT), true, line.toString() + "\n");
	}

	private static void writeLines(File file, boolean append, String text) {
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8);
			writer.write(text);
		} catch (IOException e) {
			Logger.warn(TAG, "write " + file + ": " + e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The oldest file waiting for upload. With none, the current file, renamed for upload when it
	 * is big enough; null when nothing was logged.
	 */
	public static synchronized File getLastLogFile(Context context) {
		File dir = getLogDir(context);
		String[] names = dir.list(new FilenameFilter() {
			@Override
			public boolean accept(File d, String name) {
				return name.startsWith(PENDING_PREFIX);
			}
		});
		if (names != null && names.length > 0) {
			Arrays.sort(names);
			return new File(dir, names[0]);
		}
		File current = new File(dir, CURRENT);
		if (!current.exists()) {
			return null;
		}
		if (current.length() >= MIN_UPLOAD_SIZE) {
			File pending = new File(dir, PENDING_PREFIX + System.currentTimeMillis() + ".log");
			if (current.renameTo(pending)) {
				return pending;
			}
		}
		return current;
	}

	/**
	 * A file set aside for upload, or a current file that has reached the upload size.
	 */
	public static boolean isPendingUpload(File file) {
		if (file == null || !file.exists() || file.length() == 0) {
			return false;
		}
		return file.getName().startsWith(PENDING_PREFIX) || file.length() >= MIN_UPLOAD_SIZE;
	}

	public static boolean isOversized(File file) {
		return file != null && file.length() > MAX_UPLOAD_SIZE;
	}

	public static synchronized void removeLogFile(File file) {
		if (file != null && file.exists() && !file.delete()) {
			Logger.warn(TAG, "could not delete " + file);
		}
	}

	/**
	 * Cuts the file at line ends into parts of at most MAX_UPLOAD_SIZE bytes, each waiting for
	 * upload in its turn, and deletes it. A single line above that size can never be uploaded and
	 * is dropped.
	 */
	public static synchronized void splitLargeLogFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		String base = PENDING_PREFIX + System.currentTimeMillis() + "_";
		int part = 0;
		StringBuilder chunk = new StringBuilder();
		long chunkSize = 0;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				long size = line.getBytes(StandardCharsets.UTF_8).length + 1;
				if (size > MAX_UPLOAD_SIZE) {
					Logger.warn(TAG, "dropped a log line of " + size + " bytes");
					continue;
				}
				if (chunkSize + size > MAX_UPLOAD_SIZE) {
					writeLines(new File(file.getParentFile(), base + (part++) + ".log"), false, chunk.toString());
					chunk.setLength(0);
					chunkSize = 0;
				}
				chunk.append(line).append('\n');
				chunkSize += size;
			}
			if (chunkSize > 0) {
				writeLines(new File(file.getParentFile(), base + part + ".log"), false, chunk.toString());
			}
		} catch (IOException e) {
			Logger.warn(TAG, "split " + file + ": " + e);
			return;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		file.delete();
	}
}
