/*
 * Runs on the looper of the thread that created the service and turns download task messages into
 * updates of notification 12345. 999 moves the progress bar, 1 launches the installer for the APK
 * file and removes the notification, and 0 turns it into a failure notice. Every code except 999
 * stops the service.
 */
package com.quavador.aicover.upgrade;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quavador.aicover.R;
import com.quavador.aicover.config2.IntentUtils;

/**
 * 自定义Handler，来做不同情况下对应的提示效果
 */
class UpgradeHandler extends Handler {
	final UpgradeService service;

	UpgradeHandler(UpgradeService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// 下载失败
			service.notificationBuilder
					.setTicker(
							service.getString(R.string.download_failed_ticker))
					.setContentText(
							service.getString(R.string.download_new_version_failed))
					.setOngoing(false).setAutoCancel(true);
			service.notificationManager.notify(12345,
					service.notificationBuilder.build());
			// The failure notice stays after the service stops because it is no longer ongoing; it
			// goes away when tapped.
			service.stopSelf();
			break;
		case 1:
			// 可以安装
			try {
				Intent intent = IntentUtils
						.createInstallIntent(ApkFileHelper.apkFile);
				service.startActivity(intent);
				service.notificationManager.cancel(12345);
			} catch (Exception e) {
				e.printStackTrace();
			}
			service.stopSelf();
			break;
		case 999:
			// 更新进度
			int percent = (Integer) msg.obj;
			service.notificationBuilder.setProgress(100, percent, false)
					.setContentInfo(percent + "%");
			service.notificationManager.notify(12345,
					service.notificationBuilder.build());
			break;
		default:
			service.stopSelf();
			break;
		}
	}
}
