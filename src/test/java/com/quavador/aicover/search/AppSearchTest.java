/*
 * Installs one launcher app, 云笔记 in com.example.notes, into the shadow package manager and reloads
 * InstalledAppFinder. It then searches with SearchDispatcher in T9 and text modes, next to the web
 * apps from the bundled database. Results are mixed lists of BaseInfo subclasses, so only picks
 * out one type and names lists the names. Further tests save aliases through AppDatabase, check
 * that a replacement with a bad entry fails as a whole, and merge local results with cloud app
 * details in SearchResultMerger.
 */
package com.quavador.aicover.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.quavador.aicover.config2.SearchResultMerger;
import com.quavador.aicover.database.AppDatabase;
import com.quavador.aicover.loader.InstalledAppFinder;
import com.quavador.aicover.model.AppDetailInfo;
import com.quavador.aicover.model.AppInfo;
import com.quavador.aicover.model.BaseInfo;
import com.quavador.aicover.model.MatchType;
import com.quavador.aicover.model.PackageAliases;
import com.quavador.aicover.model.WapInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Search of the installed apps and of the web apps in the bundled "bingo" database, and the
 * app aliases that AppDatabase keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSearchTest {

    private static final String PKG = "com.example.notes";

    private Context context;
    private SearchDispatcher search;

    @Before
    public void installApp() {
        context = RuntimeEnvironment.getApplication();
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = PKG;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = PKG;
        pkg.versionName = "2.1";
        pkg.applicationInfo = app;
        // Both the package and a launcher ResolveInfo are registered. The app's label comes from
        // nonLocalizedLabel and its version from the PackageInfo.
        shadowOf(context.getPackageManager()).installPackage(pkg);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = PKG;
        ri.activityInfo.name = PKG + ".Main";
        ri.activityInfo.applicationInfo = app;
        ri.nonLocalizedLabel = "云笔记";
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, ri);
        // The finder is shared, so it is reloaded after the install in order to see this package.
        InstalledAppFinder.getInstance().reloadApps(context);
        search = new SearchDispatcher(context);
    }

    /**
     * Keeps only the items of the given type, in their original order.
     */
    private static <T> List<T> only(Class<T> type, List found) {
        List<T> items = new ArrayList<T>();
        for (Object info : found) {
            if (type.isInstance(info)) {
                items.add(type.cast(info));
            }
        }
        return items;
    }

    private static List<String> names(List found) {
        List<String> names = new ArrayList<String>();
        for (Object info : found) {
            names.add(((BaseInfo) info).getName());
        }
        return names;
    }

    @Test
    public void t9FindsBundledWebAppByPinyinInitials() {
        // 3 and 8 are the keys of d and t, the initials of 地图. Those start at the third syllable
        // of kai fang di tu, which gives match position 2.
        List<WapInfo> waps = only(WapInfo.class, search.search("38", SearchType.SEARCH_TYPE_T9));

        assertEquals(1, waps.size());
        WapInfo map = waps.get(0);
        assertEquals("开放地图", map.getName());
        assertEquals("https://www.openstreetmap.org/", map.getUrlStr());
        assertEquals(MatchType.TYPE_FIRST_LETTER_MATCH, map.getMatchType());
        assertEquals(2, map.getMatchPosition());
        assertTrue(map.getFullPinyin().contains("kai.fang.di.tu"));
    }

    @Test
    public void searchWithoutContactsLeavesWebAppsOut() {
        // Passing false as the third argument leaves web apps out. The two-argument form includes
        // them and finds 开放地图 by name.
        List found = search.search("地图", SearchType.SEARCH_TYPE_TEXT, false);
        assertTrue(only(WapInfo.class, found).isEmpty());

        List<WapInfo> waps = only(WapInfo.class, search.search("地图", SearchType.SEARCH_TYPE_TEXT));
        assertEquals(Arrays.asList("开放地图"), names(waps));
        assertEquals(MatchType.TYPE_NAME_MATCH, waps.get(0).getMatchType());
    }

    @Test
    public void t9AndTextFindInstalledAppAheadOfWebApps() {
        // 云笔记 yun bi ji: initials 9 2 5; 维基百科 wei ji bai ke: 9 5 2 5
        List t9 = search.search("9", SearchType.SEARCH_TYPE_T9);
        // The installed app is ranked first, even though web apps match the same keys.
        assertEquals("云笔记", ((BaseInfo) t9.get(0)).getName());
        assertTrue(t9.get(0) instanceof AppInfo);

        List text = search.search("笔记", SearchType.SEARCH_TYPE_TEXT);
        assertEquals("云笔记", ((BaseInfo) text.get(0)).getName());
    }

    @Test
    public void aliasesAreSavedToAppDatabaseAndFoundAfterReload() {
        InstalledAppFinder finder = InstalledAppFinder.getInstance();
        // updateAppList returns true when it saves changed aliases. The saved processed name is
        // the name followed by the aliases, comma-separated.
        assertTrue(finder.updateAppList(context,
                Collections.singletonList(new PackageAliases(PKG, "记事本"))));

        AppInfo saved = null;
        for (AppInfo app : (List<AppInfo>) AppDatabase.getInstance(context).getAllApps()) {
            if (PKG.equals(app.getPkgName())) {
                saved = app;
            }
        }
        assertNotNull(saved);
        assertEquals("云笔记", saved.getName());
        assertEquals("云笔记,记事本", saved.getProcessedName());
        assertEquals("2.1", saved.getVersionName());

        // a fresh load of the installed apps takes the aliases back from the database
        finder.reloadApps(context);
        List found = search.search("记事本", SearchType.SEARCH_TYPE_TEXT, false);
        assertEquals(Arrays.asList("云笔记"), names(found));
        assertEquals(MatchType.TYPE_NAME_MATCH, ((AppInfo) found.get(0)).getMatchType());

        // the same aliases again change nothing and are not saved
        assertFalse(finder.updateAppList(context,
                Collections.singletonList(new PackageAliases(PKG, "记事本"))));
    }

    @Test
    public void appListThatFailsPartWayLeavesTheSavedListWhole() {
        AppDatabase db = AppDatabase.getInstance(context);
        AppInfo saved = new AppInfo();
        saved.setName("云笔记");
        saved.setPkgName(PKG);
        // A one-entry list is saved successfully, so 云笔记 is the saved list before the failing
        // replacement.
        assertTrue(db.replaceApps(Collections.singletonList(saved)));
        AppInfo other = new AppInfo();
        other.setName("笔记本");
        other.setPkgName("com.example.other");

        // the second entry can't be written, so the replacement fails as a whole
        assertFalse(db.replaceApps(Arrays.asList(other, null)));
        assertEquals(Arrays.asList("云笔记"), names(db.getAllApps()));
    }

    @Test
    public void bundledDatabaseHoldsWebAppsAndRefusesEmptyAppList() {
        List<WapInfo> waps = AppDatabase.getInstance(context).getWaps();
        List<String> names = names(waps);
        Collections.sort(names);
        assertEquals(Arrays.asList("开放地图", "汉语字典", "维基百科"), names);
        // the alias is the web app's key
        assertEquals("开放地图,地图", waps.get(names(waps).indexOf("开放地图")).getProcessedName());
        // replaceApps returns false for an empty list.
        assertFalse(AppDatabase.getInstance(context).replaceApps(new ArrayList()));
    }

    @Test
    public void withCloudAppsOnlyNameHitsStayAndListedCloudAppsAreDropped() throws Exception {
        AppDetailInfo listed = new AppDetailInfo(new JSONObject().put("title", "云笔记").put("package_name", PKG));
        AppDetailInfo other = new AppDetailInfo(new JSONObject().put("title", "笔记本").put("package_name", "com.example.other"));
        // "wj" hits 维基百科 on its initials only
        List words = Arrays.asList("云笔记", "wj", "地图");

        // With a cloud list and false, each word keeps only its name hits, so wj, which matches
        // 维基百科 only on initials, adds nothing. The listed cloud app, whose package is installed,
        // gives way to the local AppInfo. The other cloud app is appended as the very same object.
        List merged = SearchResultMerger.mergeResults(search, words, Arrays.asList(listed, other), false);
        assertEquals(Arrays.asList("云笔记", "开放地图", "笔记本"), names(merged));
        assertTrue(merged.get(0) instanceof AppInfo);
        assertSame(other, merged.get(2));

        // With no cloud list and true, initials-only hits such as 维基百科 stay in the results.
        List all = SearchResultMerger.mergeResults(search, words, null, true);
        assertTrue(names(all).contains("维基百科"));
    }
}
