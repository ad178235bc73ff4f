/*
 * Stateless static helpers. Most either query a system service or PackageManager and map a missing
 * service or package to false or null, or start a system screen. Every settings opener goes
 * through startSettings, which adds FLAG_ACTIVITY_NEW_TASK so that a service or the application
 * context can start it. When the requested screen is missing, startSettings falls back to the main
 * settings screen. getVersionName is also what AppUtil returns, and isNetworkAvailable only passes
 * the call on to NetworkUtil.
 */
package com.quavador.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.File;
import java.security.MessageDigest;

/**
 * Device helpers for the app: network, packages, maker ROM, settings screens, overlay permission,
 * version and storage.
 */
public class DeviceUtil {

	/**
	 * MD5 hex of each signing certificate, joined by ","; null without signatures.
	 */
	public static String getSignatures(PackageInfo info) {
		// Returns null rather than an empty string when the package info was fetched without
		// signature data.
		if (info == null || info.signatures == null || info.signatures.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (Signature signature : info.signatures) {
				// The separator goes before every digest except the first, so two certificates
				// give two 32-digit hex groups joined by one comma.
				if (sb.length() > 0) {
					sb.append(",");
				}
				// A new MD5 instance is made for each certificate. Any failure turns the whole
				// result into null, never a partial list.
				byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
				for (byte b : digest) {
					// Masking with 0xff keeps a negative byte such as -1 as ff instead of a
					// sign-extended value.
					sb.append(String.format("%02x", b & 0xff));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return sb.toString();
	}

	/**
	 * Asks the cover service to hide the cover.
	 */
	public static void dismissCover(Context context) {
		Intent intent = new Intent("action_dismiss");
		// The class name is built from this app's package name at run time, so the Intent targets
		// .service.CoverService inside this app's own package.
		intent.setClassName(context, context.getPackageName() + ".service.CoverService");
		try {
			// A failure to start is only logged, and the caller gets no signal.
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A slide over the cover has begun: the notification shade and system dialogs close so they do
	 * not cover the page that slides in.
	 */
	public static void onSlideStart(Context context) {
		try {
			context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * x and y are in the coordinates of the full-window layout that got the touch.
	 */
	public static boolean isPointInView(View view, int x, int y) {
		// A view that is gone or invisible, or that has a hidden ancestor, never matches.
		if (view == null || !view.isShown()) {
			return false;
		}
		int[] location = new int[2];
		view.getLocationInWindow(location);
		// Both edges are inclusive, so a view 100 wide at x 20 accepts x from 20 through 120.
		return x >= location[0] && x <= location[0] + view.getWidth()
				&& y >= location[1] && y <= location[1] + view.getHeight();
	}

	public static Intent createSettingsIntent() {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		// NEW_TASK lets a service or the application context start this activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	/**
	 * Connected over Wi-Fi, Ethernet or a mobile network faster than 2G.
	 */
	public static boolean isNetworkFast(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		// Any connected type that is not mobile, such as Wi-Fi or Ethernet, counts as fast without
		// a speed check.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		// Only the listed 2G subtypes are slow. An unknown or newer subtype reaches default and
		// counts as fast.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;
		default:
			return true;
		}
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			// Flags 0 is enough, because only whether the lookup succeeds matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Installed and launchable.
	 */
	public static boolean isPackageAvailable(Context context, String packageName) {
		// A package without a launcher entry is installed but not available.
		return isPackageInstalled(context, packageName)
				&& context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
	}

	public static boolean isMiui() {
		// Only the manufacturer string is checked, ignoring case, so any Xiaomi device counts
		// whatever its ROM.
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean openKeyguardSettings(Context context) {
		// Returns false when the security screen was missing and the main settings screen opened
		// instead.
		return startSettings(context, new Intent(Settings.ACTION_SECURITY_SETTINGS));
	}

	/**
	 * The developer options, where the Xiaomi tip has the user change the lock-screen switches.
	 */
	public static void openXiaoMiKeyguardSettings(Context context) {
		startSettings(context, new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
	}

	/**
	 * This app's details page, where autostart and trust are granted.
	 */
	public static void openTrustSettings(Context context) {
		startSettings(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + context.getPackageName())));
	}

	/**
	 * The floating-window (overlay) permission of this app.
	 */
	public static void openSuspendWindowSettings(Context context) {
		// Below Android 6 there is no overlay permission screen, so the app details page opens
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			startSettings(context, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + context.getPackageName())));
		} else {
			openTrustSettings(context);
		}
	}

	/**
	 * Falls back to the main settings screen when the given one does not exist, and then returns
	 * false.
	 */
	private static boolean startSettings(Context context, Intent intent) {
		// The flag is added to the caller's own Intent object, so that object is changed.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			// The fallback Intent already carries NEW_TASK from createSettingsIntent.
			context.startActivity(createSettingsIntent());
			return false;
		}
	}

	/**
	 * Digits with an optional leading "+", at least three of them, e.g. "10086" or "+8613800000000".
	 */
	public static boolean isPhoneNumber(String text) {
		// matches needs the whole string to fit. Spaces or dashes therefore fail, as do a lone
		// "+", fewer than three digits, or more than 20.
		return text != null && text.matches("\\+?[0-9]{3,20}");
	}

	/**
	 * Maker and model, so that a flag kept per device does not carry over to another one.
	 */
	public static String getDeviceTag(Context context) {
		// Whitespace is removed, so maker "Foo" and model "X 1" give "Foo_X1".
		return (Build.MANUFACTURER + "_" + Build.MODEL).replaceAll("\\s", "");
	}

	/**
	 * From Android 6 the overlay window needs a permission the user grants, so the cover may have
	 * to be shown as an activity over the keyguard.
	 */
	public static boolean useKeyguardActivity() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean hasOverlayPermission(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// From Android 6 the user's grant is read from the system. Earlier versions grant
			// overlays at install, so the method returns true.
			return Settings.canDrawOverlays(context);
		}
		return true;
	}

	public static String getVersionName(Context context) {
		try {
			// Returns null only when looking up the app's own package fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The app's folder on external storage, or its private folder without one; ends in "/".
	 */
	public static String getStoragePath(Context context) {
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir gives null when shared storage is unavailable, and the internal
		// files folder is used then.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// The trailing slash lets callers append a file name directly.
		return dir.getAbsolutePath() + "/";
	}
}
