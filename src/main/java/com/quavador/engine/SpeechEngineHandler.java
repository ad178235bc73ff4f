/*
 * Requests from SpeechEngine, recorder events and native engine callbacks all reach this handler
 * as SpeechEngineMessage codes. Each code is checked against engine.state, applied to the engine's
 * fields, and reported to engine.callbackHandler as a MessageType message. With isRecording() set,
 * a session starts straight in aiEngine.start(). Otherwise a Recorder's MSG_RECORD_START begins
 * it, and its buffers arrive as MSG_RECORD_RECEIVE_DATA. Each path that ends a session repeats the
 * same steps in order: cancel or stop the native engine, stop the recorder and wait for its
 * release, purge kind -1 messages, and set NEWED.
 */
package com.quavador.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavador.AIEngine;
import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.audio.AudioRecordThread;
import com.quavador.audio.Recorder;
import com.quavador.audio.SimulatedRecorder;
import com.quavador.common.DeviceInfo;
import com.quavador.common.FileLogger;
import com.quavador.common.SharedTimer;

/**
 * Handles every engine message on one looper thread, so state, recorder and timeoutTask are
 * touched only here. recordIdTypes is the one map also read by the native callback, and it is
 * locked for that. MSG_NEW moves IDLE to NEWED. MSG_START moves NEWED to RUNNING or STOPPED.
 * Cancel, error, a final result or a wakeup end return to NEWED, and MSG_RELEASE returns to IDLE.
 * A message arriving in a state that does not accept it is only logged.
 */
final class SpeechEngineHandler extends Handler{
    /**
     * The owning engine. All session state lives in its fields, and this handler reads and writes
     * them directly.
     */
    private SpeechEngine engine;

