/*
 * Finds the engine's provision file: a fixed name inside the app files directory. The version
 * lookup and the asset copy are left to DeviceInfo. The package-private constructor allows
 * creation only inside this package, e.g. by EngineConfig.
 */
package com.quavador;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.common.DeviceInfo;

import java.io.File;

public final class ProvisionStore {
    private String fileName = "provision.file";

    ProvisionStore() {

    }
    /**
     *
     * 获取当前证书的版本号
     * @param ctx 当前上下文
     * @return 证书版本号
     */
    public synchronized final int getProvisionVersion(Context ctx) {
        // Restores the default name if it is ever empty.
        if (TextUtils.isEmpty(fileName)) {
            fileName = "provision.file";
        }
        return DeviceInfo.getFileVersion(ctx, fileName);
    }
    /**
     * Copies assets/provision.file into the files dir when the copy there is missing or older.
     * @param ctx 当前上下文
     * @return 1 copied (the stored serial is then stale), 0 unchanged, -1 failed
     */
    public synchronized final int prepare(Context ctx) {
        return DeviceInfo.copyAsset(ctx, fileName);
    }
    /**
     * 获取证书路径
     * @param ctx 当前上下文
     * @return 证书路径
     */
    public final String getProvisionPath(Context ctx) {
        // The path is built even if the file has not been copied yet; run prepare() first so the
        // file exists.
        return DeviceInfo.getFilesDirPath(ctx) + File.separator + fileName;
    }
}
