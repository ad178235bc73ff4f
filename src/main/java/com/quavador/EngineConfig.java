/*
 * Collects the settings for the native engine and turns them into one JSON object with toJson().
 * The object holds the account keys, the provision file path and the serial number. Optional
 * native, vad, cloud, profiling, upload and extra sections follow. The constructor decides once
 * whether a VadConfig exists, and the vad setters act only on that object. Setting a native config
 * leaves out the cloud section. setPartnerKey() switches profiling and file logging on together.
 */
package com.quavador;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.common.DeviceInfo;
import com.quavador.common.FileLogger;
import com.quavador.config.BaseConfig;
import com.quavador.vad.VadConfig;

import java.io.File;

import org.json.JSONObject;

public final class EngineConfig {

	/**
	 * Used by toJson for the provision path and by setPartnerKey for log paths; the constructor
	 * assigns it before calling setPartnerKey.
	 */
	private Context context; 
	//app key， 关联账号
	private String appKey = "";
    //secret key，关联账号
	private String secretKey = "";
	//设备证书存储
    private ProvisionStore provisionStore;
    //serial number
    private String serialNumber = "";

    //本地识别配置
    private BaseConfig nativeConfig = null;//local配置信息
    
    //vad配置
    private VadConfig vadConfig;

    //data upload to server config
    private boolean uploadEnabled = false;
    private String tmpDir = "";//缓存上传日志内容
    private String logServer = "http://log.voicecloud.example/bus";
    /**
     * 100 * 1024 * 1024 = 104857600, well within int range.
     */
    private int tmpDirMaxSize = 100 * 1024 * 1024;//100M
    private int uploadInterval = 1000;//upload日志的间隔

    //性能分析信息输出设置，输出性能结果
    private boolean profEnabled = false;
    private String profOutput = "";

    //云端识别配置
    private boolean cloudEnabled = true;
    private String scoreServer = "http://s.api.voicecloud.example/api/v3.0/score";
    private int connectTimeout = 20;
    private int serverTimeout = 60;
    
    //调试模式
    private boolean debug = false;

    //UserId-用户ID
    private String userId;
    //安全验证
    private String[] pkgNames;

    public EngineConfig(Context ctx ,boolean vad) {
        this.context = ctx;
        // With vad false, vadConfig stays null: no vad section is written, and every vad setter
        // does nothing.
        if (vad){
            // 初始化 vad 配置文件
            VadConfig vad_config = new VadConfig(); 
            // The VadConfig is kept only if it reports a non-empty file name. Otherwise the local
            // object is discarded and vadConfig stays null.
            if (!TextUtils.isEmpty(vad_config.getFileName())){
                this.vadConfig = vad_config;
                this.vadConfig.setEnable(1);
            } else {
                vad_config.setEnable(0);
            }
        }

        // null never matches the key, so profiling starts disabled.
        this.setPartnerKey(null);        
        this.provisionStore = new ProvisionStore();
    }

