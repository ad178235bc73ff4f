/*
 * Runs a version check: checkUpgrade may show a cancelable progress dialog, then sends a version
 * request whose response handler fills updateInfo and calls back into this object. In interactive
 * mode a found update opens the tip activity at once; otherwise a notification opens that same
 * activity, with the release note and URL as extras. The dialog, updateInfo and the interactive
 * flag are shared with the response and cancel listeners, so setInteractive must be called before
 * checkUpgrade.
 */
package com.quavador.aicover.upgrade;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.quavador.aicover.R;
import com.quavador.aicover.activity.UpgradeTipActivity;
import com.quavador.aicover.api.VersionUpdateRequest;
import com.quavador.aicover.model.UpgradeInfo;
import com.quavador.util.AppUtil;

import java.util.concurrent.Future;

public class UpgradeChecker {

	/**
	 * False means a background check: no dialog, no up-to-date toast, and a found update is
	 * announced by notification.
	 */
	boolean interactive = false;
	ProgressDialog progressDialog;
	UpgradeInfo updateInfo;
	Future pendingCheck = null;
	Context context;

	public UpgradeChecker(Context context) {
		this.context = context;
	}

	final void showUpgradeNotification() {
		String title = context.getString(R.string.app_name);
		int icon = R.drawable.bingo_icon;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context,
				UpgradeTipActivity.class);
		Bundle data = new Bundle();
		if (updateInfo != null) {
			data.putString("upgrade_release_note", updateInfo.getReleaseNote());
			data.putString("upgrade_url", updateInfo.getUrl());
		}
		notificationIntent.putExtras(data);
		// A request code taken from the current time keeps each PendingIntent distinct, so
		// FLAG_UPDATE_CURRENT does not rewrite the extras of an earlier one.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				(int) (System.currentTimeMillis()), notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder nb = new NotificationCompat.Builder(context)
				.setSmallIcon(icon)
				.setTicker(
						context.getString(R.string.upgrade_notification_ticker))
				.setContentTitle(title)
				.setContentText(
						context.getString(R.string.upgrade_notification_content))
				.setContentIntent(contentIntent)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		// The fixed id means a newer upgrade notification replaces the earlier one.
		notificationManager.notify(1111, nb.build());
	}

	final void openUpgradeTip() {
		// Without a URL there is nothing to download, so no tip is shown.
		if (updateInfo == null
				|| TextUtils.isEmpty(updateInfo.getUrl())) {
			return;
		}
		Intent intent = new Intent(context, UpgradeTipActivity.class);
		Bundle data = new Bundle();
		data.putString("upgrade_release_note", updateInfo.getReleaseNote());
		data.putString("upgrade_url",updateInfo.getUrl());
		intent.putExtras(data);
		context.startActivity(intent);
	}

	public void checkUpgrade() {
		if(context==null)
			return;
		
		// Dismisses any dialog left from an earlier check before a new one may be created.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		
		if (interactive) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context
					.getString(R.string.new_version_checking));
			progressDialog.setTitle(R.string.app_name);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new UpgradeCancelListener(this));
			progressDialog.show();
		}

		String currentVersion = AppUtil.getVersionName(context);
		new VersionUpdateRequest(currentVersion)
				.send(context, new UpgradeResponseHandler(this));
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

}
