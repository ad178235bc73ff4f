/*
 * Keeps the device id and user id in a process-wide singleton, backed by an encoded JSON file on
 * external storage, with preferences as a second source. The constructor reads the file once.
 * getDeviceId and getUserId fill missing values from preferences and rewrite the file. After
 * requestLogin, LoginCallback writes the server's ids into the fields and saves them.
 */
package com.quavador.aicover.config2;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.quavador.aicover.api.LoginRequest;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.util.AppUtil;
import com.quavador.util.CodecUtil;
import com.quavador.util.FileUtils;
import com.quavador.util.HashUtil;

import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * 设备id文件读取帮助类
 */
public class DeviceIdHelper {
	private static DeviceIdHelper instance;
	/**
	 * Package-private so LoginCallback can set it directly; null or empty means unknown.
	 */
	String deviceId;
	/**
	 * -1 means unknown, both from the constructor and as the default when the file is read.
	 */
	long userId;

	private DeviceIdHelper() {
		deviceId = null;
		userId = -1;
		loadIdFile();
	}

	public synchronized static DeviceIdHelper getInstance() {
		if (instance == null) {
			instance = new DeviceIdHelper();
		}
		return instance;
	}

	private String getIdFilePath() {
		// Without mounted external storage there is no path, so loading and saving are both
		// skipped.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return new StringBuilder().append(
					Environment.getExternalStorageDirectory()
							.getAbsolutePath()).append("/.ai.id")
					.toString();
		} else {
			return null;
		}
	}

	private synchronized void loadIdFile() {
		String idFilePath = getIdFilePath();
		if (!TextUtils.isEmpty(idFilePath)) {
			String content = FileUtils.readFile(idFilePath);
			if (!TextUtils.isEmpty(content)) {
				try {
					// A decode or JSON error leaves the fields at their defaults; a missing "did"
					// key gives an empty string, which later code treats as unknown.
					byte[] buf = CodecUtil.decode(content);
					content = new String(buf);
					JSONObject jsonObject = new JSONObject(content);
					deviceId = jsonObject.optString("did");
					userId = jsonObject.optLong("uid", -1);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public static String buildDeviceId(Context context) {
		String androidId = AppUtil.getAndroidId(context);
		String imei = AppUtil.getImei(context);
		// Null hardware ids become empty strings so that "null" never enters the hashed text; if
		// hashing is unavailable the raw Android id is returned.
		if (androidId == null) {
			androidId = "";
		}
		if (imei == null) {
			imei = "";
		}
		try {
			return HashUtil.hash(androidId + imei);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return androidId;
		}
	}

	final void saveIdFile() {
		String idFilePath = getIdFilePath();
		// Nothing is written without a device id, so the file never holds only a user id.
		if (!TextUtils.isEmpty(idFilePath) && !TextUtils.isEmpty(deviceId)) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("did", deviceId);
				jsonObject.put("uid", userId);
				jsonObject.put("version", 1);
				String content = jsonObject.toString();
				FileUtils.writeFile(idFilePath, CodecUtil.encode(content.getBytes()));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void ensureDeviceId(Context context) {
		// If either value is missing, the missing ones are taken from preferences and the file is
		// rewritten.
		if (TextUtils.isEmpty(deviceId) || userId == -1) {
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = AicoverPreferences.getInstance(context).getDeviceId();
			}
			if (userId == -1) {
				userId = AicoverPreferences.getInstance(context).getUserId();
			}
			saveIdFile();
		}
	}

	public void requestLogin(Context context) {
		LoginRequest request = new LoginRequest();
		request.send(context, new LoginCallback(this, context));
	}

	public String getDeviceId(Context context) {

		// Each call may rewrite the id file while a value is still missing.
		ensureDeviceId(context);
		return deviceId;
	}

	public long getUserId(Context context) {

		ensureDeviceId(context);
		return userId;
	}

}