     SpeechEngineHandler(SpeechEngine speechEngine, Looper looper) {
        super(looper);
        this.engine = speechEngine;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The base Handler implementation does nothing, so every message is handled only by the
        // switch below.
        super.handleMessage(msg);
        // A constant that has no case in the switch changes nothing and only shows up in the logs.
        SpeechEngineMessage type = SpeechEngineMessage.fromCode(msg.what);

        // Audio buffers and volume arrive continuously, so they are left out of the per-message
        // log.
        if (type != SpeechEngineMessage.MSG_RECORD_RECEIVE_DATA && type != SpeechEngineMessage.MSG_VOLUME_CHANGED) {
            FileLogger.debug(SpeechEngine.TAG, ">>>>>>Event: "+type.name());
            FileLogger.debug(SpeechEngine.TAG, "[Current]:" + engine.state.name());
        }

        switch (type) {
            // MSG_NEW builds the native engine. In any state but IDLE it is only logged, so a
            // second MSG_NEW never replaces a live engine.
            case MSG_NEW:
                // ret stays -1 unless the VAD resources were prepared and create() returned a
                // non-zero handle. MSG_INIT carries ret either way, and state becomes NEWED only
                // on 0.
                if (engine.state == RecognizerState.STATE_IDLE) {
                    // A fresh AIEngine object is made for every accepted MSG_NEW. It has no native
                    // handle until create() is called.
                    engine.aiEngine = new AIEngine();  // 初始化AIEngine
                    int ret = -1;

                    // With no config, create() is never called. ret stays -1, MSG_INIT reports
                    // failure, and the state stays IDLE.
                    if (engine.engineConfig != null) {
                        String[] pkgNames = engine.engineConfig.getPkgNames();
                        if (pkgNames != null && pkgNames.length > 0) {
                            // The return of copyAsset is not checked here. An asset already copied
                            // at this app version is skipped inside copyAsset itself.
                            for (String pkgName : pkgNames) {
                                DeviceInfo.copyAsset(engine.context, pkgName);
                            }
                        }

                        // vadReady starts true, so a config without VAD goes straight to create().
                        boolean vadReady = true;
                        if (engine.engineConfig.isVadEnabled()) {
                            // Only -1 from copyResource counts as failure. Any other value lets
                            // creation go on.
                            int vadRet = engine.engineConfig.getVadConfig().copyResource(engine.context);
                            // This MSG_ERROR is handled while still IDLE, so it goes straight to
                            // the callback without cleanup.
                            if (vadRet == -1) {
                                Message vadmessage = Message.obtain(engine.engineHandler,
                                        SpeechEngineMessage.MSG_ERROR.getCode(), new AIError(70912,
                                                "VAD资源准备失败，请检查是否存放在assets目录下"));
                                // This also skips create(), so ret stays -1. MSG_INIT is sent to
                                // the callback handler before this queued error is handled, so the
                                // callback sees MSG_INIT with -1 first and then the error.
                                vadmessage.sendToTarget();
                                vadReady = false;
                            }
                        }
                        if (vadReady) {
                            // A provision failure posts MSG_ERROR, but creation below still runs.
                            // If the engine then reaches NEWED, that error is only logged, because
                            // MSG_ERROR in NEWED is not forwarded. If it stays IDLE, the error is
                            // forwarded.
                            engine.prepareProvision(engine.engineConfig, engine.aiEngine);

                            String config = engine.engineConfig == null ? null : engine.engineConfig.toString();
                            FileLogger.info(SpeechEngine.TAG, "config" + config);

                            // create() gets the config string and the app context. The handle it
                            // returns is only tested against 0.
                            long instance = engine.aiEngine.create(config, engine.context);
                            FileLogger.debug(SpeechEngine.TAG, "AIEngine create return " + instance + ".");
                            ret = (instance != 0L) ? 0 : -1;
                        }
                    }

                    // Only a non-zero handle leaves IDLE. For example, if create() returns 0 the
                    // state stays IDLE, and a later MSG_START is logged as invalid and ignored.
                    if (ret == 0) {
                        engine.state = RecognizerState.STATE_NEWED;
                    }

                    // ret travels as obj, boxed to an Integer: 0 on success, -1 on any failure
                    // above.
                    Message initMsg = Message.obtain(engine.callbackHandler, MessageType.MSG_INIT.getCode(), ret);
                    initMsg.sendToTarget();
                } else {
                    FileLogger.warn(SpeechEngine.TAG, "Invalid State："+engine.state.name() + " when MSG: " + type.name());
                }

                break;
            case MSG_START:
                // Only NEWED may start. A start while running or stopped is logged and ignored
                // until a cancel, an error or a final result returns to NEWED.
                if (engine.state == RecognizerState.STATE_NEWED) {
                    if (engine.speechParams.isEnabled()) {
                        // RUNNING is set before anything starts, so callbacks and a MSG_ERROR from
                        // a failed start are accepted.
                        engine.state = RecognizerState.STATE_RUNNING;
                        // start ai engine recording
                        Recorder recorder = null;
                        // With isRecording(), the engine is started here directly and no Recorder
                        // is created. Otherwise a Recorder is started, and aiEngine.start() waits
                        // for MSG_RECORD_START.
                        if (engine.speechParams.isRecording()) {
                            boolean isLocalProcess = engine.speechParams
                                    .getVadResource().equals(
                                            "native");

                            // An empty app id is replaced by the device id. Device params are
                            // added only when the VAD resource is not "native".
                            if (engine.speechParams.getAppId().equals(""))
                                engine.speechParams.setAppId(DeviceInfo
                                        .getDeviceId(engine.context));
                            if (!isLocalProcess) {
                                if (engine.speechParams.isEnabled()) {
                                    engine.speechParams
                                            .setExtraInfo(DeviceInfo
                                                    .getDeviceParams(engine.context));
                                }
                            }
                            // The params are serialised after the app id and extra info are set,
                            // so both are in the JSON passed to start().
                            String paramsJson = engine.speechParams.toString();

                            FileLogger.info(SpeechEngine.TAG, "SpeechParams:\t"+paramsJson);
                            String id;
                            // start() and the put share the lock that run() uses, so a callback
                            // for this id never finds it unmapped. A null id posts MSG_ERROR, and
                            // with state RUNNING that error cancels and returns to NEWED.
                            synchronized (engine.recordIdTypes) {
                                // The engine itself is passed as the native callback target for
                                // this session.
                                id = engine.aiEngine.start(paramsJson,
                                        engine);
                                if (id == null)
                                    Message.obtain(engine.engineHandler,
                                            SpeechEngineMessage.MSG_ERROR.getCode(),
                                            new AIError(
                                                    70902,
                                                    "无法启动语音引擎!")).sendToTarget();
                                else {
                                    // Each session id maps to the params' name. The native
                                    // callback reads this map under the same lock.
                                    engine.recordIdTypes.put(id,
                                            engine.speechParams.getName());
                                }
                            }

                        } else {
                            // isInterrupted() selects the simulated recorder. Otherwise a real
                            // AudioRecordThread is created with the format, rate and timeout from
                            // the params.
                            if (engine.speechParams.isInterrupted()) {
                                recorder = SimulatedRecorder.create(engine.speechParams);
                            } else {
                                recorder = AudioRecordThread.create(
                                        engine.speechParams.getAudioFormat(),
                                        engine.speechParams.getFrameMs(),
                                        engine.speechParams.getTimeout());
                            }
                            // The listener is set before startRecording, so the recorder's first
                            // events already have a target.
                            recorder.setListener(engine);
                            // The flag is reset for each new recorder. The teardown waits below
                            // skip waiting once it is true.
                            engine.recorderReleased = false;
                            recorder.startRecording();
                            // Stored after starting, so later stop, cancel, error and result
                            // messages can find this recorder and stop it.
                            engine.recorder = recorder;
                        }
                    } else {
                        // This branch runs when isEnabled() is false. The same app id and params
                        // preparation as the recording path runs, and then start() is called under
                        // the lock.
                        boolean isLocalProcess = engine.speechParams
                                .getVadResource().equals(
                                        "native");

                        if (engine.speechParams.getAppId().equals(""))
                            engine.speechParams.setAppId(DeviceInfo
                                    .getDeviceId(engine.context));
                        if (!isLocalProcess) {
                            if (engine.speechParams.isEnabled()) {
                                engine.speechParams
                                        .setExtraInfo(DeviceInfo
                                                .getDeviceParams(engine.context));
                            }
                        }
                        String paramsJson = engine.speechParams.toString();

                        FileLogger.info(SpeechEngine.TAG, "SpeechParams:\t"+paramsJson);
                        String id;
                        synchronized (engine.recordIdTypes) {
                            id = engine.aiEngine.start(paramsJson,
                                    engine);
                            if (id == null)
                                Message.obtain(engine.engineHandler,
                                        SpeechEngineMessage.MSG_ERROR.getCode(),
                                        new AIError(
                                                70902,
                                                "无法启动语音引擎!")).sendToTarget();
                            else {
                                engine.recordIdTypes.put(id,
                                        engine.speechParams.getName());
                            }
                        }

                        // Without audio input, the engine is started and stopped at once and left
                        // STOPPED. Results are still handled, because MSG_AIENGINE_RESULT is
                        // accepted in STOPPED.
                        if (engine.aiEngine != null) {
                            engine.aiEngine.stop();
                        }
                        engine.state = RecognizerState.STATE_STOPPED;
                    }
                } else {
                    FileLogger.warn(SpeechEngine.TAG, "Invalid State："+engine.state.name() + " when MSG: "+ type.name());
                }

                break;
            case MSG_CANCEL:
                // Cancel is accepted in NEWED as well. There it only clears the map, purges stale
                // messages and keeps NEWED.
                if (engine.state == RecognizerState.STATE_RUNNING
                        || engine.state == RecognizerState.STATE_STOPPED
                        || engine.state == RecognizerState.STATE_NEWED) {

                    if (engine.aiEngine != null) {
                        engine.aiEngine.cancel();
                    }
                    // Clearing the map makes late native callbacks for the cancelled ids return
                    // -1.
                    engine.recordIdTypes.clear();

                    // Only a recorder that is still recording is stopped and nulled. A recorder
                    // that has already stopped is left in the field.
                    if (engine.recorder != null
                            && engine.recorder.isRecording()) {
                        FileLogger.debug(SpeechEngine.TAG, "detect recording , stop recorder!");

                        // Nulled before waiting, so later messages find no recorder to stop.
                        engine.recorder.stopRecording();
                        engine.recorder = null;

                        // Blocks the engine looper for up to 4500 ms until onRecordFinished()
                        // calls notifyAll on this handler, unless the recorder was already
                        // released; wait() releases the monitor meanwhile. On timeout only a
                        // warning is logged and the cancel goes on. The same wait follows every
                        // stopRecording() in this class.
                        synchronized (engine.engineHandler) {
                            long before = System.currentTimeMillis();
                            // The monitor is reentrant, so this inner block on the same handler
                            // takes it again without blocking.
                            synchronized (engine.engineHandler) {
                                try {
                                    // If the recorder has already released, the wait is skipped
                                    // and the elapsed time stays near zero.
                                    if (!engine.recorderReleased)
                                        engine.engineHandler.wait(4500L);
                                } catch (InterruptedException e) {
                                    // An interrupt ends the wait early. It is printed, and the
                                    // cancel goes on.
                                    e.printStackTrace();
                                }
                            }
                            long after = System.currentTimeMillis();
                            // For example, before 1000 and after 5500 give 4500, which is logged
                            // as a timeout. A notify after 300 ms gives 300 and no log.
                            if (after - before >= 4500L) {
                                FileLogger.warn(SpeechEngine.TAG, "wait recorder release timeout !");
                            }
                        }
                    }

                    // Drops queued messages of kind -1 so events from the ended session are not
                    // handled in the NEWED state.
                    for (SpeechEngineMessage t : SpeechEngineMessage.values()) {
                        // hasMessages guards the removal so that the log names only the codes that
                        // were really cleared.
                        if (t.getKind() == -1 && engine.engineHandler.hasMessages(t.code)) {
                            engine.engineHandler.removeMessages(t.code);
                            FileLogger.info(SpeechEngine.TAG, "clear message: "+t.name());
                        }
                    }
                    engine.state = RecognizerState.STATE_NEWED;

                } else {
                    FileLogger.warn(SpeechEngine.TAG, "Invalid State："+engine.state.name() + " when MSG: "+ type.name());
                }

                break;
            case MSG_ERROR:
                // In IDLE the error is forwarded without cleanup. In RUNNING or STOPPED the
                // session is torn down and reset to NEWED before forwarding. In NEWED the break
                // skips forwarding, so the error is only logged.
                if (engine.state != RecognizerState.STATE_IDLE) {
                    if (engine.state == RecognizerState.STATE_RUNNING
                            || engine.state == RecognizerState.STATE_STOPPED) {
                        // The teardown here matches MSG_CANCEL step for step. The only difference
                        // is that the error is forwarded afterwards.
                        if (engine.aiEngine != null) {
                            engine.aiEngine.cancel();
                        }
                        engine.recordIdTypes.clear();
                        if (engine.recorder != null
                                && engine.recorder.isRecording()) {
                            FileLogger.debug(SpeechEngine.TAG, "detect recording , stop recorder!");
                            engine.recorder.stopRecording();
                            engine.recorder = null;
                            synchronized (engine.engineHandler) {
                                long before = System.currentTimeMillis();
                                synchronized (engine.engineHandler) {
                                    try {
                                        if (!engine.recorderReleased)
                                            engine.engineHandler.wait(4500L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                long after = System.currentTimeMillis();
                                if (after - before >= 4500L) {
                                    FileLogger.warn(SpeechEngine.TAG, "wait recorder release timeout !");
                                }
                            }
                        }

                        for (SpeechEngineMessage t : SpeechEngineMessage.values()) {
                            if (t.getKind() == -1 && engine.engineHandler.hasMessages(t.code)) {
                                engine.engineHandler.removeMessages(t.code);
                                FileLogger.info(SpeechEngine.TAG, "clear message: "+t.name());
                            }
                        }
                        engine.state = RecognizerState.STATE_NEWED;

                    } else {
                        FileLogger.warn(SpeechEngine.TAG, "Invalid State："+engine.state.name() + " when MSG: "+ type.name());
                        break;
                    }
                }
                // The error object is passed on as is. The ones posted in this class are AIError
                // instances with a code and a message.
                Message errorMsg = Message.obtain(engine.callbackHandler,
                        MessageType.MSG_ERROR.getCode(), msg.obj);
                errorMsg.sendToTarget();

                break;
            case MSG_STOP:
                // A stop in STOPPED, NEWED or IDLE is only logged.
                if (engine.state == RecognizerState.STATE_RUNNING) {
                    if (engine.recorder != null
                            && engine.recorder.isRecording()) {
                        FileLogger.debug(SpeechEngine.TAG, "detect recording , stop recorder!");
                        // Unlike cancel, stop leaves recordIdTypes and queued messages in place.
                        // Results of this session can still arrive and be forwarded.
                        engine.recorder.stopRecording();
                        engine.recorder = null;
                        synchronized (engine.engineHandler) {
                            long before = System.currentTimeMillis();
                            synchronized (engine.engineHandler) {
                                try {
                                    if (!engine.recorderReleased)
                                        engine.engineHandler.wait(4500L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            long after = System.currentTimeMillis();
                            if (after - before >= 4500L) {
                                FileLogger.warn(SpeechEngine.TAG, "wait recorder release timeout !");
                            }
                        }
                    }
                    // Only the isRecording() path changes state here. With a Recorder, the state
                    // stays RUNNING until the recorder posts MSG_RECORDER_STOPPED, which then
                    // stops the engine.
                    if (engine.speechParams.isRecording()) {
                        engine.state = RecognizerState.STATE_STOPPED;

                        if (engine.aiEngine != null) {
                            // stop() ends the input only. Results are still accepted in STOPPED
                            // until a final one resets to NEWED.
                            engine.aiEngine.stop();
                        }
                    }

                } else {
                    FileLogger.warn(SpeechEngine.TAG, "Invalid State："+engine.state.name() + " when MSG: "+ type.name());
                }
                break;
            case MSG_RELEASE:
                if (engine.state != RecognizerState.STATE_IDLE) {
                    if (engine.state == RecognizerState.STATE_RUNNING) {
                        // Any non-IDLE state may release, but the recorder is stopped only when
                        // RUNNING.
                        if (engine.recorder != null
                                && engine.recorder.isRecording()) {
                            FileLogger.debug(SpeechEngine.TAG, "detect recording , stop recorder!");
                            engine.recorder.stopRecording();
                            engine.recorder = null;
                            synchronized (engine.engineHandler) {
                                long before = System.currentTimeMillis();
                                synchronized (engine.engineHandler) {
                                    try {
                                        if (!engine.recorderReleased)
                                            engine.engineHandler.wait(4500L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                long after = System.currentTimeMillis();
                                if (after - before >= 4500L) {
                                    FileLogger.warn(SpeechEngine.TAG, "wait recorder release timeout !");
                                }
                            }
                        }
                    }
                    // The no-speech timer is cancelled so that it cannot fire after the native
                    // engine is deleted.
                    if (engine.timeoutTask != null) {
                        engine.timeoutTask.cancel();
                    }
                    if (engine.aiEngine != null) {
                        // delete() frees the native engine. The AIEngine object stays referenced
                        // until the next MSG_NEW replaces it.
                        engine.aiEngine.delete();
                    }
                    // Once IDLE, only MSG_NEW is accepted. In debug mode the private looper is
                    // then quit, and Android drops messages sent to it afterwards. The shared
                    // looper is left running.
                    engine.state = RecognizerState.STATE_IDLE;

                    // debug模式会创建独立的线程，在退出的时候记得关闭
                    if(engine.engineConfig.isDebug())getLooper().quit();
                } else {
                    FileLogger.warn(SpeechEngine.TAG, "Invalid State："+engine.state.name() + " when MSG: "+ type.name());
                }
                break;
            case MSG_RECORD_START:
                // Posted by the recorder once capture starts. The engine session begins here, so
                // buffers fed by MSG_RECORD_RECEIVE_DATA have a session. Accepted in STOPPED as
                // well as RUNNING.
                if (engine.state == RecognizerState.STATE_RUNNING
                        || engine.state == RecognizerState.STATE_STOPPED) {

                    // On the recorder path the same parameter preparation as in MSG_START runs
                    // here, once capture has begun.
                    boolean isLocalProcess = engine.speechParams
                            .getVadResource().equals(
                                    "native");
                    if (engine.speechParams.getAppId().equals(""))
                        engine.speechParams.setAppId(DeviceInfo
                                .getDeviceId(engine.context));
                    if (!isLocalProcess) {
                        if (engine.speechParams.isEnabled()) {
                            engine.speechParams.setExtraInfo(DeviceInfo
                                    .getDeviceParams(engine.context));
                        }
                    }
                    String paramsJson = engine.speechParams.toString();

                    FileLogger.info(SpeechEngine.TAG, "SpeechParams:\t"+paramsJson);
                    String id;
                    synchronized (engine.recordIdTypes) {
                        id = engine.aiEngine.start(paramsJson, engine);
                        if (id == null)
                            Message.obtain(engine.engineHandler,
                                    SpeechEngineMessage.MSG_ERROR.getCode(),
                                    new AIError(70902,
                                            "无法启动语音引擎!")).sendToTarget();
                        else {
                            engine.recordIdTypes.put(id,
                                    engine.speechParams.getName());
                        }
                    }

                    // The no-speech timer runs only with VAD enabled and a positive timeout. Any
                    // old task is cancelled first, so at most one is pending. An
                    // IllegalStateException from scheduling is only logged.
                    if (engine.speechParams.isVadEnable()) {
                        if (engine.timeoutTask != null) {
                            engine.timeoutTask.cancel();
                        }
                        // A new task is built for every session, even when it will not be
                        // scheduled. For example, a timeout of 0 builds the task but schedules
                        // nothing.
                        engine.timeoutTask = new SpeechEngineNoSpeechTimeoutTask(engine);
                        try {
                            if (engine.speechParams.getNoSpeechTimeout() > 0) {
                                SharedTimer.getInstance().schedule(
                                        engine.timeoutTask,
                                        engine.speechParams.getNoSpeechTimeout());
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    // Ready is reported even if start() returned null; the queued MSG_ERROR
                    // follows it.
                    Message readyMsg = Message.obtain(engine.callbackHandler,
                            MessageType.MSG_READY_FOR_SPEECH.getCode());
                    readyMsg.sendToTarget();
                } else {
                    FileLogger.warn(SpeechEngine.TAG, "Invalid State："+engine.state.name() + " when MSG: "+ type.name());
                }

                break;
            case MSG_RECORD_RECEIVE_DATA:
                // Buffers arriving outside RUNNING are dropped with a warning. The same array is
                // fed to the engine and passed to the callback.
                if (engine.state == RecognizerState.STATE_RUNNING) {
                    if (engine.aiEngine != null) {
                        engine.aiEngine.feed((byte[]) msg.obj);
                    }
                    // Each buffer is forwarded as MSG_BUFFER_RECEIVED right after feed(), so the
                    // callback sees buffers in the order they were fed.
                    Message bufferMsg = Message.obtain(engine.callbackHandler,
                            MessageType.MSG_BUFFER_RECEIVED.getCode(),
                            msg.obj);
                    bufferMsg.sendToTarget();
                } else {
                    FileLogger.warn(SpeechEngine.TAG, "Invalid State："+engine.state.name() + " when MSG: "+ type.name());
                }

                break;
            case MSG_RECORDER_STOPPED:
                // Moves RUNNING to STOPPED and ends the engine's input. In any other state this is
                // only logged.
                if (engine.state == RecognizerState.STATE_RUNNING) {
                    engine.state = RecognizerState.STATE_STOPPED;
                    if (engine.aiEngine != null) {
                        engine.aiEngine.stop();
                    }
                } else {
                    FileLogger.warn(SpeechEngine.TAG, "Invalid State："+engine.state.name() + " when MSG: "+ type.name());
                }
                break;
            case MSG_RECORDER_RELEASED:
                // There is no state check here: the no-speech timer is cancelled and the release
                // is reported in every state.
                if (engine.timeoutTask != null) {
                    engine.timeoutTask.cancel();
                }
                Message releaseMsg = Message.obtain(engine.callbackHandler,
                        MessageType.MSG_RECORED_RELEASED.getCode());
                // The callback gets this message with no payload.
                releaseMsg.sendToTarget();
                break;
            // All three VAD-start variants lead to the same beginning-of-speech callback.
            case MSG_WAKEUP_VAD_START:
            case MSG_WAKEUP_REC_VAD_START:
            case MSG_VAD_START:
                //VAD回调
                if (engine.state == RecognizerState.STATE_RUNNING) {
                    // Speech has begun, so the no-speech timer must not fire.
                    if (engine.timeoutTask != null) {
                        engine.timeoutTask.cancel();
                    }
                    Message bosMsg = Message.obtain(engine.callbackHandler,
                            MessageType.MSG_BEGINNING_OF_SPEECH.getCode());
                    bosMsg.sendToTarget();
                } else {
                    FileLogger.warn(SpeechEngine.TAG, "Invalid State："+engine.state.name() + " when MSG: "+ type.name());
                }
                break;
            case MSG_VAD_END:
                if (engine.state == RecognizerState.STATE_RUNNING) {
                    // With server VAD the recorder is stopped, but the state stays RUNNING and the
                    // engine is not stopped here. End of speech is reported in both cases.
                    boolean serverVad = engine.speechParams.isVadEnable();
                    // Without server VAD the recorder keeps running after this message, and only
                    // the callback is sent.
                    if (serverVad) {
                        if (engine.recorder != null && engine.recorder.isRecording()) {
                            FileLogger.debug(SpeechEngine.TAG, "detect recording , stop recorder!");
                            engine.recorder.stopRecording();
                            engine.recorder = null;
                            synchronized (engine.engineHandler) {
                                long before = System.currentTimeMillis();
                                synchronized (engine.engineHandler) {
                                    try {
                                        if (!engine.recorderReleased)
                                            engine.engineHandler.wait(4500L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                long after = System.currentTimeMillis();
                                if (after - before >= 4500L) {
                                    FileLogger.warn(SpeechEngine.TAG, "wait recorder release timeout !");
                                }
                            }
                        }
                    }
                    Message eosMsg = Message.obtain(engine.callbackHandler,
                            MessageType.MSG_END_OF_SPEECH.getCode());
                    eosMsg.sendToTarget();
                } else {
                    FileLogger.warn(SpeechEngine.TAG, "Invalid State："+engine.state.name() + " when MSG: "+ type.name());
                }
                break;
            // Both wakeup VAD-end variants share this handling.
            case MSG_WAKEUP_VAD_END:
            case MSG_WAKEUP_REC_VAD_END:
                if (engine.state == RecognizerState.STATE_RUNNING) {
                   // A missing value counts as end of speech. Only with server VAD does end of
                   // speech cancel the engine, stop the recorder, purge kind -1 messages and
                   // return to NEWED. The end-of-speech callback is sent in every RUNNING case.
                   boolean isEndOfSpeech = msg.obj != null ? (boolean) msg.obj :true;
                    // For example, obj Boolean.FALSE skips the teardown but still reports end of
                    // speech. null or TRUE with server VAD resets to NEWED first.
                    if(isEndOfSpeech){
                        boolean serverVad = engine.speechParams.isVadEnable();
                        if (serverVad) {
                            if (engine.aiEngine != null) {
                                // The order is cancel, then stop the recorder and wait, then
                                // purge, the same steps as MSG_CANCEL.
                                engine.aiEngine.cancel();
                            }
                            if (engine.recorder != null && engine.recorder.isRecording()) {
                                FileLogger.debug(SpeechEngine.TAG, "detect recording , stop recorder!");
                                engine.recorder.stopRecording();
                                engine.recorder = null;
                                synchronized (engine.engineHandler) {
                                    long before = System.currentTimeMillis();
                                    synchronized (engine.engineHandler) {
                                        try {
                                            if (!engine.recorderReleased)
                                                engine.engineHandler.wait(4500L);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    long after = System.currentTimeMillis();
                                    if (after - before >= 4500L) {
                                        FileLogger.warn(SpeechEngine.TAG, "wait recorder release timeout !");
                                    }
                                }
                            }

                            for (SpeechEngineMessage t : SpeechEngineMessage.values()) {
                                if (t.getKind() == -1 && engine.engineHandler.hasMessages(t.code)) {
                                    engine.engineHandler.removeMessages(t.code);
                                    FileLogger.info(SpeechEngine.TAG, "clear message: "+t.name());
                                }
                            }
                            // Once in NEWED, later results of this session are logged as invalid
                            // instead of forwarded.
                            engine.state = RecognizerState.STATE_NEWED;
                        }

                    }
                    // This is sent after any teardown, so by then the state may already be NEWED.
                    Message eosMsg = Message.obtain(engine.callbackHandler,
                            MessageType.MSG_END_OF_SPEECH.getCode());
                    eosMsg.sendToTarget();
                } else {
                    FileLogger.warn(SpeechEngine.TAG, "Invalid State："+engine.state.name() + " when MSG: "+ type.name());
                }
                break;
            case MSG_VOLUME_CHANGED:
                // Outside RUNNING each volume message still logs a warning, even though it is left
                // out of the entry and exit logs.
                if (engine.state == RecognizerState.STATE_RUNNING) {
                    Message volumeMsg = Message.obtain(engine.callbackHandler,
                            MessageType.MSG_RMS_CHANGED.getCode(), msg.obj);
                    volumeMsg.sendToTarget();
                } else {
                    FileLogger.warn(SpeechEngine.TAG, "Invalid State："+engine.state.name() + " when MSG: "+ type.name());
                }
                break;
            case MSG_AIENGINE_RESULT:
                // Results are accepted while RUNNING, and also in STOPPED after the input has
                // ended.
                if (engine.state == RecognizerState.STATE_RUNNING
                        || engine.state == RecognizerState.STATE_STOPPED) {
                    // obj must be an AIResult. Any other type makes the cast throw.
                    AIResult result = (AIResult) msg.obj;
                    Message resultsMsg = Message.obtain(engine.callbackHandler,
                            MessageType.MSG_RESULTS.getCode(), result);
                    resultsMsg.sendToTarget();

                    // Results are forwarded before this check, so the final one reaches the
                    // callback. On a final result, the engine is stopped only if still RUNNING,
                    // since STOPPED has already stopped it. The session then returns to NEWED so
                    // the next start is accepted.
                    if (result.isFinal()) {
                        if (engine.state == RecognizerState.STATE_RUNNING) {
                            if (engine.aiEngine != null) {
                                engine.aiEngine.stop();
                            }
                        }

                        // On the recorder path the recorder may still be capturing when a final
                        // result arrives. It is stopped and waited for before the reset.
                        if (engine.recorder != null
                                && engine.recorder.isRecording()) {
                            FileLogger.debug(SpeechEngine.TAG, "detect recording , stop recorder!");
                            engine.recorder.stopRecording();
                            engine.recorder = null;
                            synchronized (engine.engineHandler) {
                                long before = System.currentTimeMillis();
                                synchronized (engine.engineHandler) {
                                    try {
                                        if (!engine.recorderReleased)
                                            engine.engineHandler.wait(4500L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                long after = System.currentTimeMillis();
                                if (after - before >= 4500L) {
                                    FileLogger.warn(SpeechEngine.TAG, "wait recorder release timeout !");
                                }
                            }
                        }

                        for (SpeechEngineMessage t : SpeechEngineMessage.values()) {
                            if (t.getKind() == -1 && engine.engineHandler.hasMessages(t.code)) {
                                engine.engineHandler.removeMessages(t.code);
                                FileLogger.info(SpeechEngine.TAG, "clear message: "+t.name());
                            }
                        }
                        // NEWED also follows a final result in STOPPED after a start without audio
                        // input, so the next MSG_START is accepted.
                        engine.state = RecognizerState.STATE_NEWED;

                    }

                } else {
                    FileLogger.warn(SpeechEngine.TAG, "Invalid State："+engine.state.name() + " when MSG: "+ type.name());
                }
                break;
            case MSG_WAKEUP_RESULT:
                // Wakeup results are forwarded with no state change.
                if (engine.state == RecognizerState.STATE_RUNNING
                        || engine.state == RecognizerState.STATE_STOPPED) {
                    // Wakeup results go to the same MSG_RESULTS callback as recognition results.
                    // isFinal is not checked here.
                    AIResult result = (AIResult) msg.obj;
                    Message resultsMsg = Message.obtain(engine.callbackHandler,
                            MessageType.MSG_RESULTS.getCode(), result);
                    resultsMsg.sendToTarget();
                } else {
                    FileLogger.warn(SpeechEngine.TAG, "Invalid State："+engine.state.name() + " when MSG: "+ type.name());
                }
                break;
            case MSG_WAKEUP_REC_RESULT:
                if (engine.state == RecognizerState.STATE_RUNNING
                        || engine.state == RecognizerState.STATE_STOPPED) {
                    // The engine is cancelled before forwarding. The session is then torn down and
                    // reset to NEWED, the same as for a final result.
                    engine.aiEngine.cancel();

                    AIResult result = (AIResult) msg.obj;
                    Message resultsMsg = Message.obtain(engine.callbackHandler,
                            MessageType.MSG_RESULTS.getCode(), result);
                    // The result is forwarded after the cancel, but before the recorder is stopped
                    // and messages are purged.
                    resultsMsg.sendToTarget();

                    if (engine.recorder != null
                            && engine.recorder.isRecording()) {
                        FileLogger.debug(SpeechEngine.TAG, "detect recording , stop recorder!");
                        engine.recorder.stopRecording();
                        engine.recorder = null;
                        synchronized (engine.engineHandler) {
                            long before = System.currentTimeMillis();
                            synchronized (engine.engineHandler) {
                                try {
                                    if (!engine.recorderReleased)
                                        engine.engineHandler.wait(4500L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            long after = System.currentTimeMillis();
                            if (after - before >= 4500L) {
                                FileLogger.warn(SpeechEngine.TAG, "wait recorder release timeout !");
                            }
                        }
                    }

                    for (SpeechEngineMessage t : SpeechEngineMessage.values()) {
                        if (t.getKind() == -1 && engine.engineHandler.hasMessages(t.code)) {
                            engine.engineHandler.removeMessages(t.code);
                            FileLogger.info(SpeechEngine.TAG, "clear message: "+t.name());
                        }
                    }
                    engine.state = RecognizerState.STATE_NEWED;
                } else {
                    FileLogger.warn(SpeechEngine.TAG, "Invalid State："+engine.state.name() + " when MSG: "+ type.name());
                }
                break;
        }

        // Pairs with the entry log to show the state after each message.
        if (type != SpeechEngineMessage.MSG_RECORD_RECEIVE_DATA && type != SpeechEngineMessage.MSG_VOLUME_CHANGED) {
            FileLogger.debug(SpeechEngine.TAG, "[Next]:\t"+engine.state.name());
        }
    }

}
