/*
 * Builds a list of launcher-visible apps from the PackageManager, each with its label, package,
 * signatures, version, and pinyin and T9 strings of its normalized name. The list is kept in the
 * shared apps field, which is replaced only while holding its own monitor and handed out as
 * copies. updateAppList applies package aliases to the listed apps and saves them to AppDatabase
 * when anything changed, while reloadApps rebuilds the list and restores keywords from the rows
 * stored there. Other helpers pick the first installed package from a fixed list and read the
 * label of a recent task.
 */
package com.quavador.aicover.loader;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.quavador.aicover.config2.PinyinUtils;
import com.quavador.aicover.database.AppDatabase;
import com.quavador.aicover.grammar.GrammarBuilder;
import com.quavador.aicover.model.AppInfo;
import com.quavador.aicover.model.PackageAliases;
import com.quavador.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Retrieve the list of apps launchable from the home screen
 * from the PackageManager
 *
 */
public class InstalledAppFinder {
    /**
     * Set once by the synchronized getInstance.
     */
    private static InstalledAppFinder instance;
    private String logTag = InstalledAppFinder.class.getName();
    /**
     * Shared app cache; it is cleared and refilled only inside synchronized blocks on the list
     * itself.
     */
    private final List apps = new ArrayList<>();
    // 手机安全管家类应用包名名单
    public static String[] securityApps = {"com.tencent.qqpimsecure", "com.qihoo360.mobilesafe",
            "cn.opda.a.phonoalbumshoushoug", "com.tencent.token",
            "com.lenovo.safecenter", "com.lbe.security",
            "com.anguanjia.safe", "biz.zshockproducts.ditaybngoz"};

    /**
     * Serializes the pinyin and T9 conversion in loadLauncherApps when several threads load at
     * once.
     */
    private Object lock = new Object();

    private InstalledAppFinder() {
    }

    public static synchronized InstalledAppFinder getInstance() {
        if (instance == null) {
            instance = new InstalledAppFinder();
        }
        return instance;
    }

    /**
     * For each app with a package name and each alias entry for the same package with non-empty
     * aliases, builds "normalizedName,aliases" and sets it as keywords when it differs from
     * getProcessedName. With normalized name "notes" and aliases "memo,pad" the keywords become
     * "notes,memo,pad". If several entries match one package, the last one sets the keywords.
     * Returns true when any app changed.
     */
    private boolean applyAliases(List aliases, List appList) {
        boolean isUpdated = false;
        if (aliases == null || aliases.size() == 0) {
            return isUpdated;
        }

        for (AppInfo appInfo : (List<AppInfo>) appList) {
            if (TextUtils.isEmpty(appInfo.getPkgName())) {
                continue;
            }

            for (PackageAliases packageAliases : (List<PackageAliases>) aliases) {
                if (!TextUtils.isEmpty(packageAliases.getAliases()) && appInfo.getPkgName().equals(packageAliases.getPkgName())) {
                    String newAliases = appInfo.getNormalizedName() + "," + packageAliases.getAliases();
                    if (!newAliases.equals(appInfo.getProcessedName())) {
                        appInfo.setKeywords(newAliases);
                        isUpdated = true;
                    }
                }
            }
        }

        return isUpdated;
    }

