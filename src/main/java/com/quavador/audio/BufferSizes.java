/*
 * Computes the byte size of one read chunk from the sample rate and AudioRecordThread's static
 * settings, for example 16000 * 1 * 2 * 100 / 1000 = 3200 bytes for 100 ms at 16 kHz.
 */
package com.quavador.audio;

import com.quavador.AudioSampleRate;
import com.quavador.common.FileLogger;

/**
 * 用于计算录音缓存的工具类
 */
final class BufferSizes {

    /**
     * 用于计算录音缓存
     * @param audioConfig 录音格式配置
     * @return 录音缓存
     */
    public static int computeReadBufferSize(AudioSampleRate audioConfig) {
        int result = audioConfig.getSampleRate()
                * AudioRecordThread.CHANNEL_CONFIG
                * AudioRecordThread.AUDIO_FORMAT
                * AudioRecordThread.BUFFER_DURATION_MS / 1000;
        FileLogger.debug(AudioRecordThread.TAG,
                "[SampleRate = " + audioConfig.getSampleRate()
                        + ", ReadBufferSize = " + result + "]");
        return result;
    }

}
