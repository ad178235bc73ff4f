/*
 * Compiles grammar text into a local network file through a SpeechEngine. setGrammarFile names the
 * compiler resource and must precede init, which binds it and a GrammarResultCallback to the
 * engine and picks a default output path. setEbnf supplies the grammar, start runs the build with
 * the accumulated LocalGrammarParams, and the caller learns the output path from onBuildCompleted;
 * stop releases the runner.
 */
package com.quavador.local;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.EngineConfig;
import com.quavador.common.DeviceInfo;
import com.quavador.common.FileLogger;
import com.quavador.config.GrammarParams;
import com.quavador.engine.SpeechEngine;
import com.quavador.local.listener.GrammarEngineListener;
import com.quavador.params.LocalGrammarParams;

import java.io.File;

public class LocalGrammarEngine {

	private GrammarParams config;
	private LocalGrammarParams netParams;
	private SpeechEngine runner;
	private EngineConfig engine;
	public static final String TAG = LocalGrammarEngine.class.getName();
	/**
	 * Only grammarFile is read, by init, to form the package list and resource path.
	 */
	private String resourceName,grammarFile;

	private LocalGrammarEngine() {
		engine = new EngineConfig(null, false);
		engine.setUserId("localgram");
		config = new GrammarParams();
		netParams = new LocalGrammarParams();
		runner = new SpeechEngine();
	}

    @Deprecated
	public static LocalGrammarEngine newInstance() {
		return new LocalGrammarEngine();
	}

	/**
	 * 初始化本地语法编译引擎
	 * 
	 * @param ctx
	 *            context
	 * @param listener
	 *            {@link com.quavador.local.listener.GrammarEngineListener}
	 * @param key
	 *            开发者后台 appkey
	 * @param secret
	 *            开发者后台 Secretkey
	 */
	public void init(Context ctx, GrammarEngineListener listener,
			String key, String secret) {

		engine.setContext(ctx);
		engine.setAppKey(key);
		engine.setSecretKey(secret);
		engine.setPartnerKey(resourceName);
		String[] pkgName = null;
		// Without a grammar file name the error is only logged and init continues with null
		// package names.
		if (!TextUtils.isEmpty(grammarFile)) {
			pkgName = new String[] { grammarFile };
		} else {
			FileLogger.error("QuavaDor Error", "ebnfc file name not set!");
		}
		engine.setPkgNames(pkgName);
		config.setResBinPath(DeviceInfo.getResourceDir(ctx) + File.separator + grammarFile);
		engine.setNativeConfig(config);
		runner.init(new GrammarResultCallback(listener), engine);
		// The default output is <resourceDir>/local.net.bin; an output path already set on
		// netParams is kept.
		if(TextUtils.isEmpty(netParams.getOutputPath())){
			netParams.setOutputPath(DeviceInfo.getResourceDir(ctx)+File.separator+"local.net.bin");
		}

	}

	/**
	 * 设置语法文件
	 * 
	 * @param sgrm
	 *            语法文件名
	 */
	public void setGrammarFile(String sgrm) {
		this.grammarFile=sgrm;
	}

	/**
	 * 开始构建网络
	 */
	public void start() {
		if (null != runner) {
			runner.start(netParams);
		}
	}

	/**
	 * 设置语法文本
	 * 
	 * @param ebnf
	 *            语法文本
	 */
	public void setEbnf(String ebnf) {
		netParams.setEbnf(ebnf);
	}

	/**
	 * 停止网络构建
	 */
	public void stop() {
		if (null != runner) {
			runner.release();
		}
	}
}
