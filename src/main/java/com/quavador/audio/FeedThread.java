/*
 * Feeds a SimulatedRecorder's in-memory audio to its listener as if it were being recorded. In
 * realtime mode it sends chunks of chunkDurationMs and sleeps so the audio sent never runs ahead
 * of the clock; otherwise it sends all data in one call. A leading RIFF header is skipped as 44
 * bytes. Stopping the owner ends the feed before the next chunk, still followed by onRecordStopped
 * and onRecordFinished, and any exception becomes error 70903.
 */
package com.quavador.audio;

import android.os.Process;

import com.quavador.AIError;
import com.quavador.common.FileLogger;

final class FeedThread extends Thread {
    private SimulatedRecorder owner;

    FeedThread(SimulatedRecorder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        assert owner.audioData != null : "data is null";
        int rate = owner.audioConfig.getSampleRate();
        int bytesPerSecond = rate * SimulatedRecorder.CHANNELS * SimulatedRecorder.SAMPLE_SIZE_BYTES;
        // Uses integer division; for example, 16 kHz mono gives 32000 bytes/s, 32 bytes/ms and
        // 3200-byte chunks for 100 ms.
        int bytesPerMs = bytesPerSecond / 1000;
        int intervalSize = bytesPerMs * owner.chunkDurationMs;

        byte[] feedBuffer = new byte[(owner.realtime) ? intervalSize : owner.audioData.length];
        int start = 0;
        int end = 0;
        int totalFeedSize = 0;
        long startTime;
        long feedTime;
        long endTime;
        // 跳过wave头信息
        if (owner.audioData != null && owner.audioData.length >= 4) {
            if (owner.audioData[0] == 'R' && owner.audioData[1] == 'I'
                    && owner.audioData[2] == 'F'
                    && owner.audioData[3] == 'F') {
                start = 44;
                end = 44;
            }
        }
        startTime = System.currentTimeMillis();
        try {
            do {
                // The last chunk, or all the data outside realtime mode, runs to the end of the
                // array and may be shorter than intervalSize.
                if (end + intervalSize < owner.audioData.length && owner.realtime) {
                    end += intervalSize;
                } else {
                    end = owner.audioData.length;
                }
                System.arraycopy(owner.audioData, start, feedBuffer, 0, end - start);
                totalFeedSize += end - start;
                if (!owner.running) {
                    endTime = 0L;
                    break;
                }
                if (owner.listener != null) {
                    owner.listener.onRecordData(feedBuffer, end - start);
                }
                feedTime = System.currentTimeMillis();
                // A short chunk means the data ran out, so the loop ends after sending it.
                if (end - start != intervalSize || !owner.realtime) {
                    endTime = System.currentTimeMillis();
                    break;
                }
                // Sleeps for the audio time sent minus the time elapsed; for example, 6400 bytes
                // is 200 ms, so after 150 ms it sleeps 50 ms.
                if (totalFeedSize / bytesPerMs - (feedTime - startTime) > 0L) {
                    Thread.sleep(totalFeedSize / bytesPerMs - (feedTime - startTime));
                }
                start = end;
            } while (true);
            FileLogger.info(SimulatedRecorder.TAG, "tital cost time:" + (endTime - startTime)
                    + ", totalFeedSize = " + totalFeedSize
                    + " , dataSize = " + owner.audioData.length);
            if (owner.listener != null) {
                owner.listener.onRecordStopped();
            }
            if (owner.listener != null) {
                owner.listener.onRecordFinished();
            }
        } catch (Exception e) {
            if (owner.listener != null) {
                owner.listener.onRecordError(new AIError(
                        70903, "模拟录音异常停止"));
            }
            e.printStackTrace();
        }
    }
}
