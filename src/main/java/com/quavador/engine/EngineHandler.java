/*
 * Runs the engine's state machine on the looper passed in, checking each EngineMessage against
 * engine.state, only logging those that arrive in the wrong state and otherwise updating
 * EngineController fields and posting listener events to callbackHandler. A session goes IDLE to
 * NEWED on MSG_NEW, NEWED to RUNNING on MSG_START, RUNNING to STOPPED when recording stops or a
 * cloud result arrives, and back to NEWED on merge, cancel or error; MSG_RELEASE returns it to
 * IDLE. Local and cloud results wait in nativeResult and cloudResult until MSG_MERGE_RESULT fuses
 * them. The cloudStopped flag and the cloud timeout let the local result go out alone when the
 * cloud side fails or is too slow.
 */
package com.quavador.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavador.AIEngine;
import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.EngineConfig;
import com.quavador.common.FileLogger;
import com.quavador.common.ResultParser;

/**
 * State changes made by this class run only on the looper's thread, one message at a time.
 */
final class EngineHandler extends Handler {
	private EngineController engine;

	EngineHandler(EngineController engine, Looper looper) {
		super(looper);
		this.engine = engine;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		EngineMessage event = EngineMessage.fromCode(msg.what);
		AIError aiError = null;

		if (EngineController.shouldLog(event)) {
			FileLogger.debug(EngineController.TAG, "***Event: "
					+ event.name());
			FileLogger.debug(EngineController.TAG, "Current:"
					+ engine.state.name());
		}

		switch (event) {
		case MSG_NEW:
			if (engine.state != EngineState.STATE_IDLE) {
				EngineController.logInvalidState(engine, event);
				break;
			}
			// cloudEngine stays null unless cloud is enabled. createEngines gets configs and engines
			// paired by array index.
			if (engine.cloudEnabled) {
				engine.cloudEngine = new AIEngine();
			}
			engine.localEngine = new AIEngine();
			// On a non-zero code the state stays IDLE, so a later MSG_NEW can retry; the listener
			// gets the code either way.
			final int ret = EngineController.createEngines(engine, 
					new EngineConfig[] { engine.engineConfig,
							engine.appConfig }, new AIEngine[] {
							engine.cloudEngine, engine.localEngine });
			if (ret == 0) {
				engine.state = EngineState.STATE_NEWED;
			}
			Message.obtain(engine.callbackHandler,
					MessageType.MSG_INIT.getCode(), ret).sendToTarget();
			break;

		case MSG_START:
			if (engine.state != EngineState.STATE_NEWED) {
				EngineController.logInvalidState(engine, event);
				break;
			}

			// cloudStopped marks that the cloud side has been given up. It is reset on each run so the
			// cloud engine is fed again.
			engine.state = EngineState.STATE_RUNNING;
			engine.cloudStopped = false;

			// With externally fed audio the engines start directly, otherwise the recorder drives them
			if (engine.speechParams.isRecording()) {
				EngineController.startEngine(engine, engine.speechParams, engine.localEngine);
				EngineController.startEngine(engine, engine.secondaryParams, engine.cloudEngine);
			} else {
				// In this branch the engines are started later, in MSG_RECORD_START.
				engine.recorder = EngineController.createRecorder(engine);
			}

			break;
		case MSG_RECORD_START:
			if (engine.state != EngineState.STATE_RUNNING
					&& engine.state != EngineState.STATE_STOPPED) {
				EngineController.logInvalidState(engine, event);
				break;
			}

			EngineController.clearResults(engine);

			EngineController.startEngine(engine, engine.speechParams, engine.localEngine);
			EngineController.startEngine(engine, engine.secondaryParams, engine.cloudEngine);

			// With VAD on, a delay task is armed here; MSG_VAD_START and MSG_RECORDER_RELEASED
			// cancel it.
			if (engine.speechParams.isVadEnable()) {
				EngineController.scheduleDelayTask(engine);
			}

			Message
					.obtain(
							engine.callbackHandler,
							MessageType.MSG_READY_FOR_SPEECH.getCode())
					.sendToTarget();

			break;

		case MSG_RECORD_RECEIVE_DATA:
			if (engine.state != EngineState.STATE_RUNNING) {
				EngineController.logInvalidState(engine, event);
				break;
			}

			// After cloudStopped is set the cloud engine gets no more audio, while the local engine
			// always does.
			if (!engine.cloudStopped) {
				FileLogger.info(EngineController.TAG, "feed cloud:");
				EngineController.feedEngine(engine.cloudEngine, (byte[]) msg.obj);
			}
			FileLogger.info(EngineController.TAG, "feed local:");
			EngineController.feedEngine(engine.localEngine, (byte[]) msg.obj);

			// The listener gets the same buffer after both engines have been fed.
			Message.obtain(engine.callbackHandler,
					MessageType.MSG_BUFFER_RECEIVED.getCode(), msg.obj)
					.sendToTarget();
			break;

		case MSG_VAD_START:
			if (engine.state != EngineState.STATE_RUNNING) {
				EngineController.logInvalidState(engine, event);
				break;
			}

			EngineController.cancelDelayTask(engine);
			Message.obtain(engine.callbackHandler,
					MessageType.MSG_BEGINNING_OF_SPEECH.getCode())
					.sendToTarget();

			break;
		case MSG_VAD_END:
			if (engine.state != EngineState.STATE_RUNNING) {
				EngineController.logInvalidState(engine, event);
				break;
			}

			// Without VAD the recorder keeps running past end of speech until MSG_STOP.
			if (engine.speechParams.isVadEnable()) {
				EngineController.stopRecorder(engine);
			}

			Message.obtain(engine.callbackHandler,
					MessageType.MSG_END_OF_SPEECH.getCode())
					.sendToTarget();

			break;
		case MSG_VOLUME_CHANGED:
			if (engine.state != EngineState.STATE_RUNNING) {
				EngineController.logInvalidState(engine, event);
				break;
			}

			Message.obtain(engine.callbackHandler,
					MessageType.MSG_RMS_CHANGED.getCode(), msg.obj)
					.sendToTarget();
			break;

		case MSG_LOCAL_RESULT:
			if (engine.state != EngineState.STATE_RUNNING
					&& engine.state != EngineState.STATE_STOPPED) {
				EngineController.logInvalidState(engine, event);
				break;
			}

			// Stops recording in both RUNNING and STOPPED; the result is kept until a merge.
			EngineController.stopRecorder(engine);

			AIResult localResult = (AIResult) msg.obj;
			engine.nativeResult = localResult;

			// Merge at once when no cloud result is still awaited: cloud disabled, given up, or
			// already arrived. Otherwise, while recording, a confident local result ends the wait:
			// with a threshold of 0.6, conf 0.72 cancels the timer and cloud engine and merges,
			// while conf 0.5 posts nothing and leaves nativeResult waiting for the cloud result or
			// the timeout.
			if (!engine.cloudEnabled || engine.cloudStopped
					|| engine.cloudResult != null) {
				Message.obtain(engine.msgHandler, EngineMessage.MSG_MERGE_RESULT.getCode()).sendToTarget();
			} else	if (engine.recording) {
				ResultParser parser = new ResultParser(
						localResult.getData().toString());
				
				final float conf = (float) parser.getConf();
				if (conf >= engine.confidenceThreshold) {
					EngineController.cancelTimeoutTask(engine);
					EngineController.cancelEngine(engine.cloudEngine);
					Message.obtain(engine.msgHandler,
							EngineMessage.MSG_MERGE_RESULT.getCode())
							.sendToTarget();
				}
			}
				
			break;
		case MSG_CLOUD_RESULT:
			if (engine.state == EngineState.STATE_RUNNING || engine.state == EngineState.STATE_STOPPED) {
				// A cloud result also moves a RUNNING session to STOPPED. If the local result has
				// not come yet, MSG_LOCAL_RESULT merges later because cloudResult is then
				// non-null.
				engine.state = EngineState.STATE_STOPPED;
				EngineController.cancelTimeoutTask(engine);

				AIResult cloudResult = (AIResult) msg.obj;
				engine.cloudResult = cloudResult;

				if (engine.nativeResult != null) {
					Message.obtain(engine.msgHandler, EngineMessage.MSG_MERGE_RESULT.getCode()).sendToTarget();
				}
			} else {
				EngineController.logInvalidState(engine, event);
			}

			break;

		case MSG_MERGE_RESULT:
			if (engine.state == EngineState.STATE_RUNNING || engine.state == EngineState.STATE_STOPPED) {
				// Results are cleared right after fusing, so the next run starts empty. A
				// non-final result is not sent to the listener and keeps the recorder, but the
				// state still returns to NEWED.
				final AIResult result = engine.fuseResult();
				EngineController.clearResults(engine);
				if (result.isFinal()) {
					Message.obtain(engine.callbackHandler,
							MessageType.MSG_RESULTS.getCode(), result)
							.sendToTarget();

					EngineController.stopRecorder(engine);
					engine.recorder = null;
				}
				
				engine.state = EngineState.STATE_NEWED;
			} else {
				EngineController.logInvalidState(engine, event);
			}
			break;

		case MSG_RECORDER_STOPPED:

			if (engine.state != EngineState.STATE_RUNNING) {
				EngineController.logInvalidState(engine, event);
				break;
			}

			// The cloud engine is stopped only if it was not already given up. The timer bounds
			// the wait for the cloud result; on expiry CloudTimeoutTask posts MSG_CLOUD_FAILED
			// with true.
			engine.state = EngineState.STATE_STOPPED;
			if (!engine.cloudStopped) {
				EngineController.stopEngine(engine.cloudEngine);
			}
			EngineController.stopEngine(engine.localEngine);

			if (engine.cloudEnabled) {
				EngineController.scheduleTimeoutTask(engine);
			}
			
			break;

		case MSG_RECORDER_RELEASED:
			EngineController.cancelDelayTask(engine);
			Message.obtain(engine.callbackHandler,
					MessageType.MSG_RECORED_RELEASED.getCode())
					.sendToTarget();
			break;

		case MSG_CANCEL:

			// Cancel is also accepted in NEWED; it tears down the run but keeps the created
			// engines, so MSG_START can follow.
			if (engine.state != EngineState.STATE_RUNNING
					&& engine.state != EngineState.STATE_STOPPED
					&& engine.state != EngineState.STATE_NEWED) {
				EngineController.logInvalidState(engine, event);
				break;
			}

			EngineController.cancelEngine(engine.cloudEngine);
			EngineController.cancelEngine(engine.localEngine);
			EngineController.cancelTimeoutTask(engine);

			engine.recordIds.clear();

			EngineController.stopRecorder(engine);

			engine.recorder = null;

			engine.state = EngineState.STATE_NEWED;

			break;

		case MSG_ERROR:
			aiError = (AIError) msg.obj;
			FileLogger.warn(EngineController.TAG, aiError.toString());
			// Errors in IDLE are only logged; errors in NEWED are reported as invalid state, not
			// passed to the listener.
			if (engine.state == EngineState.STATE_IDLE) {
				break;
			}
			
			if (engine.state == EngineState.STATE_RUNNING
					|| engine.state == EngineState.STATE_STOPPED) {
				// These error codes only mark the cloud side as failed; the local result is still used
				if (aiError.getErrorCode() == 70200
						|| aiError.getErrorCode() == 500
						|| aiError.getErrorCode() == 400) {
					engine.cloudStopped = true;
					Message.obtain(engine.msgHandler,
							EngineMessage.MSG_CLOUD_FAILED.getCode(), false)
							.sendToTarget();
					break;
				}
				
				// Any other error aborts the run: the listener is told, both engines are
				// cancelled, and the session returns to NEWED.
				Message.obtain(engine.callbackHandler,
						MessageType.MSG_ERROR.getCode(), msg.obj)
						.sendToTarget();
				

				EngineController.cancelEngine(engine.cloudEngine);
				EngineController.cancelEngine(engine.localEngine);
				
				engine.recordIds.clear();
				EngineController.stopRecorder(engine);
				engine.recorder = null;
				engine.state = EngineState.STATE_NEWED;
			} else {
				EngineController.logInvalidState(engine, event);
			}
			break;

		case MSG_STOP:
			if (engine.state != EngineState.STATE_RUNNING) {
				EngineController.logInvalidState(engine, event);
				break;
			}

			// With recorder input, stopping the recorder leads to MSG_RECORDER_STOPPED, which
			// stops the engines and starts the cloud timer. With custom feed no recorder was
			// started in MSG_START, so both are done here directly.
			EngineController.stopRecorder(engine);
			
			if (engine.speechParams.isRecording()) {
				engine.state = EngineState.STATE_STOPPED;
				EngineController.stopEngine(engine.localEngine);
				EngineController.stopEngine(engine.cloudEngine);
				if (engine.cloudEnabled) {
					EngineController.scheduleTimeoutTask(engine);
				}
			}
			
			break;

		case MSG_CLOUD_FAILED:
			
			if (engine.state != EngineState.STATE_NEWED && engine.state != EngineState.STATE_RUNNING && engine.state != EngineState.STATE_STOPPED) {
				EngineController.logInvalidState(engine, event);
				break;
			}
			// True comes from the cloud timeout, where the cloud engine is still working and must
			// be cancelled; false comes from a cloud error, where only the pending timer needs
			// cancelling.
			final boolean needCancel = (Boolean) msg.obj;

			if (needCancel) {
				FileLogger.debug("", "before cancel");
				EngineController.cancelEngine(engine.cloudEngine);
				FileLogger.debug("", "after cancel");
			} else {
				EngineController.cancelTimeoutTask(engine);
			}
			
			engine.cloudStopped = true;
			
			// If the local result is not here yet, MSG_LOCAL_RESULT will merge it, since
			// cloudStopped is now set.
			if (engine.nativeResult != null) {
				Message.obtain(engine.msgHandler,
						EngineMessage.MSG_MERGE_RESULT.getCode())
						.sendToTarget();
			}
			
			break;

		case MSG_RELEASE:
			if (engine.state == EngineState.STATE_IDLE) {
				EngineController.logInvalidState(engine, event);
				break;
			}
			// The recorder is stopped only while RUNNING; the engines are destroyed in any
			// non-IDLE state, and IDLE lets a later MSG_NEW build them again.
			if (engine.state == EngineState.STATE_RUNNING) {
				EngineController.stopRecorder(engine);
			}

			EngineController.cancelDelayTask(engine);
			EngineController.destroyEngine(engine.cloudEngine);
			EngineController.destroyEngine(engine.localEngine);
			engine.state = EngineState.STATE_IDLE;

			// Once the looper quits, this handler processes no further messages.
			if (engine.appConfig.isDebug()) {
				getLooper().quit();
			}

			break;
		}
		if (EngineController.shouldLog(event)) {
			FileLogger.debug(EngineController.TAG, "Next:\t"
					+ engine.state.name());
		}
	}
}
