/*
 * Sends the installed-app list to the server with the device and user ids from DeviceIdHelper and
 * the session id from preferences. It then applies the aliases the server returns and refreshes
 * the cover only when the stored app list changed.
 */
package com.quavador.aicover.config2;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.aicover.api.AppAliasUploadRequest;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.loader.InstalledAppFinder;
import com.quavador.aicover.model.AppInfo;

import java.util.List;

public class AppUploader {

	static final String TAG = AppUploader.class.getSimpleName();

    /**
     * 上传APP列表
     * @param context
     * @param apps
     */
	public static void uploadApps(Context context, List<AppInfo> apps){
		// A null context or an empty list sends nothing.
		if (context == null || apps == null || apps.size() == 0){
			return;
		}
        boolean knowDevice = !TextUtils.isEmpty(DeviceIdHelper.getInstance().getDeviceId(context));
        String sessionId = AicoverPreferences.getInstance(context).getSessionId();
        // When no id is stored yet, buildDeviceId derives one from the hardware ids; it is sent
        // but not saved here.
        String deviceId = knowDevice ? DeviceIdHelper.getInstance().getDeviceId(context) : DeviceIdHelper.buildDeviceId(context);
        // May be -1 when neither the id file nor preferences hold a user id.
        long userId = DeviceIdHelper.getInstance().getUserId(context);
        
        AppAliasUploadRequest appListRequest = new AppAliasUploadRequest(userId, deviceId,
				sessionId, apps);
		appListRequest.send(context, new AppUploadCallback(context));
		
	}
    /**
     * 保存请求到的服务器对应的APP列表
     * @param context
     * @param appAliases
     */
	static void applyAppAliases(Context context, List appAliases) {
		if(context != null && appAliases != null && appAliases.size() != 0){
			// updateAppList reports whether anything changed, and an unchanged list skips the
			// update.
			if(InstalledAppFinder.getInstance().updateAppList(context, appAliases)) {
                UpdateServiceLauncher.startUpdate(context);
            }
		}
	}
}
