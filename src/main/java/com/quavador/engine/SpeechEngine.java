/*
 * SpeechEngine connects the native AIEngine, the recorder and the VAD, wakeup and
 * local-recognition parsers to one engine thread. Public control calls and listener callbacks each
 * become a Message on engineHandler. init must run first: start, stop, cancel and release only log
 * an error while engineHandler is null. Native callbacks in run are routed by the type registered
 * for their record id in recordIdTypes. callbackHandler is built on the main looper or on a
 * dedicated thread, for delivering callbacks away from the engine thread.
 */
package com.quavador.engine;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.quavador.AIEngine;
import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.DeviceRegistrar;
import com.quavador.EngineConfig;
import com.quavador.JsonUtils;
import com.quavador.ResultListener;
import com.quavador.VadListener;
import com.quavador.VadMessageParser;
import com.quavador.audio.RecordListener;
import com.quavador.audio.Recorder;
import com.quavador.common.DeviceInfo;
import com.quavador.common.FileLogger;
import com.quavador.common.RecFlags;
import com.quavador.common.ResultParser;
import com.quavador.common.SdkThreadHolder;
import com.quavador.config.WakeupConfig;
import com.quavador.vad.VadEventListener;
import com.quavador.vad.VadResultParser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 内部引擎工作类，负责控制参数和状态，并通过回调线程通知识别状态和结果。
 *
 */
