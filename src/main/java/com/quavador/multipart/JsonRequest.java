/*
 * Turns a sender's worker-thread results into main-thread callbacks; subclasses override
 * handleSuccess and the handleFailure forms, while the final dispatch methods keep parsing and
 * thread switching fixed.
 */
package com.quavador.multipart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Response handler of a JSON request. The sender hands the reply to dispatchResponse, or the error
 * to dispatchFailure, from its worker thread; the body is parsed there by parseResponse, and the
 * callbacks run on the main looper. onSuccess and both onFailure forms call handleSuccess and
 * handleFailure by default. Every failure calls both onFailure forms, the array one first, with an
 * empty array when the body holds none and "" when there is no body.
 */
public abstract class JsonRequest {

	private static final String TAG = "JsonRequest";

	/**
	 * Tied to the main looper at construction, so callbacks run on the main thread whichever
	 * thread built the object.
	 */
	private final Handler mainHandler;

	public JsonRequest() {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Returns the JSONObject or JSONArray of the reply, or null for an empty reply. Text that is
	 * not a JSON object or array throws.
	 */
	protected Object parseResponse(String response) throws JSONException {
		if (response == null || response.trim().length() == 0) {
			return null;
		}
		String text = response.trim();
		// Bare numbers, strings and literals are rejected; nextValue reads only the first value,
		// so "[1] x" still yields a one-element JSONArray.
		if (text.startsWith("{") || text.startsWith("[")) {
			return new JSONTokener(text).nextValue();
		}
		throw new JSONException("Reply is not a JSON object or array: " + text);
	}

	/**
	 * Called on the worker thread with a successful reply; a reply that fails to parse is
	 * delivered as a failure.
	 */
	public final void dispatchResponse(final int statusCode, final Header[] headers, final String body) {
		final Object result;
		try {
			result = parseResponse(body);
		} catch (Exception e) {
			// Any parse exception becomes a failure carrying the raw body, and onSuccess is
			// skipped; an empty body instead reaches onSuccess as null.
			dispatchFailure(e, body);
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onSuccess(statusCode, headers, result);
			}
		});
	}

	/**
	 * Called on the worker thread when the request fails; body is the error reply, if any.
	 */
	public final void dispatchFailure(final Throwable error, String body) {
		final String content = body == null ? "" : body;
		JSONArray parsed = null;
		try {
			// On "" nextValue throws, and an object or other value is not an array, so both cases
			// pass an empty JSONArray.
			Object value = new JSONTokener(content).nextValue();
			if (value instanceof JSONArray) {
				parsed = (JSONArray) value;
			}
		} catch (JSONException e) {
			// not an array: an empty one is passed
		}
		final JSONArray array = parsed != null ? parsed : new JSONArray();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Both forms run in one posted task, so nothing else on the main looper runs
				// between them.
				onFailure(error, array);
				onFailure(error, content);
			}
		});
	}

	public void onSuccess(int statusCode, Header[] headers, Object response) {
		handleSuccess(statusCode, headers, response);
	}

	public void onFailure(Throwable error, JSONArray errorResponse) {
		handleFailure(error, errorResponse);
	}

	public void onFailure(Throwable error, String content) {
		handleFailure(error, content);
	}

	public void handleSuccess(int statusCode, Header[] headers, Object response) {
	}

	public void handleFailure(Throwable error, JSONArray errorResponse) {
		// Only this default logs, so one warning appears per failure unless a subclass changes it.
		Log.w(TAG, "request failed: " + error);
	}

	public void handleFailure(Throwable error, String content) {
	}
}
