/*
 * Downloads a new APK in the background: each start reads the URL from the file extra, posts an
 * ongoing notification at 0%, prepares the target file and starts a DownloadTask thread. The task
 * reports through downloadHandler, which reuses this builder and manager.
 */
package com.quavador.aicover.upgrade;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.quavador.aicover.R;

/**
 * 这里直接用的是service，而不是通过ui来直接更新
 * 更新下载的过程中有提示，完成或者失败都有通知提示。
 */
public class UpgradeService extends Service {

	/**
	 * Created during field setup, so it is bound to the looper of the thread that builds the
	 * service, not to the download thread.
	 */
	Handler downloadHandler = new UpgradeHandler(this);
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	String apkUrl;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The fields set here must be ready before the download thread starts and reads them.
		apkUrl = intent.getExtras().getString("file");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.bingo_icon)
				.setTicker(getString(R.string.start_download_new_version))
				.setContentTitle(getString(R.string.app_name))
				.setProgress(100, 0, false)
				.setContentText(getString(R.string.new_version_downloading))
				.setContentInfo("0%")
				.setWhen(System.currentTimeMillis()).setOngoing(true);
		notificationManager.notify(12345, notificationBuilder.build());
		ApkFileHelper.prepareFiles(this, "AICoverUpdate");
		startDownload();
		// A process killed during the download is started again with this intent, which holds the URL.
		return START_REDELIVER_INTENT;
	}

	public void startDownload() {
		new Thread(new DownloadTask(this)).start();
	}
}
