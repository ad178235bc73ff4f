/*
 * Holds voice-activity-detection settings and renders them as JSON through toJson. copyResource
 * copies the model asset and records its absolute path, which toJson includes only after that
 * call. The sample rate defaults to 16 kHz and the file name to vad.bin.
 */
package com.quavador.vad;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.AudioSampleRate;
import com.quavador.JsonUtils;
import com.quavador.common.DeviceInfo;

import java.io.File;

import org.json.JSONObject;

/**
 * Vad配置类，包括VAD资源路径，最终参数经toJson转成JSON。
 */
public final class VadConfig {

	private int enable = 1;
	private int pauseTime;
	private AudioSampleRate sampleRate;
	private int strip = 2;
	private String fileName = "vad.bin";
	/**
	 * Empty until copyResource runs; toJson omits "res" while it is empty.
	 */
	private String resPath = "";

	public VadConfig() {
		this("vad.bin", AudioSampleRate.RATE_16K);
	}

	private VadConfig(String fileName, AudioSampleRate sampleRate) {
		this.fileName = fileName;
		this.sampleRate = sampleRate;
	}

	/**
	 * @hide
	 */
	public final synchronized int copyResource(Context context) {
		// An empty or null name set through setFileName falls back to vad.bin.
		if (TextUtils.isEmpty(fileName)) {
			fileName = "vad.bin";
		}
		int copied = DeviceInfo.copyAsset(context, fileName);
		resPath = DeviceInfo.getResourceDir(context) + File.separator + fileName;
		// Returns copyAsset's result unchanged; resPath is set whatever that result is.
		return copied;
	}

	public final String getFileName() {
		return fileName;
	}

	/**
	 * 设置vad开关
	 * 
	 * @param enable
	 *            vad开关值
	 */
	public final void setEnable(int enable) {
		this.enable = enable;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final int getEnable() {
		return enable;
	}

	public final void setPauseTime(int pauseTime) {
		this.pauseTime = pauseTime;
	}

	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		if (!TextUtils.isEmpty(resPath)) {
			JsonUtils.put(json, "res", resPath);
		}
		if (null != sampleRate) {
			JsonUtils.put(json, "sampleRate",
					sampleRate.getSampleRate());
		}
		// Zero or negative leaves the key out, e.g. a default config yields sampleRate, strip 2
		// and enable 1, plus res only after copyResource.
		if (pauseTime > 0) {
			JsonUtils.put(json, "pauseTime", pauseTime);
		}
		JsonUtils.put(json, "strip", strip);
		JsonUtils.put(json, "enable", enable);

		return json;
	}
}
