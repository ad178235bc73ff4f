/*
 * Local speech-synthesis settings on core "cn.sent.syn". The text, speech rate and the two margins
 * (200 each by default) are held in fields and copied into json on every toJson call.
 */
package com.quavador.params;

import com.quavador.JsonUtils;
import com.quavador.d.TtsRequest;

import org.json.JSONObject;

public final class LocalTtsParams extends TtsRequest {
	
	private String refText;
	private float speechRate;
	private int rightMargin;
	private int leftMargin;
	{
		rightMargin = 200;
		leftMargin = 200;
		speechRate = 1.0f;
	}
	
	public LocalTtsParams() {
		super();
		setVadResource("native");
		setCoreType("cn.sent.syn");
		speechRate = 1.0f;
		setName("LocalTTSParams");
	}
	
	public final void setSpeechRate(float speechRate) {
		this.speechRate = speechRate;
	}

	@Override
	public final JSONObject toJson() {
		JsonUtils.put(json, "speechRate", speechRate);
		JsonUtils.put(json, "refText", refText);
		JsonUtils.put(json, "leftMargin", leftMargin);
		JsonUtils.put(json, "rightMargin", rightMargin);
		return super.toJson();
	}

	@Override
	public final void setText(String text) {
		// The text is kept as refText, which toJson sends under "refText" and getText returns.
		this.refText = text;
	}
	
	public final float getSpeechRate() {
		return speechRate;
	}
	
	@Override
	public final String getText() {
		return refText;
	}
	
	public final int getRightMargin() {
		return rightMargin;
	}
	
	public final int getLeftMargin() {
		return leftMargin;
	}
}
