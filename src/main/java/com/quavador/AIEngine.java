/*
 * Wraps a native engine library through JNI. The static block loads the library once, when the
 * class is first used. create() stores the native handle returned by aiengine_new, and every other
 * instance method passes that stored handle to its native counterpart. A task runs as start() with
 * a config string and a callback, then feed() with audio, then stop() or cancel(). delete()
 * releases the native object and sets the handle back to 0. Results come back through
 * aiengine_callback.run, together with the task id and the raw bytes.
 */
package com.quavador;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.common.FileLogger;

/**
 * AIEngine JNI调用类
 */
public class AIEngine {
    private static String TAG = AIEngine.class.getName();
    static {
        // A load failure is caught and only logged, so the class still initialises; the native
        // methods then throw UnsatisfiedLinkError when they are first called.
        try {
            FileLogger.debug(TAG, "before load aiengine library");
            FileLogger.debug(TAG,
                    "library path = " + System.getProperty("java.library.path"));
            System.loadLibrary("aiengine");
            FileLogger.debug(TAG, "after load aiengine library");
        } catch (UnsatisfiedLinkError ule) {
            FileLogger.error("VoiceCloud Error", "Please check useful libaiengine.so, and put it in your libs dir!");
        }
    }

    /**
     * 回调函数接口
     */
    public interface aiengine_callback {
        /**
         * 回调函数
         * @param id  本次任务的ID (recordId)
         * @param type 结果类型
         * @param data 结果
         * @param size data的长度
         * @return 回调处理结果
         */
        public int run(byte[] id, int type, byte[] data, int size);
    }

    //sdk的handle句柄
    private long handle = 0;
    /**
     * 获取AIEngine实例handle
     */
    public final long getHandle() {
        // The value is 0 before create() runs and again after delete().
        return handle;
    }

    /**
     * 创建aiengine
     */
    public final long create(String cfg, Context ctx) {
        // Any earlier handle is replaced here, not released, so call delete() first to free a
        // previous engine.
        handle = aiengine_new(cfg, ctx);
        FileLogger.debug(TAG, "AIEngine.new():" + handle);

        return handle;
    }

    /**
     * 获取SDK属性
     * @param kOpt 要获取属性的常量值
     * @return 属性的value值
     */
    public final String getOption(int kOpt) {
        String ret = null;
        // The buffer length is passed so the native side knows the limit; a native return of 0 or
        // less gives null instead of a string.
        byte[] value = new byte[1024];
        int len = aiengine_opt(handle, kOpt, value, value.length);
        if (len > 0) {
            // trim() strips leading and trailing characters up to U+0020, NUL padding included.
            ret = new String(value, 0, len).trim();
        }
        return ret;
    }

    /**
     * 开启SDK任务
     * @param cfg config
     * @param callback 回调函数
     * @return 本次任务的唯一化ID，失败时为null
     */
    public final String start(String cfg, aiengine_callback callback) {
        String ret = null;
        // A null or empty config returns null without any native call.
        if (!TextUtils.isEmpty(cfg)) {
            byte[] id = new byte[64];
            FileLogger.debug(TAG, "AIEngine.start():" + handle);
            // Only -1 counts as failure; any other return keeps the id.
            if (aiengine_start(handle, cfg, id, callback) != -1) {
                // Bytes the native call did not write stay 0 and decode to NUL characters that
                // trim() removes, e.g. a 32-character id leaves 32 NULs in the 64-byte buffer, and
                // all of them are stripped.
                ret = new String(id).trim();
            }
        }
        return ret;
    }

    /**
     * 向SDK传入数据包
     * @param data 一段音频
     * @return 原生接口的返回值
     */
    public final int feed(byte[] data) {
        // The whole array is passed with its own length, so data must be non-null.
        return aiengine_feed(handle, data, data.length);
    }

    /**
     * 停止SDK当前任务
     * @return 原生接口的返回值
     */
    public final int stop() {
        FileLogger.debug(TAG, "AIEngine.stop():" + handle);
        return aiengine_stop(handle);
    }

    /**
     * 设置SDK属性
     * @param cfg JSON
     */
    public final void setOption(byte[] cfg) {
        // Sends the JSON bytes through the same native option call that getOption uses, with a
        // fixed option constant; the native return value is dropped.
        aiengine_opt(handle, 4, cfg, cfg.length);
    }
    
    /**
     * 取消SDK当前任务
     * @return 原生接口的返回值
     */
    public final int cancel() {
        FileLogger.debug(TAG, "AIEngine.cancel():" + handle);
        return aiengine_cancel(handle);
    }

    /**
     * 当你确定不需要SDK,可以调用该接口删除aiengine对象
     * @return 原生接口的返回值
     */
    public final int delete() {
    	FileLogger.debug(TAG, "AIEngine.delete():" + handle);
    	int ret=aiengine_delete(handle);
    	//释放资源
    	FileLogger.debug(TAG, "AIEngine.delete() finished:" + handle);
    	// Resetting after the native delete means later calls pass 0 rather than a released
    	// handle.
    	handle=0;
    	return ret;
    }

    /**
     * Static native entry points that take the handle explicitly; aiengine_log and
     * aiengine_get_device_id have no wrapper method here.
     */
    public static native int aiengine_log(long handle, String cfg);
    public static native long aiengine_new(String args, Object ctx);

    public static native int aiengine_start(long handle, String cfg, byte[] id, aiengine_callback cb);

    public static native int aiengine_opt(long handle, int kOpt, byte[] v, int v_len);

    public static native int aiengine_feed(long handle, byte[] data, int len);

    public static native int aiengine_stop(long handle);

    public static native int aiengine_delete(long handle);

    public static native int aiengine_cancel(long handle);

    public static native int aiengine_get_device_id(byte[] id, Object ctx);
}
