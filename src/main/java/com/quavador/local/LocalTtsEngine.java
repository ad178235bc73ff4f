/*
 * Synthesizes text to speech offline through a TtsPlayer, optionally keeping each synthesized file
 * in external cache storage and replaying it with an AudioPlayer on repeat requests. setResource
 * and setCache must precede init, which configures the engine, wires one TtsCallbackAdapter to
 * both synthesizer and player, and restores the cache map from SharedPreferences. speak builds a
 * key from the text, resource name and synthesis parameters; a hit plays the stored file, while a
 * miss evicts the eldest entry when full, records a new path and synthesizes into it. stop halts
 * both synthesis and playback.
 */
package com.quavador.local;

import lib.util.collection.cache.lru.LruCache;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.quavador.EngineConfig;
import com.quavador.audio.AudioPlayer;
import com.quavador.common.DeviceInfo;
import com.quavador.common.FileLogger;
import com.quavador.common.HashUtils;
import com.quavador.config.SynthConfig;
import com.quavador.local.listener.TtsListener;
import com.quavador.params.LocalTtsParams;
import com.quavador.d.TtsPlayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

/**
 * 本地离线合成引擎。
 */
@TargetApi(8)
public class LocalTtsEngine {
    private TtsPlayer synthesizer; // 合成器
    static final String TAG = LocalTtsEngine.class.getName();
    private EngineConfig engine;
    private SynthConfig resourceParams;
    private SharedPreferences preferences;
    /**
     * Package-private so TtsCallbackAdapter reads it on every event; set in init.
     */
    TtsListener listener;
    private boolean cacheEnabled = false;
    private String resourceName, zipDirName, zipName;
    private AudioPlayer player;
    /**
     * Maximum number of cached files, already capped by setCache to what free space allows.
     */
    private int cacheSize;
    /**
     * Maps cache keys to file paths; stays null unless caching is on at init, when restoreCache
     * fills it.
     */
    private LruCache lruCache;

    private LocalTtsParams ttsParams;

    private LocalTtsEngine() {
        engine = new EngineConfig(null, false);
        engine.setUserId("AILocalTTSEngine");
        resourceParams = new SynthConfig();
        ttsParams = new LocalTtsParams();
        player = new AudioPlayer();
    }

    /**
     * 新建本地语音合成引擎。
     * 
     * @return 本地语音合成引擎实例
     */
    public static LocalTtsEngine newInstance() {
        return new LocalTtsEngine();
    }

