/*
 * Adds a home-screen shortcut by broadcasting the launcher install-shortcut intent, and checks
 * whether one exists by querying launcher content providers. hasShortcut gets candidate providers
 * from getFavoritesUris, which scans installed packages for providers guarded by the launcher
 * settings permission, then searches each favorites table for a row with the given title whose
 * stored intent mentions this app's package.
 */
package com.quavador.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 桌面快捷方式添加
 */

public class ShortcutUtils {

    /**
     * 添加快捷方式
     */
    public static void addShortcut(Context context, Intent intent, String name, Parcelable iconResource) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // Setting the duplicate extra to false asks the launcher not to create a second copy.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        context.sendBroadcast(shortcut);
    }

    /**
     * 是否存在快捷方式
     */
    public static boolean hasShortcut(Context context, String name) {

        boolean result = false;

        String uriPermission = "com.android.launcher.permission.WRITE_SETTINGS";

        List<Uri> uris = getFavoritesUris(context, uriPermission);

        if (uris != null && !uris.isEmpty()) {
            String[] selectionArgs = new String[]{name};

            for (int i = 0, size = uris.size(); i < size; i++) {
                Cursor cursor = null;
                try {
                    // Rows are matched by exact title; a query that throws is caught and the next
                    // URI is tried.
                    cursor = context.getContentResolver().query(uris.get(i), null, "title=?", selectionArgs, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            int index = cursor.getColumnIndex("intent");
                            if (index >= 0) {
                                String intentUri = cursor.getString(index);
                                // Requiring the package name in the intent URI separates this
                                // app's shortcuts from same-titled shortcuts of other apps.
                                if (!TextUtils.isEmpty(intentUri) && intentUri.contains(context.getPackageName())) {
                                    result = true;
                                    // The break leaves only the cursor loop; remaining URIs are
                                    // still queried after a match.
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }

        return result;
    }

    private static List<Uri> getFavoritesUris(Context context, String uriPermission) {

        // Stays null only when the permission is empty or the package list is null.
        List<Uri> uris = null;

        if (!TextUtils.isEmpty(uriPermission)) {
            List<PackageInfo> list = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (list != null) {
                uris = new ArrayList<>();
                for (PackageInfo packageInfo : list) {
                    ProviderInfo[] providerInfos = packageInfo.providers;
                    if (providerInfos != null) {
                        for (ProviderInfo info : providerInfos) {
                            if (uriPermission.equals(info.readPermission)
                                    || uriPermission.equals(info.writePermission)) {
                                // One favorites URI is built per matching provider authority;
                                // several launchers give several URIs, and none gives an empty
                                // list.
                                uris.add(Uri.parse("content://" + info.authority + "/favorites?notify=true"));
                            }
                        }
                    }
                }
            }
        }

        return uris;
    }

}
