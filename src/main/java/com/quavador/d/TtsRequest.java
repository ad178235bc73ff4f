/*
 * Base class for synthesis requests; subclasses hold the text, which TtsPlayer overwrites chunk by
 * chunk through setText.
 */
package com.quavador.d;

import android.media.AudioManager;

import com.quavador.engine.RecognizerConfig;

/**
 * 语音合成请求参数类，通过此类设置语音合成相关参数
 */
public abstract class TtsRequest extends RecognizerConfig {

	/**
	 * Stream type that startPlayback gives the AudioTrack; this class has no setter, so it stays
	 * STREAM_MUSIC.
	 */
	private int priority = AudioManager.STREAM_MUSIC;
	
    public TtsRequest() {
        setEnabled(false);
    }

    /**
     * 设置合成文本
     * @param text 要合成的文本
     */
    public abstract void setText(String text);
    
    /**
     * 获取合成文本
     * @return 文本内容
     */
    public abstract String getText();
    

    
    /**
     * 获取播放优先级
     * @return 播放级别
     */
    public final int getPriority() {
    	return this.priority;
    }
}
