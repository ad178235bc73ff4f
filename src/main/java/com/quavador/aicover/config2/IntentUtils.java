/*
 * Turns list items into launch intents: contacts open their detail page, apps start their resolved
 * activity, and WapInfo and AppDetailInfo items open ShowWapappActivity with a name and URL. Also
 * builds an APK install intent and tests whether an intent targets a given class.
 */
package com.quavador.aicover.config2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quavador.aicover.activity.ShowWapappActivity;
import com.quavador.aicover.model.AppDetailInfo;
import com.quavador.aicover.model.AppInfo;
import com.quavador.aicover.model.BaseInfo;
import com.quavador.aicover.model.ContactInfo;
import com.quavador.aicover.model.WapInfo;

import java.io.File;

public final class IntentUtils {
	public static Intent createItemIntent(Context context, BaseInfo item) {
		Intent intent = null;
		// Null input, or an item of none of the handled types, returns null.
		if (item == null || context == null) {
			return intent;
		}
		// The checks run in order, so an item that matches more than one type takes the first
		// branch.
		if (item instanceof ContactInfo) {
			intent = ContactUtils.getContactDetailsIntent(((ContactInfo) item).getContactId());
		}
		else if (item instanceof AppInfo) {
			AppInfo appInfo = (AppInfo) item;
			// Targets the exact activity recorded in the item's ResolveInfo through an explicit
			// component.
			String activityName = appInfo.getResolveInfo().activityInfo.name;
			String packageName = appInfo.getPkgName();
			ComponentName component = new ComponentName(packageName, activityName);
			intent = new Intent();
			intent.setComponent(component);
		}
		else if (item instanceof WapInfo) {
			WapInfo wapinfo = (WapInfo) item;
			intent = new Intent();
			intent.setClass(context, ShowWapappActivity.class);
			// The name extra is added only when non-empty, while the URL is always added, even
			// when null.
			if (!TextUtils.isEmpty(wapinfo.getName())) {
				intent.putExtra("wapappName", wapinfo.getName());
			}
			intent.putExtra("wapappUrl", wapinfo.getUrlStr());
		}
		//appdetail
        else if(item instanceof AppDetailInfo){
            AppDetailInfo appDetailInfo = (AppDetailInfo) item;
            intent = new Intent();
            intent.setClass(context,ShowWapappActivity.class);
			if (!TextUtils.isEmpty(appDetailInfo.getName())) {
				intent.putExtra("wapappName", appDetailInfo.getName());
			}
            intent.putExtra("wapappUrl",appDetailInfo.getUrl());
        }

        if (null != intent) {
			// NEW_TASK allows starting from a context that is not an activity; SINGLE_TOP reuses
			// the target when it is already at the top of its task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}

		return intent;
	}

	public static Intent createInstallIntent(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Pairs the file URI with the APK MIME type so the system package installer handles it.
		intent.setDataAndType(
				Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static boolean matchesComponent(Intent intent, Class<?> cls) {
		// Compares the component's class name with the class's canonical name; a null at any step
		// gives false.
		return intent != null
				&& cls != null
				&& intent.getComponent() != null
				&& intent.getComponent().getClassName() != null
				&& intent.getComponent().getClassName()
						.equals(cls.getCanonicalName());
	}
}
