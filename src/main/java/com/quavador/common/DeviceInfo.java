/*
 * Static helpers used during engine setup. Assets are copied into the app's files dir once per app
 * version code, and the version of each copy is kept in a private SharedPreferences file that also
 * holds the device id. getDeviceParams gathers that id with OS, hardware, package and network
 * details into one JSON object. copyAsset, getDeviceId and setDeviceId are synchronized on the
 * class, so a copy and its version record cannot interleave with another caller, and two callers
 * cannot create competing ids.
 */
package com.quavador.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.quavador.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Device and file helpers of the SDK: paths, asset copies, the device id and device details.
 */
public final class DeviceInfo {

	/**
	 * Name of the private preferences file that holds the device id and every asset's copy
	 * version.
	 */
	private static final String PREFS = "aiengine.device";
	private static final String KEY_DEVICE_ID = "deviceId";
	/**
	 * Prefix for the version keys: the full key is this prefix plus the asset name, so each asset
	 * path has its own entry.
	 */
	private static final String KEY_VERSION = "version.";

	private DeviceInfo() {
	}

	public static String getFilesDirPath(Context ctx) {
		return ctx.getFilesDir().getAbsolutePath();
	}

	/** Assets copied by copyAsset land here. */
	public static String getResourceDir(Context ctx) {
		return getFilesDirPath(ctx);
	}

	/**
	 * Only builds the path; nothing here creates the directory.
	 */
	public static File getLogDir(Context ctx) {
		return new File(ctx.getFilesDir(), "log");
	}

	/**
	 * @return the app version code the copy of the asset was made at, 0 if none was made
	 */
	public static int getFileVersion(Context ctx, String fileName) {
		return prefs(ctx).getInt(KEY_VERSION + fileName, 0);
	}

	/**
	 * Copies assets/fileName into the resource dir unless a copy made by this app version is
	 * there.
	 *
	 * @return 1 copied, 0 already current, -1 failed
	 */
	public static synchronized int copyAsset(Context ctx, String fileName) {
		// A null or empty name is rejected before any file or asset is touched.
		if (TextUtils.isEmpty(fileName)) {
			return -1;
		}
		int version = getAppVersion(ctx);
		File target = new File(getResourceDir(ctx), fileName);
		// A copy is skipped only when the file exists and its record matches the current version
		// code. For example, after an upgrade from version 5 to 6, the stored 5 no longer matches
		// and the asset is copied again. A deleted file is also copied again, whatever its record
		// says.
		if (target.isFile() && getFileVersion(ctx, fileName) == version) {
			return 0;
		}
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			// If mkdirs fails, opening the output stream below throws, and the method returns -1.
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = ctx.getAssets().open(fileName);
			out = new FileOutputStream(target);
			// The data goes in 8 KB chunks. read returns -1 at end of stream, and each write uses
			// only the n bytes actually read.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			if (out != null) { // a partial copy; a file made on the device (a compiled net) stays
				target.delete();
			}
			return -1;
		} finally {
			close(in);
			close(out);
		}
		// The version is recorded only after a full copy has been written and closed. commit
		// writes synchronously, so the record is stored before 1 is returned.
		prefs(ctx).edit().putInt(KEY_VERSION + fileName, version).commit();
		return 1;
	}

	/** The engine's byte answers as text, without the zero padding. */
	public static String bytesToString(byte[] buf) {
		// trim strips leading and trailing chars at or below space, and NUL is one of them. For
		// example, the bytes 'o','k',0,0 give "ok". The bytes decode with the platform default
		// charset.
		return buf == null ? "" : new String(buf).trim();
	}

	/**
	 * @return the id set by setDeviceId, else ANDROID_ID, else a random id kept from then on
	 */
	public static synchronized String getDeviceId(Context ctx) {
		// A stored id always wins. ANDROID_ID is returned without being stored, so only the random
		// fallback is kept. That fallback is 32 hex chars, because the UUID's hyphens are removed.
		SharedPreferences prefs = prefs(ctx);
		String id = prefs.getString(KEY_DEVICE_ID, null);
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString(KEY_DEVICE_ID, id).commit();
			}
		}
		return id;
	}

	public static synchronized void setDeviceId(Context ctx, String deviceId) {
		// A null or empty id stored here makes getDeviceId fall back to ANDROID_ID or a random id
		// again.
		prefs(ctx).edit().putString(KEY_DEVICE_ID, deviceId).commit();
	}

	/** Callbacks need a thread of their own only where no main looper exists. */
	public static boolean needsCallbackThread() {
		return Looper.getMainLooper() == null;
	}

	/** Device details sent with cloud sessions. */
	public static JSONObject getDeviceParams(Context ctx) {
		// getDeviceId may create and store an id as a side effect. Network is sent as 1 or 0, not
		// as a boolean.
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "deviceId", getDeviceId(ctx));
		JsonUtils.put(json, "os", "android");
		JsonUtils.put(json, "osVersion", Build.VERSION.RELEASE);
		JsonUtils.put(json, "model", Build.MODEL);
		JsonUtils.put(json, "manufacturer", Build.MANUFACTURER);
		JsonUtils.put(json, "packageName", ctx.getPackageName());
		JsonUtils.put(json, "network", isNetworkAvailable(ctx) ? 1 : 0);
		return json;
	}

	public static long getTimestamp() {
		// Wall-clock milliseconds since the epoch, so the value moves if the device clock is
		// changed.
		return System.currentTimeMillis();
	}

	/** Free bytes where the cache is kept: external storage if mounted, else the data partition. */
	public static long getAvailableBytes() {
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
		// getUsableSpace returns 0 when the path does not name a readable partition.
		return dir.getUsableSpace();
	}

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service and no active network both count as offline. A network that
		// exists but is still connecting also gives false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static int getAppVersion(Context ctx) {
		try {
			// Only the version code is used. If the package can't be found, the result is 0, and
			// that matches getFileVersion's default, so an existing file with no record counts as
			// current.
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private static SharedPreferences prefs(Context ctx) {
		// Private mode keeps the file readable only by this app.
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Close errors are swallowed, so a failure on one stream still lets the other one be closed.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
