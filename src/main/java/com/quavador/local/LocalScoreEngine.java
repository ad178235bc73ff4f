/*
 * Runs pronunciation scoring on a SpeechEngine, with settings split between an EngineConfig (keys,
 * score server and the fields written by setRefText, setSampleRate and setSaveAudio) and
 * CloudAsrParams handed over on each start. init stores the caller's ScoreListener on the
 * ScoreCallbackAdapter made in the constructor and gives adapter and config to the runner. start,
 * stop and cancel then forward to the runner.
 */
package com.quavador.local;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.EngineConfig;
import com.quavador.engine.SpeechEngine;
import com.quavador.local.listener.ScoreListener;
import com.quavador.params.CloudAsrParams;

public class LocalScoreEngine {

	private CloudAsrParams config;
	private SpeechEngine runner;
	private EngineConfig engine;
	/**
	 * One adapter per engine; each init replaces its listener, so a second init redirects every
	 * later event.
	 */
	private ScoreCallbackAdapter callback;
	public static final String TAG = LocalScoreEngine.class.getName();
	private String resName;

	private LocalScoreEngine() {
		engine = new EngineConfig(null, true);
		config = new CloudAsrParams();
		runner = new SpeechEngine();
		callback = new ScoreCallbackAdapter();
	}

	/**
	 * 新建本地评分引擎
	 * @return 本地评分引擎实例
	 */
	public static LocalScoreEngine newInstance() {
		return new LocalScoreEngine();
	}

	/**
	 * 设置评分等级
	 * 
	 * @param level
	 *            评分等级
	 */
	public void setLevel(int level) {
		config.setLevel(level);
	}

	/**
	 * 初始化本地评分引擎
	 * 
	 * @param context
	 *            context
	 * @param listener
	 *            {@link com.quavador.local.listener.ScoreListener} 回调参数
	 * @param appKey
	 *            开发者后台 appkey
	 * @param appSecret
	 *            开发者后台 appsecret
	 * 
	 */
	public void init(Context context, ScoreListener listener, String appKey,
			String appSecret) {
		// Assigned before runner.init so that events raised during initialisation already reach
		// the caller.
		callback.listener = listener;
		engine.setContext(context);
		engine.setAppKey(appKey);
		engine.setSecretKey(appSecret);
		engine.setPartnerKey(resName);
		// Keeps a server already on the config and fills in the default only when it is empty.
		if (TextUtils.isEmpty(engine.getScoreServer())) {
			engine.setScoreServer("http://s.api.quavador.com/api/v3.0/score");
		}
		runner.init(callback, engine);
	}

	/**
	 * 设置参考资源文件
	 * 
	 * @param resPath
	 *            参考文件的绝对路径
	 */
	public void setRefText(String resPath) {
		engine.setVadConfigPath(resPath);
	}

	/**
	 * 设置是否为debug模式
	 * 
	 * @param enable
	 *            true:debug,false:非debug
	 */
	public void setDebug(boolean enable) {
		config.setDebug(enable);
	}

	/**
	 * 开始评分
	 */
	public void start() {
		if (null != runner) {
			runner.start(config);
		}
	}

	/**
	 * 是否保存音频，设置为true，则保存
	 * 
	 * @param enable
	 *            true:保存，false:不保存
	 */
	public void setSaveAudio(boolean enable) {
		// Writes both the engine flag and the per-start params, so one call covers both configs.
		engine.setVadEnabled(enable);
		config.setSaveAudio(enable);
	}

	/**
	 * 设置评分精度
	 * 
	 * @param prec
	 *            评分精度
	 */
	public void setPrecision(int prec) {
		config.setPrecision(prec);
	}

	/**
	 * 停止录音
	 */
	public void stop() {
		if (null != runner) {
			runner.stop();
		}
	}

	/**
	 * 调试模式，是否在回调中带回评分的详细信息
	 * 
	 * @param verbose
	 *            true：带回评分详细信息，false：不带评分详细信息
	 */
	public void setVerbose(boolean verbose) {
		config.setVerbose(verbose);
	}
	/**
	 * 采样率设置
	 * @param rate 采样率取值
	 */
	public void setSampleRate(int rate) {
		engine.setVadMode(rate);
	}

	/**
	 * 取消评分
	 */
	public void cancel() {
		if (null != runner) {
			runner.cancel();
		}
	}

}
