/*
 * Runs a local speech engine and an optional cloud engine together with an audio recorder. The
 * public control methods and the recorder, VAD and volume callbacks only post EngineMessage codes
 * to msgHandler, so EngineHandler does the real work on its looper. Engine output reaches run,
 * which matches its recordId against recordIds (engine handle to recordId) and posts it as a local
 * or cloud result. fuseResult then combines nativeResult and cloudResult into one final JSON
 * result, either through a ResultMerger or by building the fuse JSON itself. stopRecorder and
 * onRecordFinished hand over the recorder release through msgHandler's monitor and the
 * recorderReleased flag.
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
import com.quavador.AudioSampleRate;
import com.quavador.ResultMerger;
import com.quavador.DeviceRegistrar;
import com.quavador.EngineConfig;
import com.quavador.JsonUtils;
import com.quavador.audio.AudioRecordThread;
import com.quavador.audio.SimulatedRecorder;
import com.quavador.audio.RecordListener;
import com.quavador.audio.Recorder;
import com.quavador.common.DeviceInfo;
import com.quavador.common.FileLogger;
import com.quavador.common.RecFlags;
import com.quavador.common.ResultParser;
import com.quavador.common.SdkThreadHolder;
import com.quavador.common.SharedTimer;
import com.quavador.vad.VadEventListener;
import com.quavador.vad.VadResultParser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngineController implements AIEngine.aiengine_callback, RecordListener, VadEventListener {
    static final String TAG = EngineController.class.getSimpleName();


    /**
     * localEngine must exist before queryLocalEngine, run or fuseResult's own JSON path is used;
     * cloudEngine may stay null, and run checks it before reading its handle.
     */
    AIEngine localEngine = null, cloudEngine = null;
    /**
     * appConfig supplies the context, debug flag, user id and app key used here; engineConfig is
     * only stored by init.
     */
    EngineConfig appConfig = null, engineConfig = null;
    /**
     * Both are replaced on every start; speechParams drives recorder creation, the no-speech
     * timeout and the VAD check in run.
     */
    RecognizerConfig speechParams = null,secondaryParams = null;
    Recorder recorder = null;
    private VadResultParser vadHelper = null;
    private JsonUtils errorChecker = null;//输出json结果是否解析异常
    EngineListener listener = null;
    Context context = null;
    /**
     * msgHandler receives every EngineMessage posted by this class, and its monitor also guards
     * recorderReleased; callbackHandler runs on the main looper or on the thread chosen in init.
     */
    Handler msgHandler = null, callbackHandler = null;// 异步回调
    /**
     * When present, fuseResult returns its merge output and leaves nativeResult and cloudResult as
     * they are.
     */
    private ResultMerger fuseResolver = null;
    /**
     * cloudEnabled sets fuseResult's "source" label and whether a missing cloud result is replaced
     * by the cloud engine's recordId.
     */
    boolean cloudEnabled = false, cloudStopped = false, recording = false;
    /**
     * Set by onRecordFinished under msgHandler's lock and cleared when a recorder is created, so
     * stopRecorder does not wait for a release that has already happened.
     */
    boolean recorderReleased = false;
    /**
     * The latest results from each engine, read by fuseResult; its built-in path resets both to
     * null after use, and nativeResult must be non-null there because its data is read without a
     * check.
     */
    AIResult cloudResult = null, nativeResult = null;
    /**
     * If the best native confidence left after trimming is below this value, fuseResult drops all
     * native entries; with 0.3, a top confidence of 0.25 leaves only the cloud entry, if there is
     * one.
     */
    float confidenceThreshold = 0.3f;
    /**
     * Largest gap from the top confidence that an n-best entry may have and still stay in the fuse
     * list.
     */
    private float mergeThreshold = 0.1f;
    /**
     * Delay in milliseconds before CloudTimeoutTask fires; scheduleTimeoutTask reads it each time,
     * so setTimeout applies from the next schedule onward.
     */
    long timeoutMs = 1000L;
    /**
     * Maps each engine handle to the recordId returned by its start; startEngine and run both lock
     * the map itself while they use it.
     */
    Map recordIds = new HashMap();
    EngineState state = EngineState.STATE_IDLE;
    /**
     * Each schedule method cancels the task stored here before it replaces it, so at most one task
     * of each kind stays pending through these fields.
     */
    NoSpeechTimeoutTask delayTask = null;// 静音检测
    CloudTimeoutTask timeoutTask = null;

    /**
     * 依次准备并创建引擎，失败返回-1
     */
    static int createEngines(EngineController controller, EngineConfig[] configs, AIEngine[] engines) {
        // ret stays 0 unless some create returns a 0 handle, and the loop still creates the later
        // engines after such a failure. Arrays of different length or zero length return 0 and do
        // nothing.
        int ret = 0;
        if (configs.length == engines.length && configs.length > 0) {
            for (int index = 0; index < configs.length; index++) {
                EngineConfig config = configs[index];
                AIEngine engine = engines[index];
                // prepareEngine reports a provision failure itself by posting MSG_ERROR; creation
                // of this engine goes on either way.
                controller.prepareEngine(config, engine);
                if (config != null && engine != null) {
                    // 拷贝引擎所需的资源文件
                    String[] assetFiles = config.getPkgNames();
                    if (assetFiles != null && assetFiles.length > 0) {
                        for (String assetFile : assetFiles) {
                            // Every listed asset package is copied before create is called with
                            // this config.
                            DeviceInfo.copyAsset(controller.context, assetFile);
                        }
                    }
                    // A failed VAD resource copy posts MSG_ERROR and returns -1 at once, so the
                    // engines after this one are not created.
                    if (config.isVadEnabled() && config.getVadConfig().copyResource(controller.context) == -1) {
                        Message.obtain(controller.msgHandler, EngineMessage.MSG_ERROR.getCode(),
                                new AIError(70912,
                                        "VAD资源准备失败，请检查是否存放在assets目录下")).sendToTarget();
                        return -1;
                    }
                    String configJson;
                    if (config == null) {
                        configJson = null;
                    } else {
                        configJson = config.toString();
                    }
                    FileLogger.info(TAG, "config" + configJson);
                    // The native create gets the config's string form; a returned handle of 0
                    // means failure.
                    long handle = engine.create(configJson, controller.context);
                    FileLogger.debug(TAG, "AIEngine create return " + handle + ".");
                    if (handle == 0L) {
                        ret = -1;
                    }
                }
            }
        }
        return ret;
    }

    static void cancelEngine(AIEngine engine) {
        if (engine != null) {
            engine.cancel();
        }
    }

    static void feedEngine(AIEngine engine, byte[] data) {
        if (engine != null) {
            engine.feed(data);
        }
    }

    /**
     * Writes a warning with the current state and the message name; it changes no state.
     */
    static void logInvalidState(EngineController controller, EngineMessage msg) {
        FileLogger.warn(TAG, "Invalid State：" + controller.state.name() + " when MSG: " + msg.name());
    }

    /**
     * 启动引擎，并记录引擎对应的recordId
     */
    static void startEngine(EngineController controller, RecognizerConfig params, AIEngine engine) {
        if (params != null && engine != null) {
            // Extra device info is attached only for non-native engines whose params are enabled.
            // An empty appId is replaced by the device id.
            boolean isNative = params.getVadResource().equals("native");
            if (params.getAppId().equals("")) {
                params.setAppId(DeviceInfo.getDeviceId(controller.context));
            }
            if (!isNative && params.isEnabled()) {
                params.setExtraInfo(DeviceInfo.getDeviceParams(controller.context));
            }
            String paramsJson = params.toString();
            FileLogger.info(TAG, "SpeechParams:\t" + paramsJson);
            // start and the put happen under the map's lock, and run takes the same lock, so a
            // callback on another thread cannot look up this recordId before it is stored.
            synchronized (controller.recordIds) {
                String recordId = engine.start(paramsJson, controller);
                // A null recordId posts MSG_ERROR and stores nothing, so callbacks that carry this
                // engine's id fail the lookup in run.
                if (recordId == null) {
                    Message.obtain(controller.msgHandler, EngineMessage.MSG_ERROR.getCode(),
                            new AIError(70902, "无法启动语音引擎!")).sendToTarget();
                } else {
                    controller.recordIds.put(engine.getHandle(), recordId);
                }
            }
        }
    }

    /**
     * Makes sure config carries a serial number before create. If the local engine's option 2 text
     * contains "provision", the provision file is prepared first. A stored serial is read next; if
     * there is none, a new one is requested either synchronously or on a background RegisterTask
     * thread. Returns false only when preparing the provision file fails.
     */
    private boolean prepareEngine(EngineConfig config, AIEngine localEngine) {

        // 获取本地引擎初始化配置模式
        String model = queryLocalEngine(2);
        FileLogger.info(TAG, "module:" + model);
        if (!TextUtils.isEmpty(model) && model.contains("provision")) {
            // 如果需要证书文件进行授权,则对其进行文件准备工作
            int ret = config.getProvisionStore().prepare(context);
            if (ret == -1) {
                Message.obtain(msgHandler, EngineMessage.MSG_ERROR.getCode(),
                        new AIError(70913,
                                "证书文件准备失败，请检查provision.file文件是否存放在assets目录下")).sendToTarget();
                return false;

            }
            // 返回1时删除旧的序列号
            if (ret == 1) {
                DeviceRegistrar.deleteSerial(context);
            }
        }

        // 如果客户端已经注册则读取客户端存储的序列号
        String serialNo = DeviceRegistrar.readSerial(context);

        if (TextUtils.isEmpty(serialNo)) {// 若serial number不存在,检验认证文件中属性(notsync)

            String deviceId = DeviceInfo.getDeviceId(context);
            FileLogger.info(TAG, "deviceId = " + deviceId);

            // The buffer holds the provision path going into option 8 and the text reply coming
            // out; trim drops the zero padding that is left. A path longer than 2048 bytes makes
            // arraycopy throw.
            byte[] data = new byte[2 * 1024];
            String fileName = config.getProvisionStore().getProvisionPath(context);

            int notSync = -1;
            if (new File(fileName).exists()) {
                byte[] byteArray = fileName.getBytes();
                System.arraycopy(byteArray, 0, data, 0, byteArray.length);
                AIEngine.aiengine_opt(localEngine.getHandle(), 8, data, data.length);
                String str = new String(data).trim();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // notSync 0 means a blocking registration below. -1 (file missing, key missing
                    // or JSON that can't be parsed) or any other value starts the background
                    // thread instead.
                    notSync = jsonObject.optInt("allowNoSerialNumber", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    notSync = -1;
                }
            }
            // Only this synchronous branch can fill serialNo in this call; after the background
            // branch serialNo is still empty, so setSerialNumber below is skipped.
            if (notSync == 0) {
                // 向服务器申请序列号(同步请求)
                serialNo = DeviceRegistrar.registerDevice(context, config.getAppKey(), config.getSecretKey(),
                        deviceId, DeviceInfo.getDeviceId(context));
                FileLogger.info(TAG, "serial Number = " + serialNo);
            } else {
                // 否则起线程申请序列号
                new Thread(new RegisterTask(this, config, deviceId)).start();
            }
        }

        if (!TextUtils.isEmpty(serialNo)) {
            config.setSerialNumber(serialNo);
        }
        return true;
    }

    /**
     * 录音数据和音量消息不打印日志
     */
    static boolean shouldLog(EngineMessage msg) {
        return msg != EngineMessage.MSG_RECORD_RECEIVE_DATA && msg != EngineMessage.MSG_VOLUME_CHANGED;
    }

    static void stopEngine(AIEngine engine) {
        if (engine != null) {
            engine.stop();
        }
    }

    static void destroyEngine(AIEngine engine) {
        if (engine != null) {
            engine.delete();
        }
    }

    /**
     * Builds the final result of a recognition round. With a ResultMerger it returns merge's
     * output. Otherwise it builds a JSON object with top-level fields, a params section (app, plus
     * a request holding the native and cloud data) and a result section (version, source, fuse
     * list). It passes that JSON to the local engine through option 7 and wraps it in a final
     * TYPE_JSON AIResult. That path needs nativeResult, speechParams and appConfig to be non-null.
     */
    final AIResult fuseResult() {
        AIResult result = null;
        if (fuseResolver != null) {// 当结果解析不为空
            result = fuseResolver.merge(nativeResult, cloudResult);
        } else {

            // 获取recordId信息
            byte[] value = new byte[64];
            // The recordId comes from option 6 with handle 0, written into a 64-byte buffer; trim
            // removes the trailing zero bytes.
            int ret = AIEngine.aiengine_opt(0L, 6, value, value.length);
            String recordId = new String(value).trim();
            FileLogger.debug(TAG, "recordId: " + recordId + ",  ret: " + ret);

            JSONObject json = new JSONObject();

            try {
                json.put("source", "ADAPT_AIENGINE");
                json.put("userId", speechParams.getAppId());
                json.put("recordId", recordId);
                json.put("applicationId", appConfig.getAppKey());
                json.put("time", DeviceInfo.getTimestamp());

                // params信息
                JSONObject params = new JSONObject();
                {
                    // app信息
                    JSONObject app = new JSONObject();
                    {
                        app.put("userId", speechParams.getAppId());
                        app.put("applicationId", appConfig.getAppKey());
                    }
                    JSONObject request = new JSONObject();
                    {
                        request.put("recordId", recordId);
                        request.put("coreType", "fuse.cover");
                        request.put("native", new JSONObject(nativeResult.getData().toString()));
                        // cloud is the cloud result's data when there is one; with cloud enabled
                        // but no result, an object holding only the cloud engine's recordId; with
                        // cloud disabled, an empty string.
                        Object cloud;
                        if (cloudResult != null) {
                            cloud = new JSONObject(cloudResult.getData().toString());
                        } else {
                            if (cloudEnabled) {
                                cloud = new JSONObject().put("recordId",
                                        recordIds.get(cloudEngine.getHandle()));
                            } else {
                                cloud = "";
                            }
                        }
                        request.put("cloud", cloud);
                    }
                    params.put("app", app);
                    params.put("request", request);
                }
                json.put("params", params);

                // 结果信息
                JSONObject resultJson = new JSONObject();
                {
                    resultJson.put("version", "0.0.2");// Json结果版本号

                    // Example: cloud enabled and no cloud result gives "native-cloud"; both
                    // results give "native+cloud"; cloud disabled gives "native".
                    String source = cloudEnabled
                            ? (cloudResult == null ? "native-cloud" : "native+cloud") : "native";
                    resultJson.put("source", source);

                    // nbest
                    ResultParser parser = new ResultParser(nativeResult.getData().toString());
                    String recText = parser.getRecText();
                    double conf = parser.getConf();
                    JSONObject sem = parser.getSem();

                    String[] input = parser.getNbest();
                    double[] nbestconf = parser.getNbestConf();
                    JSONArray semantics = parser.getNbestSem();

                    // 兼容单一json结果入口
                    if ((input == null || (!TextUtils.equals(input[0], recText)
                            && !(Math.abs(nbestconf[0] - conf) < 0.01))) && !TextUtils.isEmpty(recText)) {
                        // Reached when there is no n-best list, or its top entry differs from
                        // recText both in text and by 0.01 or more in confidence, and recText is
                        // not empty. Example: nbest ["a"] at 0.8 against recText "b" at 0.6
                        // becomes ["b"] at 0.6, with sem as its only semantics entry.
                        input = new String[]{recText};
                        nbestconf = new double[]{conf};
                        semantics = new JSONArray();
                        semantics.put(sem);
                    }

                    // 动态选择阈值
                    String[] nativeTmp = input;
                    double[] confTmp = nbestconf;
                    // Lists of three or more are cut from the end. Scanning i down from the last
                    // index, the first entry within mergeThreshold of the top keeps entries 0..i,
                    // and i == 1 always stops the scan. If the runner-up is more than
                    // mergeThreshold behind the top, only the top entry is kept. Example: confs
                    // [0.9, 0.85, 0.7, 0.5] with 0.1 fail at i=3 and i=2, then stop at i=1 and
                    // keep two entries. Lists of one or two entries are kept whole.
                    if (input.length > 2) {
                        for (int i = input.length - 1; i > 0; i--) {
                            if (nbestconf[0] - nbestconf[i] <= mergeThreshold || i == 1) {
                                int splitIndex = i;
                                if (nbestconf[0] - nbestconf[1] > mergeThreshold) {
                                    splitIndex = 0;
                                }
                                nativeTmp = new String[splitIndex + 1];
                                System.arraycopy(input, 0, nativeTmp, 0, nativeTmp.length);
                                confTmp = new double[splitIndex + 1];
                                System.arraycopy(nbestconf, 0, confTmp, 0, confTmp.length);
                                break;
                            }
                        }
                    }

                    JSONArray fuse = new JSONArray();// native+cloud

                    // The check uses only the first kept confidence, so either all native entries
                    // stay or none do.
                    if (confTmp != null && confTmp[0] < confidenceThreshold) {
                        nativeTmp = null;
                        confTmp = null;
                    }
                    // 多结果格式化进入fuse
                    if (nativeTmp != null && confTmp != null && semantics != null) {
                        for (int i = 0; i < nativeTmp.length; i++) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("input", nativeTmp[i]);
                            // semantics must have at least as many items as nativeTmp; otherwise
                            // get throws JSONException, and the catch below leaves "result" unset.
                            jsonObject.put("semantics", semantics.get(i));
                            jsonObject.put("conf", confTmp[i]);
                            jsonObject.put("source", "native");
                            fuse.put(jsonObject);
                        }
                    }
                    if (cloudResult != null) {
                        ResultParser cloudParser = new ResultParser(
                                cloudResult.getData().toString());
                        JSONObject jo = new JSONObject();
                        jo.put("input", cloudParser.getInput());
                        jo.put("semantics", cloudParser.getSemantics());
                        jo.put("conf", cloudParser.getConf());
                        jo.put("source", "cloud");

                        fuse.put(jo);

                    }

                    // An empty fuse list is written as an empty string, not as an empty array.
                    if (fuse.length() == 0) {// 格式化处理
                        resultJson.put("fuse", "");
                    } else {
                        resultJson.put("fuse", fuse);
                    }
                }
                json.put("result", resultJson);

            } catch (JSONException e) {
                // A JSON failure is only printed; the partly built json is still passed to the
                // engine and returned.
                e.printStackTrace();
            }

            byte[] b = json.toString().getBytes();
            // A return of -1 is only logged; the result below is built either way.
            int code = AIEngine.aiengine_opt(localEngine.getHandle(), 7, b, b.length);
            if (code == -1) {
                FileLogger.warn(TAG, "upload merge result failed");
            }

            result = new AIResult();
            result.setFinal(true);
            result.setRecordId(recordId);
            result.setTimestamp(System.currentTimeMillis());
            result.setData(json);
            result.setResultType(RecFlags.TYPE_JSON);

            // Only this path clears the stored results, so the next round starts without old data.
            nativeResult = null;
            cloudResult = null;
        }

        return result;
    }

    /**
     * 创建录音机并开始录音
     */
    static Recorder createRecorder(EngineController controller) {
        AudioSampleRate audioConfig = controller.speechParams.getAudioFormat();
        Recorder newRecorder;
        // Interrupted params get a SimulatedRecorder built from the params; otherwise a live
        // AudioRecordThread is created with the audio format, frame length and timeout.
        if (controller.speechParams.isInterrupted()) {
            newRecorder = SimulatedRecorder.create(controller.speechParams);
        } else {
            newRecorder = AudioRecordThread.create(audioConfig, controller.speechParams.getFrameMs(),
                    controller.speechParams.getTimeout());
        }
        // The listener is set and recorderReleased cleared before startRecording, so an early
        // onRecordFinished from this recording cannot be missed or undone by a later reset.
        newRecorder.setListener(controller);
        controller.recorderReleased = false;
        newRecorder.startRecording();
        return newRecorder;
    }

    static void cancelTimeoutTask(EngineController controller) {
        if (controller.timeoutTask != null) {
            controller.timeoutTask.cancel();
        }
    }

    /**
     * 停止录音并等待录音机释放
     */
    static void stopRecorder(EngineController controller) {
        // Blocks the calling thread for up to 4.5 s on msgHandler's monitor until onRecordFinished
        // calls notifyAll, unless the recorder was already released. The recorder reference is
        // cleared before the wait. An elapsed time of 4500 ms or more is logged as a timeout.
        if (controller.recorder != null && controller.recorder.isRecording()) {
            FileLogger.debug(TAG, "detect recording , stop recorder!");
            controller.recorder.stopRecording();
            controller.recorder = null;
            synchronized (controller.msgHandler) {
                long startTime = System.currentTimeMillis();
                synchronized (controller.msgHandler) {
                    try {
                        if (!controller.recorderReleased) {
                            controller.msgHandler.wait(4500L);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (System.currentTimeMillis() - startTime >= 4500L) {
                    FileLogger.warn(TAG, "wait recorder release timeout !");
                }
            }
        }
    }

    /**
     * 清除待处理的消息
     */
    static void clearMessages(EngineController controller) {
        // Only queued messages whose category is -1 are removed; messages of any other category
        // stay in the queue.
        for (EngineMessage msg : EngineMessage.values()) {
            if (msg.getCategory() == -1 && controller.msgHandler.hasMessages(msg.code)) {
                controller.msgHandler.removeMessages(msg.code);
                FileLogger.info(TAG, "clear message: " + msg.name());
            }
        }
    }

    static void cancelDelayTask(EngineController controller) {
        if (controller.delayTask != null) {
            controller.delayTask.cancel();
        }
    }

    static void clearResults(EngineController controller) {
        controller.nativeResult = null;
        controller.cloudResult = null;
    }

    /**
     * delayTask is always replaced by a new NoSpeechTimeoutTask, but it is scheduled only when
     * noSpeechTimeout is above 0; an IllegalStateException from schedule is printed and ignored.
     */
    static void scheduleDelayTask(EngineController controller) {
        if (controller.delayTask != null) {
            controller.delayTask.cancel();
        }
        controller.delayTask = new NoSpeechTimeoutTask(controller);
        try {
            if (controller.speechParams.getNoSpeechTimeout() > 0) {
                SharedTimer.getInstance().schedule(controller.delayTask, controller.speechParams.getNoSpeechTimeout());
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same replace-then-schedule pattern for CloudTimeoutTask, with timeoutMs as the delay and no
     * check for 0.
     */
    static void scheduleTimeoutTask(EngineController controller) {
        if (controller.timeoutTask != null) {
            controller.timeoutTask.cancel();
        }
        controller.timeoutTask = new CloudTimeoutTask(controller);
        try {
            SharedTimer.getInstance().schedule(controller.timeoutTask, controller.timeoutMs);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询本地引擎指定选项信息
     *
     * @param option 查询的选项
     */
    public final String queryLocalEngine(int option) {

        return localEngine.getOption(option);
    }

    @Override
    public final void onRecordStarted() {
        Message.obtain(msgHandler, EngineMessage.MSG_RECORD_START.getCode()).sendToTarget();
    }

    @Override
    public final void onVolumeChanged(float volume) {
        // The float is boxed into the message's obj for the handler to read.
        Message.obtain(msgHandler, EngineMessage.MSG_VOLUME_CHANGED.getCode(), volume).sendToTarget();
    }

    /**
     * 设置超时时间
     *
     */
    public final void setTimeout(long timeout) {
        timeoutMs = timeout;
    }

    @Override
    public final void onRecordError(AIError error) {
        Message.obtain(msgHandler, EngineMessage.MSG_ERROR.getCode(), error).sendToTarget();
    }

    /**
     * 初始化,指定外部监听器listener，应用类型参数appConfig，引擎类型参数engineConfig
     */
    public final void init(EngineListener listener, EngineConfig appConfig, EngineConfig engineConfig) {
        this.listener = listener;
        this.appConfig = appConfig;
        this.engineConfig = engineConfig;
        this.context = appConfig.getContext();
        // A null context is only logged; the getMainLooper call below then throws
        // NullPointerException.
        if (context == null){
            FileLogger.error("QuavaDor Error", "context equaling null is not allowed !!!!");
        }
        this.vadHelper = new VadResultParser(this);
        this.errorChecker = new JsonUtils();

        // 调试异步消息监听
        HandlerThread handlerThread = null;
        Looper lp = null;
        // Debug mode gives this controller its own message thread named after the user id;
        // otherwise it uses the looper of SdkThreadHolder's thread.
        if (this.appConfig.isDebug()) {
            handlerThread = new HandlerThread(this.appConfig.getUserId() + " msg handle th");
            handlerThread.start();// 在此线程循环调用,
            lp = handlerThread.getLooper();
        } else {
            lp = SdkThreadHolder.getThread().getLooper();
        }
        // msgHandler must exist before any recorder, VAD or engine callback posts to it; MSG_NEW
        // below is the first message queued.
        msgHandler = new EngineHandler(this, lp);

        // 是否新增handlerthread用来传递msg
        boolean separateLooper = DeviceInfo.needsCallbackThread();
        // Callbacks run on the main looper unless DeviceInfo.needsCallbackThread() asks for a
        // dedicated thread.
        Looper callbackLooper = context.getMainLooper();
        if (separateLooper) {
            HandlerThread callbackHandlerThread = new HandlerThread("handlerThread-SpeechEngine");
            callbackHandlerThread.start();
            callbackLooper = callbackHandlerThread.getLooper();
        }
        callbackHandler = new CallbackHandler(this, callbackLooper);

        // 向异步消息handler传递消息
        Message.obtain(msgHandler, EngineMessage.MSG_NEW.getCode()).sendToTarget();

    }

    /**
     * 开始引擎
     */
    public final void start(RecognizerConfig speechParams, RecognizerConfig secondaryParams) {
        // Both fields are set before MSG_START is posted, because the handler reads them when it
        // handles that message.
        this.speechParams = speechParams;
        this.secondaryParams = secondaryParams;
        Message.obtain(msgHandler, EngineMessage.MSG_START.getCode()).sendToTarget();
    }

    public final void feedText(String grammar) {

        // Grammar bytes go straight to the local engine on the calling thread, not through
        // msgHandler; the call is ignored before the engine exists or when the grammar is empty.
        if (localEngine != null && !TextUtils.isEmpty(grammar)) {

            localEngine.setOption(grammar.getBytes());
        }

    }

    /**
     * 设置是否使用在线引擎
     */
    public final void setCloudEnabled(boolean cloudEnabled) {

        this.cloudEnabled = cloudEnabled;
    }

    @Override
    public final void onRecordData(byte[] data, int size) {
        // 深拷贝(要不data会被覆盖)
        final byte[] audioData = new byte[size];
        System.arraycopy(data, 0, audioData, 0, size);
        Message.obtain(msgHandler, EngineMessage.MSG_RECORD_RECEIVE_DATA.getCode(), audioData)
                .sendToTarget();
    }

    @Override
    public final void onRecordStopped() {
        Message.obtain(msgHandler, EngineMessage.MSG_RECORDER_STOPPED.getCode()).sendToTarget();
    }

    /**
     * 设置置信度阈值,fuse中的merge逻辑会使用此阈值
     */
    public final void setConfidenceThreshold(float f) {
        confidenceThreshold = f;
    }

    @Override
    public final void onRecordFinished() {

        // The flag is set and waiters are woken under msgHandler's monitor, the same lock
        // stopRecorder holds while it checks the flag, so the wait either sees true or is
        // notified.
        synchronized (msgHandler) {
            recorderReleased = true;
            msgHandler.notifyAll();
        }

        Message.obtain(msgHandler, EngineMessage.MSG_RECORDER_RELEASED.getCode()).sendToTarget();
    }

    /**
     * 设置merge阈值
     */
    public final void setMergeThreshold(float f) {
        // Read by fuseResult when it trims the n-best list.
        mergeThreshold = f;
    }

    /**
     * 停止引擎
     */
    public final void stop() {
        Message.obtain(msgHandler, EngineMessage.MSG_STOP.getCode()).sendToTarget();
    }

    @Override
    public final void onSpeechStart() {
        Message.obtain(msgHandler, EngineMessage.MSG_VAD_START.getCode()).sendToTarget();
    }

    @Override
    public final void onVadEnd() {
        Message.obtain(msgHandler, EngineMessage.MSG_VAD_END.getCode()).sendToTarget();

    }

    /**
     * Like stop and release, only posts a message; the handler does the work on msgHandler's
     * looper.
     */
    public final void cancel() {
        Message.obtain(msgHandler, EngineMessage.MSG_CANCEL.getCode()).sendToTarget();
    }

    public final void release() {
        Message.obtain(msgHandler, EngineMessage.MSG_RELEASE.getCode()).sendToTarget();
    }

    // 0:成功 -1：失败
    @Override
    public int run(byte[] id, int type, byte[] data, int size) {

        String recordId = new String(id).trim();

        // The payload is copied because the result is posted and read later on msgHandler's
        // thread, while data belongs to the caller.
        byte[] msg = new byte[size];
        System.arraycopy(data, 0, msg, 0, size);

        synchronized (recordIds) {
            // The id is checked against all stored values, so a callback from any engine started
            // through startEngine passes.
            if (!recordIds.containsValue(recordId)) {
                FileLogger.warn(TAG, "recordid not found in engineId-recordId-hashmap, invalid recordId!");
                return -1;
            }
        }

        // 传入SDK的json数据进行处理
        if (type == RecFlags.TYPE_JSON) {
            FileLogger.debug(TAG, "callback:" + new String(msg).trim());
            // Only when speechParams is enabled does handleJson see the JSON; if it returns true,
            // no result is made.
            if (speechParams.isEnabled()
                    && vadHelper.handleJson(new String(msg))) {
                return -1;
            }
            // 检查json结果是否为错误信息
            if (JsonUtils.isErrorJson(new String(msg))) {
                Message.obtain(msgHandler,
                                EngineMessage.MSG_ERROR.getCode(),
                                new AIError(DeviceInfo.bytesToString(msg), recordId))
                        .sendToTarget();
                return -1;
            }
        }

        AIResult result = AIResult.create(type, recordId, msg);

        // A TYPE_JSON result is final when eof is 1. A TYPE_BINARY result is final when its size is 0.
        if (type == RecFlags.TYPE_JSON) {
            ResultParser parser = new ResultParser(result.getData().toString());
            result.setFinal(parser.getEof() == 1);
        } else if (type == RecFlags.TYPE_BINARY) {
            result.setFinal(size == 0);
        } else {
            return -1;
        }

        // An id that matches neither engine's entry posts nothing but still returns 0.
        synchronized (recordIds) {
            // localEngine must be non-null here, since its handle is read on every routed result.
            if (TextUtils.equals(recordId, (CharSequence) recordIds.get(localEngine.getHandle()))) {
                Message.obtain(msgHandler, EngineMessage.MSG_LOCAL_RESULT.getCode(), result).sendToTarget();
            } else if (cloudEngine != null
                    && TextUtils.equals(recordId, (CharSequence) recordIds.get(cloudEngine.getHandle()))) {
                Message.obtain(msgHandler, EngineMessage.MSG_CLOUD_RESULT.getCode(), result).sendToTarget();

            }
        }

        FileLogger.info(TAG, result.getData().toString());
        return 0;

    }
}