    private JSONObject profJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "enable", profEnabled ? 1 : 0);
        JsonUtils.put(json, "output", profOutput);
        return json;
    }

    private JSONObject uploadJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "enable", uploadEnabled ? 1 : 0);
        JsonUtils.put(json, "tmpdir", tmpDir);
        JsonUtils.put(json, "tmpdirMaxSize", tmpDirMaxSize);
        JsonUtils.put(json, "server", logServer);
        JsonUtils.put(json, "interval", uploadInterval);
        return json;
    }

    private JSONObject cloudJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "enable", cloudEnabled ? 1 : 0);
        JsonUtils.put(json, "server", scoreServer);
        JsonUtils.put(json, "serverTimeout", serverTimeout);
        JsonUtils.put(json, "connectTimeout", connectTimeout);
        return json;
    }
    
    /**
     * JSONObject.put with a null value removes the key, so "extra" comes out as an empty object.
     */
    private static JSONObject extraJson() {
        JSONObject json = new JSONObject();
        //pkgName 固定为 null
        JsonUtils.put(json, "pkgName", null);
        return json;
    }

    /**
     * 配置转 JSON 对象
     * @return 当前设置的 JSON 对象
     */
    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        JsonUtils.put(jsonObject, "appKey", appKey);
        JsonUtils.put(jsonObject, "secretKey", secretKey);
        // The path is rebuilt from the current context on every call.
        JsonUtils.put(jsonObject, "provision", provisionStore.getProvisionPath(context));

        JsonUtils.put(jsonObject, "serialNumber", serialNumber);


        // A local copy, so a native config hides the cloud section without changing cloudEnabled.
        // E.g. cloudEnabled true plus a native config gives no "cloud" key.
        boolean cloud = cloudEnabled;
        if (nativeConfig != null) {
            cloud = false;
        }

        if (nativeConfig != null) {
            JSONObject jsonNative = nativeConfig.toJson();
            // enable=1 is written into the native section's own JSON object.
            JsonUtils.put(jsonNative, "enable", 1);
            JsonUtils.put(jsonObject, "native", jsonNative);
        }
        
        if (this.vadConfig != null) {
			JsonUtils.put(jsonObject, "vad", this.vadConfig.toJson());
		}
        
        if (cloud) {
            JsonUtils.put(jsonObject, "cloud", cloudJson());
        }

        if (profEnabled) {
            JsonUtils.put(jsonObject, "prof", profJson());
        }

        if (uploadEnabled) {
            JsonUtils.put(jsonObject, "upload", uploadJson());
        }
        
        JsonUtils.put(jsonObject, "extra",  extraJson());
        return jsonObject;
    }
	/**
     * 设置是否开启vad，此功能只能在构造时配置
     * @param enable 是否开启
     */
	public final void setVadEnabled(boolean enable) {
		// Does nothing when vadConfig is null, because vad cannot be added after construction.
		if (this.vadConfig != null) {
			this.vadConfig.setEnable(enable? 1:0);
		}
	}
	/**
     * 获取是否开启vad
     * @return 是否开启vad
     */
	public final boolean isVadEnabled() {
		return  (this.vadConfig != null)
				&& (this.vadConfig.getEnable() == 1);
	}

    /**
     * 获取上下文
     * @return 上下文
     */
    public final Context getContext() {
        return context;
    }

    /**
     * 存储设备配置信息
     * @return 设备配置信息
     */
    public final ProvisionStore getProvisionStore() {
        return provisionStore;
    }

    /**
     * 获取配置信息
     * @return 配置信息
     */
    public final String toString() {
        return toJson().toString();
    }
    /**
     * 设置userId
     * @param id userId
     */
    public final void setUserId(String id){
    	this.userId=id;
    }
    /**
     * 获取userId
     * @return userId
     */
    public final String getUserId(){
    	return this.userId;
    }
    /**
     * 设置上下文
     * @param context 上下文
     */
    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * 获取 appSecret
     * @return appSecret
     */
    public final String getSecretKey() {
        return secretKey;
    }

    /**
     * 设置 appSecret
     * @param secretKey appSecret
     */
    public final void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * 获取 appKey
     * @return appKey
     */
    public final String getAppKey() {
        return appKey;
    }

    /**
     * 设置appKey
     * @param appKey appKey
     */
    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 设置序列号
     * @param serialNumber 序列号
     */
    public final void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * 设置PartnerKey
     * @param key PartnerKey
     */
    public final void setPartnerKey(String key){
    	// Only an exact, case-sensitive match with this literal enables profiling. Any other
    	// value, null included, disables profiling but leaves FileLogger as it was.
    	if (TextUtils.equals(key, "YOUR_PARTNER_KEY")) {
            this.profEnabled = true;
            // With no context, profiling is on but the output path is empty and file logging is
            // not opened.
            if (context == null) {
            	this.profOutput = "";
            } else {
                // E.g. <logDir>/aiengine_<currentMillis>.log, so each call names a new file.
                this.profOutput = DeviceInfo.getLogDir(this.context) + File.separator
                        + "aiengine_" + System.currentTimeMillis() + ".log";
                FileLogger.enabled = true;
                FileLogger.open(context, "android.log");
            }
        } else {
        	this.profEnabled = false;
        }
    }
    /**
     * 设置本地配置
     * @param config 本地配置实例  {@link BaseConfig}
     */
    public final void setNativeConfig(BaseConfig config) {
        this.nativeConfig = config;
    }
    /**
     * 获取本地配置
     * @return {@link BaseConfig}
     */
    public final BaseConfig getNativeConfig() {
        return this.nativeConfig;
    }


    /**
     * 设置vad资源的路径
     * @param path  路径
     */
    public final void setVadConfigPath(String path) {
        // Ignored when vadConfig is null; setting a path cannot create a vad config afterwards.
        if (this.vadConfig != null) {
            this.vadConfig.setFileName(path);
        }
    }

    /**
     * 设置云识别服务器地址
     * @param server 云识别地址
     */
    public final void setScoreServer(String server) {
        this.scoreServer = server;
    }

    /**
     * 获取云识别服务器地址
     * @return  云识别服务器地址
     */
    public final String getScoreServer() {
        return scoreServer;
    }

    /**
     * 设置上传配置
     * @param enabled 是否开启上传配置
     */
    public final void setUploadEnabled(boolean enabled) {
        this.uploadEnabled = enabled;
    }

    /**
     * 设置上传日志存放的目录
     * @param tmpdir  上传日志存放的目录
     */
    public final void setTmpDir(String tmpdir) {
        this.tmpDir = tmpdir;
    }

    /**
     * 获取vad配置信息
     * @return vad配置信息
     */
    public final VadConfig getVadConfig() {
        return vadConfig;
    }

    public final void setVadMode(int mode){
        if (vadConfig != null) {
            // The mode is passed on unchanged as the vad pause time.
            vadConfig.setPauseTime(mode);
        }
    }


    /**
     * 获取是否开启Debug模式
     * @return  是否开启Debug模式
     */
    public final boolean isDebug() {
        return debug;
    }

    /**
     * 设置安全验证
     * @param pkgNames 安全验证的名称
     */
    public final void setPkgNames(String[] pkgNames) {
        // Only stored; toJson does not read it, and extra's pkgName stays null.
        this.pkgNames = pkgNames;
    }

    /**
     * 获取安全验证
     * @return 安全验证的名称
     */
    public final String[] getPkgNames() {
        return pkgNames;
    }

}
