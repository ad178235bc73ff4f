package com.quavador.aicover.api;

import android.content.Context;

import com.quavador.multipart.JsonRequest;
import com.quavador.multipart.MultipartEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Uploads a file as multipart form data with the session id, user id and device id it belongs to.
 */
public class FileUploadRequest extends BaseRequest {

	private String sessionId;
	private long userId;
	private String deviceId;
	private File file;

	public FileUploadRequest(String sessionId, long userId, String deviceId, File file) {
		setPath("/log/upload");
		this.sessionId = sessionId;
		this.userId = userId;
		this.deviceId = deviceId;
		this.file = file;
	}

	public void sendForm(Context context, JsonRequest handler) {
		MultipartEntity entity = new MultipartEntity();
		entity.addTextPart("sessionId", sessionId == null ? "" : sessionId);
		entity.addTextPart("userId", String.valueOf(userId));
		entity.addTextPart("deviceId", deviceId == null ? "" : deviceId);
		try {
			entity.addBinaryPart("file", file.getName(), new FileInputStream(file), false);
		} catch (FileNotFoundException e) {
			handler.dispatchFailure(e, null);
			return;
		}
		post(context, entity, handler);
	}
}
