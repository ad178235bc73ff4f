/*
 * Runs on a worker thread: it downloads the service's APK URL into the prepared file and reports
 * to the service's handler, with what 1 for a non-empty download and what 0 on any exception.
 */
package com.quavador.aicover.upgrade;

import android.os.Message;

/**
 * 在线程中下载文件
 */
class DownloadTask implements Runnable {
	final UpgradeService service;

	DownloadTask(UpgradeService service) {
		this.service = service;
	}

	@Override
	public void run() {
		Message message = service.downloadHandler.obtainMessage();
		try {
			String path = ApkFileHelper.apkFile.getAbsolutePath();
			long count = FileDownloader.download(service.apkUrl, path, service.downloadHandler);
			// A download that returns zero bytes sends no result message.
			if (count > 0) {
				message.what = 1;
				service.downloadHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 0;
			service.downloadHandler.sendMessage(message);
		}
	}
}