public class SpeechEngine implements AIEngine.aiengine_callback,
        RecordListener, VadEventListener, ResultListener, VadListener {

    final static String TAG = SpeechEngine.class.getSimpleName();

    /**
     * Set by start just before MSG_START is posted, and read again by run on the native callback
     * thread through isEnabled.
     */
    RecognizerConfig speechParams;
    EngineConfig engineConfig;
    EngineListener listener;
    Context context;

    /**
     * 引擎实例，实际语音功能都都依赖于此实例。
     */
    AIEngine aiEngine;

    /**
     * 回调线程
     */
    Handler callbackHandler;

    /**
     * 消息分发线程
     */
    Handler engineHandler;
    /**
     * AIEngine instance identification->speechParams(SpeechRecognizer) type
     * for multi ai engine callback, <recordId, identification>
     */
    Map recordIdTypes = new HashMap();

    /**
     * 录音机
     */
    Recorder recorder;

    /**
     * Set by onRecordFinished under engineHandler's lock and cleared when a recorder is started,
     * so the engine thread does not wait for a release that has already happened.
     */
    boolean recorderReleased = false;

    /**
     * 当前状态
     */
    RecognizerState state = RecognizerState.STATE_IDLE;

    /**
     * 无语音超时任务
     */
    SpeechEngineNoSpeechTimeoutTask timeoutTask = null;

    /**
     * 前端算法回包解析
     */
    private VadResultParser vadHelper;
    /**
     * 唤醒回包解析
     */
    private VadMessageParser wakeupHelper;
    /**
     * 唤醒后识别回包解析
     */
    private com.quavador.VadResultParser localAsrHelper;
    /**
     * 错误回包检查
     */
    private JsonUtils errorChecker;

    /**
     * Builds the parsers and both handlers, then posts MSG_NEW so the native engine is created on
     * the engine thread and not on the caller's. Every public call and callback below only posts a
     * message. State is read and changed only by SpeechEngineHandler.
     */
    public final void init(EngineListener listener, EngineConfig engineConfig) {
        this.listener = listener;
        this.engineConfig = engineConfig;
        this.context = engineConfig.getContext();
        // A null context is only logged here; init carries on.
        if (context == null) {
            FileLogger.error("QuavaDor Error", "context equaling null is not allowed !!!!");
        }

        // Each parser gets this engine as its listener, so parsed wakeup, VAD and result events
        // come back through the listener methods below and are re-posted to engineHandler.
        vadHelper = new VadResultParser(this);
        errorChecker = new JsonUtils();
        wakeupHelper = new VadMessageParser(this);
        localAsrHelper = new com.quavador.VadResultParser(this);

        Looper msgq;
        // In debug mode each engine gets its own named message thread. Otherwise every engine
        // shares the SDK thread's looper, so their messages run one after another on that thread.
        if (engineConfig.isDebug()) {
            HandlerThread thread = new HandlerThread(engineConfig.getUserId() + " msg handle th");
            thread.start();
            msgq = thread.getLooper();
        } else {
            msgq = SdkThreadHolder.getThread().getLooper();
        }
        engineHandler = new SpeechEngineHandler(this, msgq);

        // Callbacks default to the main looper. A separate HandlerThread is started only when
        // DeviceInfo.needsCallbackThread says so.
        boolean separateLooper = DeviceInfo.needsCallbackThread();
        Looper callbackLooper = context.getMainLooper();
        if (separateLooper) {
            HandlerThread callbackThread = new HandlerThread("handlerThread-SpeechEngine");
            callbackThread.start();
            callbackLooper = callbackThread.getLooper();
        }
        callbackHandler = new MessageHandler(this, callbackLooper);

        // MSG_NEW is posted only after both handlers exist, so the engine thread can use
        // callbackHandler as soon as it handles it.
        Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_NEW.getCode());
        msg.sendToTarget();
    }

    public final void start(RecognizerConfig speechParams) {
        // The field is written before the message is posted, so MSG_START sees these params when
        // it is handled.
        this.speechParams = speechParams;
        if (engineHandler != null) {
            Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_START.getCode());
            msg.sendToTarget();

        } else {
            FileLogger.error(TAG, "must init engine before call start!");
        }
    }

    /**
     * 获取引擎参数
     *
     * @param option 引擎参数
     */
    public final String getEngineParam(int option) {
        // This runs on the caller's thread, not through engineHandler, so aiEngine must already
        // exist when it is called.
        return aiEngine.getOption(option);
    }

    public final void stop() {

        // Messages are handled in the order they are posted, so a stop issued after start is
        // processed after MSG_START.
        if (engineHandler != null) {
            Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_STOP.getCode());
            msg.sendToTarget();
        } else {
            FileLogger.error(TAG, "must init engine before call stop!");
        }
    }

    public final void cancel() {
        if (engineHandler != null) {
            Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_CANCEL.getCode());
            msg.sendToTarget();
        } else {
            FileLogger.error(TAG, "must init engine before call cancel!");
        }
    }

    public final void release() {
        if (engineHandler != null) {
            Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_RELEASE.getCode());
            msg.sendToTarget();
        } else {
            FileLogger.error(TAG, "must init engine before call release!");
        }
    }

    @Override
    public int run(byte[] id, int type, byte[] data, int size) {
        // run returns 0 by default. It returns -1 when the record id is unknown or when a JSON
        // packet was consumed as a VAD packet or an error.
        int ret = 0;
        // The native id bytes may carry padding, and trim removes it along with any other
        // characters up to a space.
        String recordId = new String(id).trim();
        // Only size bytes are copied into a new array, so the posted message owns its bytes after
        // run returns.
        byte[] payload = new byte[size];
        System.arraycopy(data, 0, payload, 0, size);

        String typeFromMap = null;
        synchronized (recordIdTypes) {
            typeFromMap = (String) recordIdTypes.get(recordId);
            if (TextUtils.isEmpty(typeFromMap)) {
                FileLogger.warn(TAG, "recordid not found in recordId-queryType map, unknown type!");
                return -1;
            }
        }
        // JSON packets are tried in a fixed order: the VAD parser first, only when
        // speechParams.isEnabled(), then the error check, then routing by record type.
        if (type == RecFlags.TYPE_JSON) {

            // 用于debug 定位问题
            FileLogger.debug(TAG, "callback:" + new String(payload).trim());

            String recvJsonStr = DeviceInfo.bytesToString(payload);
            // 有音频输入时优先交给前端算法处理，若非前端算法回包则继续向下传递
            if (speechParams.isEnabled() && vadHelper.handleJson(recvJsonStr)) {
                ret = -1;
            } else if (errorChecker.isErrorJson(recvJsonStr)) {
                Message message = Message.obtain(engineHandler, SpeechEngineMessage.MSG_ERROR.getCode(),
                        new AIError(DeviceInfo.bytesToString(payload),recordId));
                message.sendToTarget();
                ret = -1;
            } else {

                // Both wakeup-then-recognition types go to localAsrHelper. Plain wakeup goes to
                // wakeupHelper. Any other type becomes an AIResult.
                if (TextUtils.equals(typeFromMap,
                        "LocalWakeupParams")) {
                    // 本地唤醒
                    wakeupHelper.parseMessage(recvJsonStr);
                } else if (TextUtils.equals(typeFromMap,
                        "LocalWakeupLocalASRParams")) {
                    // 唤醒后本地识别
                    localAsrHelper.parseResult(recvJsonStr);
                } else if (TextUtils.equals(typeFromMap,
                        "LocalWakeupCloudASRParams")) {
                    // 唤醒后云端识别
                    localAsrHelper.parseResult(recvJsonStr);
                } else {
                    AIResult result = AIResult.create(type, recordId, payload);
                    // The parsed eof decides finality: 1 marks the last result, and any other
                    // value, such as 0, marks a partial one.
                    int eof = new ResultParser(result.getData().toString()).getEof();
                    result.setFinal(eof == 1);

                    Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_AIENGINE_RESULT.getCode(), result);
                    msg.sendToTarget();
                    FileLogger.info(TAG, result.getData().toString());
                }
            }
        } else if (type == RecFlags.TYPE_BINARY) {
            // An empty binary chunk is what closes the stream. For example, size 0 gives final
            // true and size 320 gives final false.
            AIResult result = AIResult.create(type, recordId, payload);
            result.setFinal(size == 0);
            Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_AIENGINE_RESULT.getCode(), result);
            msg.sendToTarget();
            FileLogger.info(TAG, result.getData().toString());

        }
        return ret;
    }

    @Override
    public final void onWakeup(AIResult result) {
        Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_WAKEUP_RESULT.getCode(), result);
        msg.sendToTarget();
    }

    /**
     * 准备证书文件并获取序列号。
     *
     * @param config  引擎配置
     * @param engine2 AIEngine
     */
    boolean prepareProvision(EngineConfig config, AIEngine engine2) {
        // Option 2 is read from this.aiEngine, not from engine2. Provisioning is prepared only
        // when that value contains "provision".
        String cloudUrl = getEngineParam(2);
        FileLogger.info(TAG, "module:" + cloudUrl);
        if (!TextUtils.isEmpty(cloudUrl) && cloudUrl.contains("provision")) {
            int ret = config.getProvisionStore().prepare(context);
            if (ret == -1) {
                Message msg = Message.obtain(engineHandler,
                        SpeechEngineMessage.MSG_ERROR.getCode(), new AIError(
                                70913,
                                "证书文件准备失败，请检查provision.file文件是否存放在assets目录下"));
                msg.sendToTarget();
                return false;

            } else if (ret == 1) {
                // 证书已更新，清除已保存的序列号
                DeviceRegistrar.deleteSerial(context);
            }
        }

        String sn = DeviceRegistrar.readSerial(context);

        if (TextUtils.isEmpty(sn)) {

            String wifimac = DeviceInfo.getDeviceId(context);
            FileLogger.info(TAG, "deviceId = " + wifimac);

            int allowRegister = -1;

            // The same 2048-byte buffer carries the path in and receives the engine's JSON reply
            // to option 8. The path must fit in 2048 bytes or arraycopy throws. trim also strips
            // the trailing zero bytes.
            byte[] tb = new byte[2048];
            String path = config.getProvisionStore().getProvisionPath(context);
            File file = new File(path);
            if (file.exists()) {
                byte[] pathb = path.getBytes();
                System.arraycopy(pathb, 0, tb, 0, pathb.length);
                AIEngine.aiengine_opt(engine2.getHandle(), 8, tb, tb.length);
                String jsonStr = (new String(tb)).trim();

                try {
                    JSONObject jo = new JSONObject(jsonStr);
                    allowRegister = jo.optInt("allowNoSerialNumber", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Only an explicit 0 registers synchronously, so sn is available below. With -1 or 1,
            // sn stays empty here and the config is not updated by this call.
            if (allowRegister == 0) {
                // allowNoSerialNumber 为 0 时同步注册
                sn = DeviceRegistrar.registerDevice(context, config.getAppKey(),
                        config.getSecretKey(), wifimac, DeviceInfo.getDeviceId(context));
                FileLogger.info(TAG, "serial Number = " + sn);
            } else {
                // 否则在新线程中异步注册
                new Thread(new SpeechEngineRegisterTask(this, config, wifimac)).start();
            }
        }

        if (!TextUtils.isEmpty(sn)) {
            config.setSerialNumber(sn);
            // With a wakeup native config, its nested engine config also gets the serial, so both
            // configs stay consistent.
            if (config.getNativeConfig() instanceof WakeupConfig) {
                WakeupConfig wakeupConfig = (WakeupConfig) config.getNativeConfig();
                EngineConfig engine = wakeupConfig.getEngine();
                engine.setSerialNumber(sn);
                wakeupConfig.setEngine(engine);

            }
        }

        return true;

    }

    @Override
    public final void onResult(AIResult result) {
        Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_WAKEUP_REC_RESULT.getCode(), result);
        msg.sendToTarget();
    }

    @Override
    public final void onWakeupValue(int value) {
        // Any value above 3 counts as end of speech. For example, 4 posts true and 3 posts false.
        boolean isEndOfSpeech = value > 3;
        Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_WAKEUP_VAD_END.getCode(), isEndOfSpeech);
        msg.sendToTarget();
    }

    @Override
    public final void onVadState(int value) {
        //开启唤醒后，唤醒词引擎本地识别状态回调
        if (value > 4) {
            Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_WAKEUP_REC_VAD_END.getCode(), true);
            msg.sendToTarget();
        } else if (value == 4) {
            Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_WAKEUP_REC_VAD_END.getCode(), false);
            msg.sendToTarget();
        }
    }

    @Override
    public final void onFinish() {
        //开启唤醒后，唤醒词引擎本地识别检测到语音开始
        Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_WAKEUP_REC_VAD_START.getCode());
        msg.sendToTarget();
    }

    @Override
    public final void onRecordStarted() {
        Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_RECORD_START.getCode());
        msg.sendToTarget();
    }

    @Override
    public final void onRecordData(byte[] data, int size) {
        // The chunk is copied to its own array of size bytes before posting, so the message keeps
        // its data after this call returns.
        byte[] audioData = new byte[size];
        System.arraycopy(data, 0, audioData, 0, size);
        Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_RECORD_RECEIVE_DATA.getCode(), audioData);
        msg.sendToTarget();
    }

    @Override
    public final void onRecordStopped() {
        Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_RECORDER_STOPPED.getCode());
        msg.sendToTarget();
    }

    @Override
    public final void onRecordError(AIError error) {
        Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_ERROR.getCode(), error);
        msg.sendToTarget();
    }

    @Override
    public final void onRecordFinished() {
        // The flag is set and notifyAll called under the engineHandler lock, so a thread that
        // checks recorderReleased under the same lock cannot miss this release.
        // MSG_RECORDER_RELEASED is posted only after that.
        synchronized (engineHandler) {
            recorderReleased = true;
            engineHandler.notifyAll();
        }
        Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_RECORDER_RELEASED.getCode());
        msg.sendToTarget();
    }

    @Override
    public final void onVadEnd() {
        Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_VAD_END.getCode());
        msg.sendToTarget();
    }

    @Override
    public final void onVadStart() {
        // Posts the wakeup VAD start; onSpeechStart posts the plain MSG_VAD_START. Both cancel the
        // no-speech timer when handled in RUNNING.
        Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_WAKEUP_VAD_START.getCode());
        msg.sendToTarget();
    }

    @Override
    public final void onSpeechStart() {
        Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_VAD_START.getCode());
        msg.sendToTarget();
    }

    @Override
    public final void onVolumeChanged(float value) {
        // The float is autoboxed into the message's obj field.
        Message msg = Message.obtain(engineHandler, SpeechEngineMessage.MSG_VOLUME_CHANGED.getCode(), value);
        msg.sendToTarget();
    }
}