    /**
     * Return a list of objects representing the launchable apps,
     * with relevant metadata: app name, package, version, pinyin, etc.
     *
     * @param context an Android UI context
     * @return list of AppInfo
     */
    private List loadLauncherApps(Context context) {
        // Each resolved launcher activity becomes its own AppInfo, so a package with two launcher
        // activities gives two entries.
        PackageManager manager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> appList = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        List apps = new ArrayList();

        for (ResolveInfo ri : appList) {

            String appName = ri.loadLabel(manager).toString();
            PackageInfo packageInfo;
            // Package info is read with signatures; a package that can no longer be found is
            // skipped.
            try {
                packageInfo = manager.getPackageInfo(ri.activityInfo.packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                continue;
            }

            // Activities with an empty label are left out.
            if (!TextUtils.isEmpty(appName)) {
                AppInfo app = new AppInfo();
                app.setResolveInfo(ri);
                app.setName(appName);
                // Keywords start as the bare normalized name; applyAliases later prefixes aliases
                // with that same name.
                app.setKeywords(app.getNormalizedName());
                app.setPkgName(ri.activityInfo.packageName);
                app.setSignaturesFrom(packageInfo);
                app.setVersionCode(packageInfo.versionCode);
                app.setVersionName(packageInfo.versionName);

                if (!TextUtils.isEmpty(app.getNormalizedName())) {
                    synchronized (lock) {
                        ArrayList pinyins = PinyinUtils.toPinyinLists(app.getNormalizedName());
                        String pinyin = PinyinUtils.cartesianJoin(pinyins, ".");
                        app.setFullPinyin(pinyin);

                        ArrayList group = PinyinUtils.toDigitGroups(pinyins);
                        String first = PinyinUtils.toInitialsCombinations(group);
                        app.setFirstLetterT9Number(first);
                        String full = PinyinUtils.joinCombinations(group);
                        app.setFullT9Number(full);
                    }
                }
                apps.add(app);
            }

        }
        return apps;
    }

    /**
     * The copy is made under the list's lock, so callers can iterate it while a reload replaces
     * the cache.
     */
    public List getApps(Context context) {
        synchronized (apps) {
            return new ArrayList<>(apps);
        }

    }

    /**
     * Applies the given aliases to the app list and saves the list when it changed
     *
     * @param context an Android UI context
     * @param aliases package aliases to apply
     */
    public boolean updateAppList(Context context, List aliases) {
        // Loads from the PackageManager only when the cache is empty; otherwise it works on a copy
        // of the cached list. That copy holds the same AppInfo objects, so the aliases also change
        // the apps in the cache. The whole list is saved to AppDatabase only when applyAliases
        // reports a change.
        boolean isUpdated = false;
        List appList;
        if (apps.size() == 0) {
            appList = loadLauncherApps(context);
            if (appList != null && appList.size() > 0) {
                synchronized (apps) {
                    apps.clear();
                    apps.addAll(appList);
                }
            }
        } else {
            synchronized (apps) {
                appList = new ArrayList<>(apps);
            }
        }

        if (appList != null && appList.size() != 0) {
            isUpdated = applyAliases(aliases, appList);
            if (isUpdated) {
                AppDatabase appDatabase = AppDatabase.getInstance(context);
                appDatabase.replaceApps(appList);
            }
            Logger.debug(logTag, "updatedAppListAliases isUpdated==" + isUpdated);
        }

        return isUpdated;
    }

    /**
     * Returns the installed app for the earliest package in securityApps, compared without regard
     * to case, or null when the cache is empty or none match.
     */
    public AppInfo findSecurityApp() {
        if (apps == null || apps.size() == 0) {
            return null;
        }
        List appsCopy = null;
        synchronized (apps) {
            appsCopy = new ArrayList(apps);
        }
        // The outer loop walks securityApps, so list order decides the result: if the second and
        // fourth packages are both installed, the second one's entry is returned.
        for (String pkgName : securityApps) {
            for (Object obj : appsCopy) {
                AppInfo item = (AppInfo) obj;
                if (item != null && pkgName.equalsIgnoreCase(item.getPkgName())) {
                    return item;
                }
            }
        }

        return null;
    }


    /**
     * Rebuilds the list from the PackageManager and restores stored keywords into it before
     * replacing the cache. It returns a copy of the new list, or null after clearing the cache
     * when no launcher apps are found.
     */
    public List reloadApps(Context context) {

        List appList = loadLauncherApps(context);
        List newApps = null;
        if (appList != null && appList.size() != 0) {
            AppDatabase appDatabase = AppDatabase.getInstance(context);
            List dbapps = appDatabase.getAllApps();

            if (dbapps != null && dbapps.size() != 0) {
                for (AppInfo app : (List<AppInfo>) appList) {
                    for (AppInfo dbApp : (List<AppInfo>) dbapps) {
                        // Matching uses AppInfo.equals; when several stored rows match, the last
                        // one's processed name sets the keywords.
                        if (app.equals(dbApp)) {
                            // 将上次的别名同步到内存
                            app.setKeywords(dbApp.getProcessedName());
                        }
                    }
                }
            }

            synchronized (apps) {
                apps.clear();
                if (appList != null) {
                    apps.addAll(appList);
                }
            }
            newApps = new ArrayList<>(appList);
        } else {
            if (apps.size() > 0) {
                synchronized (apps) {
                    apps.clear();
                }
            }
        }

        return newApps;
    }


    /**
     * Asks for three recent tasks and uses the third one's base intent. It returns null when fewer
     * than three come back, when the intent does not resolve, or when the cleaned label is longer
     * than 8 characters.
     */
    public String getRecentTaskLabel(Context context) {
        String appLabel = null;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        final PackageManager pm = context.getPackageManager();
        List<ActivityManager.RecentTaskInfo> tasks = am
                .getRecentTasks(3, 0);
        if (tasks != null && tasks.size() >= 3) {
            ResolveInfo resolveInfo =
                    pm.resolveActivity(tasks.get(2).baseIntent, 0);

            if (resolveInfo != null && resolveInfo.loadLabel(pm) != null) {
                appLabel = resolveInfo.loadLabel(pm).toString();
            }
        }
        if (!TextUtils.isEmpty(appLabel)) {
            appLabel = GrammarBuilder.cleanText(appLabel);
            // For example, a cleaned label of 9 characters gives null, while one of 8 is returned.
            if (appLabel.length() > 8) {
                appLabel = null;
            }
        }
        return appLabel;
    }
}
