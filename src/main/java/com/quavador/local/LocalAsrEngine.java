/*
 * Configures and drives offline speech recognition with an optional cloud path, wrapping an
 * EngineController that receives one local and one online EngineConfig. Setters either store file
 * names for later or write straight into the shared LocalAsrParams, CloudDialogParams or
 * controller. init reads the stored net and res file names, so setNetFile and setResFile must come
 * before it. start, stop, cancel and setText then go to the controller, and results reach the
 * caller's ScoreListener through an AsrCallbackAdapter; release clears the file names, so another
 * init needs them set again.
 */
package com.quavador.local;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.EngineConfig;
import com.quavador.common.DeviceInfo;
import com.quavador.common.FileLogger;
import com.quavador.config.AsrConfig;
import com.quavador.engine.EngineController;
import com.quavador.local.listener.ScoreListener;
import com.quavador.params.CloudDialogParams;
import com.quavador.params.LocalAsrParams;

import java.io.File;

/**
 * 本地离线识别引擎，离线ASR使用封装
 */
public class LocalAsrEngine{

    /**
     * Bare file names, resolved under the device resource directory by init; singleFile decides
     * whether the res file is listed as a package too.
     */
    private String netFile,resourceName,resFile;
	private boolean singleFile;
	/**
	 * engine carries the local settings and the native AsrConfig; onlineEngine carries the cloud
	 * score server and keys.
	 */
	private EngineConfig engine,onlineEngine;
	private EngineController core;
	private LocalAsrParams recognizerParams;
	private CloudDialogParams dialogParams;
	public static final String TAG = LocalAsrEngine.class.getName();
	/**
	 * Instances come only from newInstance. Every collaborator is built here, so all setters can
	 * be called before init.
	 */
	private LocalAsrEngine() {
		engine = new EngineConfig(null, true);
		onlineEngine = new EngineConfig(null, true);
		dialogParams = new CloudDialogParams();
		recognizerParams = new LocalAsrParams();
		core = new EngineController();
	}

	/**
	 * @hide
	 */
    @Deprecated
	public static LocalAsrEngine newInstance() {
		return new LocalAsrEngine();
	}

	/**
	 * 设置拒识阈值。
	 * @param thresh 拒识阈值
	 */
	public void setConfidenceThreshold(float thresh) {
		core.setConfidenceThreshold(thresh);
	}

	/**
	 * 设置nbest识别结果数量
	 * @param nbest 识别结果最大数量
	 */
	public void setNbest(int nbest) {
		recognizerParams.setNbest(nbest);
		dialogParams.setNbest(0);
	}

	/**
	 * 设置识别超时时长，ms。
	 * @param timeout 毫秒值
	 */
	public void setTimeout(long timeout) {
		core.setTimeout(timeout);
	}


	/**
	 * 加载本地识别引擎。
	 * @param ctx	context
	 * @param listener	识别结果监听
	 * @param appKey	产品Key，必填。
	 * @param appSecret	密钥，与产品Key为一一对应关系，必填。
	 * 
	 */
	public void init(Context ctx, ScoreListener listener, String appKey, String appSecret) {
		// cloud
		onlineEngine.setContext(ctx);
		onlineEngine.setAppKey(appKey);
		onlineEngine.setSecretKey(appSecret);
		onlineEngine.setPartnerKey(resourceName);
		onlineEngine.setVadEnabled(false);
		dialogParams.setSaveAudio(false);
		// A score server set earlier through setCloudUrl is kept; only an empty one gets the
		// default.
		if (TextUtils.isEmpty(onlineEngine.getScoreServer())) {
			onlineEngine.setScoreServer("http://s.api.quavador.com/api/v3.0/score");
		}

		// local
		engine.setContext(ctx);
		engine.setAppKey(appKey);
		engine.setSecretKey(appSecret);
		engine.setPartnerKey(resourceName);
		String[] pkgNames = null;
		// A missing name is only logged: init is not aborted and the package names stay null.
		if (TextUtils.isEmpty(resFile) || TextUtils.isEmpty(netFile)) {
			FileLogger.error("QuavaDor Error", "asr res/net bin file name not set!");
		} else {
			// With oneBin set only the net file is listed, e.g. res "a.bin" and net "b.bin" give
			// {"b.bin"}; otherwise {"a.bin", "b.bin"}.
			if (singleFile) {
				pkgNames = new String[] { netFile };
			} else {
				pkgNames = new String[] { resFile, netFile };
			}
		}
		engine.setPkgNames(pkgNames);

		AsrConfig config = new AsrConfig();
		// Both paths are built even in single-file mode, e.g. the net path becomes
		// <resourceDir>/b.bin.
		config.setNetBinPath(DeviceInfo.getResourceDir(ctx) + File.separator + netFile);
		config.setResBinPath(DeviceInfo.getResourceDir(ctx) + File.separator + resFile);
		engine.setNativeConfig(config);
		// A fresh adapter is made on each init, binding this listener to the controller.
		core.init(new AsrCallbackAdapter(listener), engine, onlineEngine);
	}

