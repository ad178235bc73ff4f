package com.quavador.aicover.grammar;

import android.content.Context;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.local.LocalAsrEngine;
import com.quavador.local.LocalScoreEngine;
import com.quavador.local.LocalTtsEngine;
import com.quavador.local.listener.ScoreListener;
import com.quavador.local.listener.TtsListener;
import com.quavador.util.Logger;

import java.io.File;

/**
 * The app's one hub over the speech SDK: command recognition on the local grammar, SMS dictation
 * on the cloud recogniser, and speech output. Every event goes to the one EngineListener and the
 * one StateListener set here.
 */
public class EngineManager implements GrammarUpdateListener {

	static final String TAG = EngineManager.class.getName();
	static final String APP_KEY = "YOUR_APP_KEY";
	static final String SECRET_KEY = "YOUR_SECRET_KEY";
	static final String ASR_RES_FILE = "asr.res.bin";
	static final String ASR_NET_FILE = "local.net.bin";
	static final String TTS_RES_ZIP = "tts.zip";
	static final String TTS_RES_DIR = "tts";

	private static EngineManager instance;

	private final Context context;
	private LocalAsrEngine asrEngine;
	private final LocalScoreEngine smsEngine;
	private final LocalTtsEngine ttsEngine;
	private EngineListener listener;
	private StateListener stateListener;
	private boolean asrIdle = true;
	private boolean smsIdle = true;

	private EngineManager(Context context) {
		this.context = context;
		initAsr(ASR_NET_FILE);
		smsEngine = LocalScoreEngine.newInstance();
		smsEngine.init(context, new RecognitionCallback(true), APP_KEY, SECRET_KEY);
		ttsEngine = LocalTtsEngine.newInstance();
		ttsEngine.setResource(TTS_RES_ZIP, TTS_RES_DIR);
		ttsEngine.init(context, new SpeechCallback(), APP_KEY, SECRET_KEY);
	}

	public static synchronized EngineManager getInstance(Context context) {
		if (instance == null) {
			instance = new EngineManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	private void initAsr(String netFile) {
		asrEngine = LocalAsrEngine.newInstance();
		asrEngine.setResFile(ASR_RES_FILE, false);
		asrEngine.setNetFile(netFile);
		// The cloud dialog result is fused in: IntentParser reads its input and search results.
		asrEngine.setCloudEnabled(true);
		asrEngine.init(context, new RecognitionCallback(false), APP_KEY, SECRET_KEY);
	}

	/**
	 * The grammar was rebuilt: the command recogniser is loaded again with the new network.
	 */
	@Override
	public synchronized void onResourceUpdated(String resource) {
		Logger.debug(TAG, "grammar updated: " + resource);
		if (resource == null) {
			return;
		}
		if (asrEngine != null) {
			asrEngine.cancel();
			asrEngine.release();
		}
		asrIdle = true;
		initAsr(new File(resource).getName());
	}

	public void startAsr() {
		if (!smsIdle) {
			smsEngine.cancel();
			smsIdle = true;
		}
		asrIdle = false;
		notifyStart();
		asrEngine.start();
	}

	public void stopAsr() {
		if (!asrIdle) {
			asrEngine.stop();
		}
	}

	public void startSms() {
		if (!asrIdle) {
			asrEngine.cancel();
			asrIdle = true;
		}
		smsIdle = false;
		notifyStart();
		smsEngine.start();
	}

	public void stopSms() {
		if (!smsIdle) {
			smsEngine.stop();
		}
	}

	/**
	 * Cancels both recognisers and any speech in progress.
	 */
	public void cancelAsr() {
		boolean running = !asrIdle || !smsIdle;
		if (!asrIdle) {
			asrEngine.cancel();
		}
		if (!smsIdle) {
			smsEngine.cancel();
		}
		ttsEngine.stop();
		asrIdle = true;
		smsIdle = true;
		if (running) {
			if (listener != null) {
				listener.onCancel();
			}
			notifyEnd();
		}
	}

	public boolean isAsrIdle() {
		return asrIdle;
	}

	public boolean isSmsIdle() {
		return smsIdle;
	}

	public void speak(String text) {
		ttsEngine.speak(text);
	}

	public void setListener(EngineListener listener) {
		this.listener = listener;
	}

	/**
	 * The same listener as setListener.
	 */
	public void setEngineListener(EngineListener listener) {
		setListener(listener);
	}

	public EngineListener getListener() {
		return listener;
	}

	public void setStateListener(StateListener stateListener) {
		this.stateListener = stateListener;
	}

	public StateListener getStateListener() {
		return stateListener;
	}

	private void notifyStart() {
		if (stateListener != null) {
			stateListener.onRecognitionStart();
		}
	}

	private void notifyEnd() {
		if (stateListener != null) {
			stateListener.onRecognitionEnd();
		}
	}

	/**
	 * Events of one recogniser: sms true for dictation, false for commands. Dictation ends with
	 * its final result; a command recognition with its one result.
	 */
	private class RecognitionCallback implements ScoreListener {
		private final boolean sms;

		RecognitionCallback(boolean sms) {
			this.sms = sms;
		}

		private boolean isRunning() {
			return sms ? !smsIdle : !asrIdle;
		}

		private void finish() {
			if (sms) {
				smsIdle = true;
			} else {
				asrIdle = true;
			}
			notifyEnd();
		}

		@Override
		public void onInit(int status) {
			Logger.debug(TAG, (sms ? "sms" : "asr") + " engine init: " + status);
			if (listener != null) {
				listener.onInit(status == 0 ? 0 : -1000);
			}
		}

		@Override
		public void onReadyForSpeech() {
			if (isRunning() && listener != null) {
				listener.onStart();
			}
		}

		@Override
		public void onBeginningOfSpeech() {
			if (isRunning() && listener != null) {
				listener.onVadStart();
			}
		}

		@Override
		public void onRmsChanged(float rmsdB) {
			if (isRunning() && listener != null) {
				listener.onVolumeChanged(rmsdB);
			}
		}

		@Override
		public void onEndOfSpeech() {
			if (isRunning() && listener != null) {
				listener.onSpeechEnd();
			}
		}

		@Override
		public void onResults(AIResult result) {
			if (!isRunning()) {
				return;
			}
			if (!sms || result.isFinal()) {
				finish();
			}
			if (listener != null) {
				listener.onResult(result);
			}
		}

		@Override
		public void onError(AIError error) {
			if (!isRunning()) {
				return;
			}
			finish();
			if (listener != null) {
				listener.onError(error);
			}
		}

		@Override
		public void onRecordReleased() {
		}
	}

	private class SpeechCallback implements TtsListener {
		@Override
		public void onInit(int status) {
			Logger.debug(TAG, "tts engine init: " + status);
		}

		@Override
		public void onReady() {
		}

		@Override
		public void onProgress(int current, int total, boolean finished) {
		}

		@Override
		public void onCompletion() {
			if (listener != null) {
				listener.onTtsCompleted();
			}
		}

		@Override
		public void onError(AIError error) {
			Logger.warn(TAG, "tts error: " + error);
			if (listener != null) {
				listener.onTtsCompleted();
			}
		}
	}
}
