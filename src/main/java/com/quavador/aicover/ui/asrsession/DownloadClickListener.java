/*
 * Acts on a press of the cloud app's status button according to the owner's current InstallStatus.
 * Depending on that status it starts, pauses or resumes the download, installs a finished file, or
 * opens the installed app. The status changes here before any download broadcast arrives, and
 * later broadcasts through setStatusBtn bring it back in line. Every path ends by relabelling the
 * button.
 */
package com.quavador.aicover.ui.asrsession;

import android.content.Intent;
import android.view.View;

import com.quavador.aicover.R;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.config2.IntentUtils;
import com.quavador.aicover.download.service.DownloadRequest;
import com.quavador.aicover.service.CoverService;
import com.quavador.aicover.ui.FaceMessageToast;
import com.quavador.util.DeviceUtil;
import com.quavador.util.NetworkUtil;

import java.io.File;

class DownloadClickListener implements View.OnClickListener {
    final CloudAppView owner;

    DownloadClickListener(CloudAppView cloudAppView) {
        owner=cloudAppView;

    }

    @Override
    public void onClick(View view) {
        // With no app, as after a detach, the click is ignored entirely.
        if (this.owner.appInfo != null) {
            // The request is built on every click, but only the Init path passes it on; resuming
            // from Pause uses the URL alone.
            DownloadRequest downloadRequest = new DownloadRequest(this.owner.appInfo.getDownloadUrl()).setTitle(this.owner.appInfo.getName());
            switch (owner.status) {
                case Init:
                    // Without a network the status stays Init and a toast explains why, so the
                    // next press tries again.
                    if (NetworkUtil.isNetworkAvailable(view.getContext())) {
                        this.owner.status = InstallStatus.Dowloading;
                        this.owner.downloadManager.startDownload(downloadRequest);
                        EventLog.logEvent(this.owner.getContext(), this.owner.lockScreen ? "lock_ASR_search_result_cloud_apps_download" : "desktop_ASR_search_result_cloud_apps_download", null);
                        break;
                    }
                    new FaceMessageToast(view.getContext()).showResId(view.getContext(), R.string.network_error, R.drawable.bugeili, null);
                    break;
                case Dowloading:
                    // Pause is set without checking the manager's result; a later paused broadcast
                    // maps to the same status.
                    this.owner.status = InstallStatus.Pause;
                    this.owner.downloadManager.pauseDownload(this.owner.appInfo.getDownloadUrl());
                    break;
                case Pause:
                    if (NetworkUtil.isNetworkAvailable(view.getContext())) {
                        this.owner.status = InstallStatus.Dowloading;
                        this.owner.downloadManager.startDownload(this.owner.appInfo.getDownloadUrl());
                        break;
                    }
                    new FaceMessageToast(view.getContext()).showResId(view.getContext(), R.string.network_error, R.drawable.bugeili, null);
                    break;
                case Completed:
                    // If the file was removed after the download finished, the status goes back to
                    // Init, so the next press downloads again.
                    File apk = this.owner.downloadManager.getDownloadedFile(this.owner.appInfo.getDownloadUrl());
                    if (apk == null || !apk.exists()) {
                        this.owner.status = InstallStatus.Init;
                        new FaceMessageToast(view.getContext()).showResId(view.getContext(), R.string.apk_not_found, R.drawable.bugeili, null);
                        break;
                    }
                    try {
                        Intent install = IntentUtils.createInstallIntent(apk);
                        this.owner.getContext().startActivity(install);
                        // Once the installer has started, the cover service is told to dismiss.
                        Intent intent = new Intent(this.owner.getContext(), CoverService.class);
                        intent.setAction(CoverService.ACTION_DISMISS);
                        this.owner.getContext().startService(intent);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                case Installed:
                    String packageName = this.owner.appInfo.getPackageName();
                    // The installed app is opened by its launch intent. An unavailable package
                    // becomes Error, which has no label, so the text stays as it was.
                    Intent launch = this.owner.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launch != null) {
                        this.owner.getContext().startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    if (!DeviceUtil.isPackageAvailable(this.owner.getContext(), packageName)) {
                        this.owner.status = InstallStatus.Error;
                    }

                    break;
            }
            // Statuses with no case above, such as Installing or Openning, only reach this
            // relabel.
            this.owner.updateStatusText();
        }
    }
}
