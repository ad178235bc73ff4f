/*
 * Holds recording settings and mirrors them into a JSON object exposed by getJson and toString.
 * Defaults are one channel, wav type, 2-byte samples, the 16k rate and 100 ms frames. frameMs
 * lives only in the field and is never written to the JSON.
 */
package com.quavador.params;

import com.quavador.AudioSampleRate;
import com.quavador.JsonUtils;

import org.json.JSONObject;

public final class AudioParams {
	
	private JSONObject json;
	private String audioType;
	private AudioSampleRate sampleRate;
	private int frameMs;
	{
		// The JSON object must exist before the setters below run, since each setter writes into
		// it.
		json = new JSONObject();
		JsonUtils.put(json, "channel", 1);// 录音声道
		setAudioType("wav");
		JsonUtils.put(json, "sampleBytes", 2);// 采样位数
		setSampleRate(AudioSampleRate.RATE_16K);// 采样率
		frameMs = 100;// 录音buffer的读取长度
	}
	
	/**
	 * 获取采样率
	 */
	public final AudioSampleRate getSampleRate() {
		return sampleRate;
	}
		
	/**
	 * 设置音频的质量
	 */
	public final void setQuality(int quality) {
		JsonUtils.put(json, "quality", quality);
	}
	
	/**
	 * 设置采样率
	 */
	public final void setSampleRate(AudioSampleRate sampleRate) {
		this.sampleRate = sampleRate;
		// Field and JSON are updated together; the JSON holds whatever sampleRate.getSampleRate()
		// returns, not the enum itself.
		JsonUtils.put(json, "sampleRate", sampleRate.getSampleRate());
	}

	/**
	 * 设置音频的类型
	 */
	public final void setAudioType(String audioType) {
		this.audioType = audioType;
		JsonUtils.put(json, "audioType", audioType);
	}

	/**
	 * 获取设置的音频的读取buffer长度  
	 */
	public final int getFrameMs() {
		return frameMs;
	}

	/**
	 * 获取json形式的录音参数
	 */
	public final JSONObject getJson() {
		return json;
	}

	@Override
	public final String toString() {
		return json.toString();
	}
}