	/**
	 * 设置本地引擎需要的网络bin文件。
	 * @param netbin  netbin路径
	 */
	public void setNetFile(String netbin) {
		this.netFile=netbin;
	}

	/**
	 * 设置本地引擎需要的解码资源，如果为单一文件，则第二个参数设为true即可。
	 * @param resFile  res路径
	 * @param oneBin	是否只有一个resbin
	 */
	public void setResFile(String resFile, boolean oneBin) { 
		this.resFile=resFile;
		this.singleFile = oneBin;
	}
	
	/**
	 * 设置是否启用云端识别。
	 * @param enable 是否开启
	 */
	public void setCloudEnabled(boolean enable) {
		core.setCloudEnabled(enable);
	}
	
	/**
	 * 开始录音识别
	 */
	public void start() {
		if (null != core) {
			core.start(recognizerParams,dialogParams);
		}
	}

	/**
	 * 设置云端识别服务地址。
	 * @hide
	 * @param url 服务地址
	 */
	public void setCloudUrl(String url) {
		onlineEngine.setScoreServer(url);
	}

	/**
	 * 设置是否录制音频。
	 * @param enable true:开启 false:关闭
	 */
	public void setSaveAudio(boolean enable) {
		recognizerParams.setUseXbnfRec(enable);
	}

	/**
	 * 扩大匹配分数。
	 * @param threshold  扩大分数值
	 */
	public void setMergeThreshold(float threshold) {
		core.setMergeThreshold(threshold);
	}

	/**
	 * 设置最大录音时长。
	 * @param maxDuration 毫秒值
	 */
	public void setMaxDuration(int maxDuration) {
		// Milliseconds become whole seconds by integer division: 5500 gives 5, and anything below
		// 1000 gives 0.
		recognizerParams.setTimeout(maxDuration / 1000);
	}

	/**
	 * 停止录音识别
	 */
	public void stop() {
		if (null != core) {
			core.stop();
		}
	}

	/**
	 * 使用语言模型。
	 * @param model 模型
	 */
	public void setLanguageModel(String model) {
		recognizerParams.setRes(model);
		dialogParams.setRes(model);
	}

	/**
	 * 设置说话结束后是否自动停止录音。
	 * @param enable		true:开启　false:关闭
	 */
	public void setAutoStop(boolean enable) {
		recognizerParams.setUseConfDnn(enable);
	}

	/**
	 * 设置录音静音后录音自动停止时间。ms。
	 * @param silence	毫秒值
	 */
	public void setSilenceTime(int silence) {
		recognizerParams.setNoSpeechTimeout(silence);
	}

	/**
	 * 取消识别。
	 */
	public void cancel() {
		if (null != core) {
			core.cancel();
		}
	}

	/**
	 * 设置上传地址。
	 * @hide
	 * @param url 地址
	 */
	public void setScoreUrl(String url) {
		engine.setTmpDir(url);
	}
    
	/**
	 * 设置是否上传。
	 * @hide
	 */
	public void setUploadEnabled(boolean enable) {
		engine.setUploadEnabled(enable);
	}

	/**
	 * 释放本地引擎。
	 */
	public void release() {
		if (null != core) {
			core.release();
		}
	    // Cleared after the controller is released, so the next init logs the missing-name error
	    // unless setNetFile and setResFile are called again.
	    resFile=null;
	    netFile=null;
	    singleFile=false;
	}

	/**
	 * 文本匹配。
	 * @param text 文本
	 */
	public void setText(String text) {
		if (null != core) {
			core.feedText(text);
		}
	}
	
}
