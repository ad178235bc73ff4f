/*
 * Holds recognizer settings and serializes them into one JSON request. Settings are split across
 * three helper objects: a CoreConfig for VAD, a UserParams for the app section and an AudioParams
 * for audio. Plain timeout and flag fields sit beside them, and toJson leaves those fields out.
 * toJson merges the three helpers with the inherited json, which goes under request.
 */
package com.quavador.engine;

import com.quavador.AudioSampleRate;
import com.quavador.JsonUtils;
import com.quavador.params.AudioParams;
import com.quavador.params.BaseParams;
import com.quavador.params.CoreConfig;
import com.quavador.params.UserParams;

import org.json.JSONObject;

public class RecognizerConfig extends BaseParams {
    private static String TAG = RecognizerConfig.class.getCanonicalName();
    private int timeout;
    private int noSpeechTimeout;
    private byte[] audioBuffer;

    private boolean interrupted;
    private boolean recording;

    private boolean vadAutoStop;

    private CoreConfig vadInfo;
    private UserParams appInfo;
    private AudioParams audioInfo;

    public RecognizerConfig() {
        // timeout is in seconds, as setTimeout's parameter shows, while noSpeechTimeout is in
        // milliseconds, so 60 and 5000 mean one minute and five seconds.
        timeout = 60;
        noSpeechTimeout = 5000;
        interrupted = false;
        recording = false;
        vadAutoStop = true;

        vadInfo = new CoreConfig();
        appInfo = new UserParams();
        audioInfo = new AudioParams();

         // setAppId writes into appInfo, so it must run after appInfo is built above.
         setAppId("");
         setName(TAG);
    }

    @Override
    public final String getName() {
        // Returns the inherited name, which the constructor sets to this class's canonical name.
        return name;
    }

    public final void setTimeout(int timeoutSecond) {
        this.timeout = timeoutSecond;
    }

    @Override
    public JSONObject toJson() {
        JSONObject params = new JSONObject();
        // VAD settings are merged at the top level as flat keys, while audio, app and the
        // inherited request json each sit under their own key.
        JsonUtils.putAll(params, vadInfo.toMap());
        JsonUtils.put(params, "audio", audioInfo.getJson());
        JsonUtils.put(params, "app", appInfo.getJson());
        JsonUtils.put(params, "request", json);
        return params;
    }

    public final void setNoSpeechTimeout(int millisecond) {
        noSpeechTimeout = millisecond;
    }

    public final void setVadEnable(boolean vadEnable) {
        vadInfo.setVadEnable(vadEnable);
    }

    public final void setVadAutoStop(boolean vadAutoStop) {
        // Updates both the volume flag in vadInfo, which toJson sends, and the local field that
        // isVadAutoStop returns.
        vadInfo.setVolumeEnable(vadAutoStop);
        this.vadAutoStop = vadAutoStop;
    }

    public final void setAudioQuality(int quality) {
        audioInfo.setQuality(quality);
    }

    public final void setVadResource(String vadResource) {
        vadInfo.setCoreProvideType(vadResource);
    }

    public final void setAppId(String appId) {
        appInfo.setUserId(appId);
    }

    /**
     * Device details sent in the "app" part for cloud sessions.
     */
    public final void setExtraInfo(JSONObject extraInfo) {
        JsonUtils.put(appInfo.getJson(), "device", extraInfo);
    }

    public final int getTimeout() {
        return timeout;
    }

    public final int getNoSpeechTimeout() {
        return noSpeechTimeout;
    }

    public final AudioSampleRate getAudioFormat() {
        return audioInfo.getSampleRate();
    }

    public final int getFrameMs() {
        return audioInfo.getFrameMs();
    }

    public final String getVadResource() {
        return vadInfo.getCoreProvideType();
    }

    public final boolean isVadEnable() {
        return vadInfo.isVadEnable();
    }

    public final String getAppId() {
        return appInfo.getUserId();
    }

    public final byte[] getAudioBuffer() {
        return audioBuffer;
    }

    public final boolean isInterrupted() {
        return interrupted;
    }

    public final boolean isVadAutoStop() {
        return vadAutoStop;
    }

    public final boolean isRecording() {
        return recording;
    }

    @Override
    public String toString() {
        // Gives the same output as toJson, so each call rebuilds the whole JSON.
        return toJson().toString();
    }
}
