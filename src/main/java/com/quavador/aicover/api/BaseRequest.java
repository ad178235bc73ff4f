package com.quavador.aicover.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.quavador.aicover.R;
import com.quavador.multipart.JsonRequest;
import com.quavador.util.DeviceUtil;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the app's server: buildParams is posted as JSON to the server's base URL plus the
 * request's path, off the main thread, and the reply goes to the JsonRequest handler. The base URL
 * is the "server_base_url" preference of the "aicover" preferences when set, else the
 * server_base_url string resource.
 */
public class BaseRequest {

	/** Preference key that overrides the server_base_url resource. */
	public static final String PREF_SERVER_BASE_URL = "server_base_url";

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private String path = "";

	public BaseRequest() {
	}

	protected void setPath(String path) {
		this.path = path;
	}

	/**
	 * Fields sent with every request: the app version and the Android release.
	 */
	protected JSONObject buildParams(Context context) {
		JSONObject params = new JSONObject();
		try {
			params.put("appVersion", DeviceUtil.getVersionName(context));
			params.put("osVersion", Build.VERSION.RELEASE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	public void send(Context context, JsonRequest handler) {
		ByteArrayEntity entity = new ByteArrayEntity(buildParams(context).toString().getBytes(Charset.forName("UTF-8")));
		entity.setContentType("application/json; charset=UTF-8");
		post(context, entity, handler);
	}

	static String getBaseUrl(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("aicover", Context.MODE_PRIVATE);
		String url = prefs.getString(PREF_SERVER_BASE_URL, null);
		if (TextUtils.isEmpty(url)) {
			url = context.getString(R.string.server_base_url);
		}
		return url;
	}

	/**
	 * Posts the entity on a worker thread. A status of 300 or more is a failure with the reply body.
	 */
	protected void post(Context context, final HttpEntity entity, final JsonRequest handler) {
		final String url = getBaseUrl(context) + path;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
				HttpConnectionParams.setSoTimeout(httpParameters, 20 * 1000);
				HttpClient client = new DefaultHttpClient(httpParameters);
				try {
					HttpPost post = new HttpPost(url);
					post.setEntity(entity);
					HttpResponse response = client.execute(post);
					String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
					int status = response.getStatusLine().getStatusCode();
					if (status >= 300) {
						handler.dispatchFailure(new HttpResponseException(status, response.getStatusLine().getReasonPhrase()), body);
					} else {
						handler.dispatchResponse(status, response.getAllHeaders(), body);
					}
				} catch (Exception e) {
					handler.dispatchFailure(e, null);
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		});
	}
}
