/*
 * Builds an explicit intent for the bound app's activity and hands it to the owning
 * CancelAppView's search callback, which performs the launch.
 */
package com.quavador.aicover.ui.asrsession;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.quavador.aicover.model.AppInfo;

class LaunchAppClickListener implements View.OnClickListener {

    final  CancelAppView owner;
    final AppInfo app;

    LaunchAppClickListener(final CancelAppView cancelAppView, AppInfo app) {

        owner=cancelAppView;
        this.app=app;
    }

    @Override
    public void onClick(View view) {

        // The activity class comes from the ResolveInfo and the package from the app info; no
        // intent flags are added here.
        String className = app.getResolveInfo().activityInfo.name;
        String pkgName = app.getPkgName();
        ComponentName componentName = new ComponentName(pkgName, className);
        Intent intent = new Intent();
        intent.setComponent(componentName);

        // A null callback drops the click; the contact argument is always null.
        if (owner.clickCallback != null) {
            owner.clickCallback.onLaunchIntent(null, intent);
        }

    }
}
