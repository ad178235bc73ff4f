/*
 * Broadcast receiver bound to one CloudAppView. It compares each added package with the view's
 * app, and on a match it sets the status to Installed and redraws the status text.
 */
package com.quavador.aicover.ui.asrsession;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Marks a CloudAppView's app as installed when the system reports that package added.
 */
class PackageReceiver extends BroadcastReceiver {
    final CloudAppView owner;

    PackageReceiver(CloudAppView cloudAppView) {
        this.owner = cloudAppView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is done while the view has no app info yet, or when the intent carries no data
        // URI to read a package name from.
        if (this.owner.appInfo == null || intent == null || intent.getData() == null) {
            return;
        }
        // For a package broadcast, the part after "package:" in the data URI is the bare package
        // name that is compared below.
        String packageName = intent.getData().getSchemeSpecificPart();
        if (packageName != null && packageName.equals(this.owner.appInfo.getPackageName())) {
            this.owner.status = InstallStatus.Installed;
            this.owner.updateStatusText();
        }
    }
}