    /**
     * Restores the map saved as Base64 under "lrc_map". A stored map whose capacity is within
     * cacheSize is kept; otherwise every file in the ttsCache folder is deleted and an empty map
     * of cacheSize is created.
     */
    private void restoreCache() {
        FileLogger.debug(TAG, "read from sharedPerference");
        String stored = preferences.getString("lrc_map", null);

        if (!TextUtils.isEmpty(stored)) {
            byte[] base64 = Base64.decode(stored, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream ois;
            try {
                ois = new ObjectInputStream(bais);
                lruCache = (LruCache) ois.readObject();
                // Example: a saved map of max size 50 is reused when cacheSize is 80, but rejected
                // when cacheSize is 30, since it may hold more entries than now allowed.
                if (lruCache != null && lruCache.getMaxSize() <= cacheSize) {
                    return;
                }
                // 如果走到这里，则lru cache已失效，需重新清空cache
                File cacheDir = new File(engine.getContext()
                        .getExternalCacheDir()
                        + File.separator
                        + "ttsCache");
                if (cacheDir.exists() && cacheDir.isDirectory()) {
                    File[] listFiles = cacheDir.listFiles();
                    for (File file : listFiles) {
                        file.delete();
                    }
                }
            } catch (StreamCorruptedException e) {
                // A corrupt or unreadable stored map falls through to the new empty cache below.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        FileLogger.debug(TAG, "not found in sp, create new lrc cache");
        lruCache = new LruCache(
                cacheSize);
    }

    /**
     * 设置合成引擎的语速
     * 
     * @param speechRate
     *            语速值
     */
    public void setSpeechRate(float speechRate) {
        ttsParams.setSpeechRate(speechRate);
    }

    /**
     * 初始化本地合成服务，需要上述必要参数和资源
     * 
     * @param context
     *            Context
     * @param listener
     *            {@link com.quavador.local.listener.TtsListener}
     * @param appKey
     *            开发者后台创建应用的key
     * @param secret
     *            密钥
     */
    public void init(Context context, TtsListener listener, String appKey,
            String secret) {
        this.listener = listener;
        // One adapter serves as synthesizer callback and player listener, so cached playback and
        // fresh synthesis report through the same TtsListener.
        TtsCallbackAdapter callback = new TtsCallbackAdapter(this);
        engine.setContext(context);
        engine.setAppKey(appKey);
        engine.setSecretKey(secret);
        engine.setPartnerKey(resourceName);
        // A missing zip name is logged, not fatal; the package list then holds null.
        if (TextUtils.isEmpty(zipName)) {
            FileLogger.error("QuavaDor Error", "tts zip file name not set!");
        }
        engine.setPkgNames(new String[] { zipName });
        resourceParams.setResBinPath(DeviceInfo.getResourceDir(context) + File.separator
                + zipDirName);
        engine.setNativeConfig(resourceParams);
        synthesizer = new TtsPlayer(context, callback, engine);
        player.setListener(callback);
        preferences = context.getSharedPreferences("lruCache",
                Context.MODE_PRIVATE);
        // A size of 0 or below, including one clamped by low free space, turns caching off even if
        // setCache enabled it.
        if (cacheSize <= 0) {
            cacheEnabled = false;
        }
        if (cacheEnabled) {
            restoreCache();
        }
    }

    /**
     * 开始合成
     * 
     * @param text
     *            合成语料
     */
    public void speak(String text) {
        // 以文本、资源名和合成参数作为key，在lru cache中查找已缓存的文件路径，
        // 找不到时设置保存路径，然后合成
        String key = text + zipDirName
                + ttsParams.getSpeechRate() + ttsParams.getLeftMargin()
                + ttsParams.getRightMargin();
        // The cache is consulted only after init restored it; otherwise the text goes straight to
        // synthesis.
        if (cacheEnabled && lruCache != null && player != null) {
            if (lruCache.containsKey(key)) {
                String idFile = lruCache.get(key);
                File file = new File(idFile);
                // A key whose file has vanished falls through and is synthesized again; put below
                // then replaces its path.
                if (file.exists()) {
                    player.setStreamType(ttsParams.getPriority());
                    player.playFile(file);
                    FileLogger.debug(TAG,
                            "use cache file: " + file.getAbsolutePath());
                    return;
                }
            }
            // Evicts before adding so the count stays within the maximum, deleting the eldest
            // entry's file along with it.
            if (lruCache.isFull()) {
                FileLogger.warn(TAG,
                        "cache is full , cache size is :" + lruCache.size()
                                + ", cache max size is :" + lruCache.getMaxSize());
                String oldKey = lruCache.getEldestKey();
                String oldPath = lruCache.remove(oldKey);
                File oldFile = new File(oldPath);
                if (oldFile.exists()) {
                    oldFile.delete();
                    FileLogger.info(TAG,
                            "delete cache file: " + oldFile.getAbsolutePath());
                }
            }

            // The file name is a hex digest of the key, so equal keys give equal paths.
            String md5 = HashUtils.hexDigest(key, "");
            String filePath = engine.getContext().getExternalCacheDir()
                    + File.separator + "ttsCache" + File.separator + md5;
            synthesizer.setSavePath(filePath);
            // Recorded before synthesis starts, so the next call with this key finds the entry.
            lruCache.put(key, filePath);
        }
        // Reached on a cache miss, or every time when caching is off.
        ttsParams.setText(text);
        if (synthesizer != null) {
            synthesizer.start(ttsParams);
        }
    }

    /**
     * 设置合成资源，需要分别设置resZip和resName
     * 
     * @param resZip
     *            压缩文件名
     * @param resName
     *            资源名称
     */
    public void setResource(String resZip, String resName) {
        this.zipName = resZip;
        this.zipDirName = resName;
    }

    /**
     * 设置是否启用合成缓存及缓存数量上限
     * 
     * @param enable
     *            是否启用缓存
     * @param cacheSize
     *            缓存数量上限
     */
    public void setCache(boolean enable, int cacheSize) {
        this.cacheEnabled = enable;
        this.cacheSize = cacheSize;
        // 计算最多可以用多少空间
        int available = (int) (DeviceInfo.getAvailableBytes() / 640000L);
        // Free space is divided by 640000 bytes per cached file: with 64,000,000 bytes free the
        // cap is 100, so a request for 200 becomes 100.
        if (this.cacheSize > available) {
            this.cacheSize = available;
        }
        FileLogger.debug(TAG, "current available size is: " + available + " , set: "
                + this.cacheSize);
    }

    /**
     * 取消当前尚未完成的合成
     */
    public void stop() {
        if (synthesizer != null) {
            synthesizer.stop();
        }
        // Playback is stopped only when active, which covers replays of cached files started by
        // speak.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }
}
