/*
 * Runs the lock-screen wallpaper picker against the local HTTP server and checks the list it
 * builds. The list holds an add tile, the desktop tile and the default tile, then the server's
 * wallpapers, three items to a row. Tests tap tiles through row views built by the adapter, wait
 * on background downloads with Jobs.waitUntil, and read the selection back from the wallpaper
 * preferences. Each test marks external storage mounted, starts the server with an empty store and
 * resets the preferences; teardown closes the screens, then stops the server. The registered
 * shadow replaces the system wallpaper drawable with a fixed colour.
 */
package com.quavador.aicover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.quavador.aicover.R;
import com.quavador.aicover.adapter.WallpaperAdapter;
import com.quavador.aicover.config.WallpaperPreferences;
import com.quavador.aicover.model.DownloadStatus;
import com.quavador.aicover.model.DownloadWallpaperInfo;
import com.quavador.aicover.model.ItemInfo;
import com.quavador.aicover.model.ItemType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.AppServer;

/**
 * The lock-screen wallpaper picker: the server's wallpapers join the list, and a tapped one is
 * downloaded and then becomes the selection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockScreenWallpaperActivityTest.PlainWallpaperManager.class)
public class LockScreenWallpaperActivityTest {

    /**
     * Robolectric 4.18.1's own WallpaperManager shadow refers to an SDK 36 class missing from the
     * SDK 35 jar, so the class can't even load; this one only answers the system wallpaper.
     */
    @Implements(WallpaperManager.class)
    public static class PlainWallpaperManager {
        /**
         * Every request for the system wallpaper gets a solid colour drawable, so no real
         * wallpaper is read.
         */
        @Implementation
        protected Drawable getDrawable() {
            return new ColorDrawable(0xff336699);
        }
    }

    private AppServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Set before any screen opens, so picker code that checks the external storage state finds
        // it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = Jobs.startServer();
        // The base address is kept to build the image URLs that the server's list is expected to
        // hold.
        base = "http://127.0.0.1:" + server.port();
        // Resetting the preference singletons makes the picker see a first start, when the default
        // tile is the one selected.
        Jobs.freshPreferences();
    }

    @After
    public void tearDown() {
        Jobs.closeAll();
        server.stop();
    }

    private static String selected() {
        // The stored selection holds a wallpaper's URL, or the words "desktopWallpaper" or
        // "defaultWallpaper" for the two fixed tiles.
        return WallpaperPreferences.getInstance(RuntimeEnvironment.getApplication()).getSelectedWallpaperData();
    }

    /** Taps slot 0..2 of the given row as the list shows it. */
    private static void tap(ListView list, int row, int slot) {
        int[] slots = {R.id.wallpaper_images_first_item_view, R.id.wallpaper_images_second_item_view,
                R.id.wallpaper_images_third_item_view};
        // A new row view is built with no view to reuse; its click listeners act on the adapter's
        // items, so the list on screen need not be laid out.
        View view = list.getAdapter().getView(row, null, list);
        view.findViewById(slots[slot]).performClick();
    }

    @SuppressWarnings("unchecked")
    private static ItemInfo item(ListView list, int index) {
        // The adapter's items are rows of three, so index 4 is row 4 / 3 = 1, slot 4 % 3 = 1; the
        // unchecked cast needs each row to be a List<ItemInfo>.
        return ((List<ItemInfo>) list.getAdapter().getItem(index / 3)).get(index % 3);
    }

    @Test
    public void tappedServerWallpaperIsDownloadedAndSelected() throws Exception {
        LockScreenWallpaperActivity activity = Jobs.open(LockScreenWallpaperActivity.class);
        ListView list = activity.findViewById(R.id.wallpaper_list_view);
        WallpaperAdapter adapter = (WallpaperAdapter) list.getAdapter();
        // Waits until the adapter counts the three server wallpapers, which means the server's
        // list has arrived.
        Jobs.waitUntil(() -> adapter.getDownloadCount() == 3);
        // Indexes 0 to 2 are the add, desktop and default tiles, and 3 to 5 are the server's
        // wallpapers in the order it lists them.
        assertEquals(ItemType.AddIcon, item(list, 0).getType());
        assertTrue(item(list, 2).isSelected()); // the default wallpaper on a first start
        DownloadWallpaperInfo blue = (DownloadWallpaperInfo) item(list, 3);
        assertEquals(base + "/wallpaper/img/blue.png", blue.getImgUrl());
        assertEquals(base + "/wallpaper/img/green.png", item(list, 4).getImgUrl());
        assertEquals(base + "/wallpaper/img/orange.png", item(list, 5).getImgUrl());
        for (int i = 3; i < 6; i++) {
            // Each listed URL is answered by the local server with status 200.
            assertEquals(200, Jobs.status(item(list, i).getImgUrl()));
        }
        // The server's list is also kept in the wallpaper preferences, which the second test
        // relies on when the screen is opened again.
        assertTrue(WallpaperPreferences.getInstance(activity).getWallpaperData().contains("blue.png"));

        // Row 1, slot 0 is index 3, the blue wallpaper.
        tap(list, 1, 0);
        // The tap marks the item as downloading at once, before the background download ends.
        assertEquals(DownloadStatus.Downloading, blue.getDownloadStatus());
        // Selection happens only once the download finishes, so the test waits for it rather than
        // checking at once.
        Jobs.waitUntil(blue::isSelected);

        assertEquals(DownloadStatus.Downloaded, blue.getDownloadStatus());
        assertFalse(item(list, 2).isSelected());
        assertEquals(blue.getImgUrl(), selected());
        // The downloaded file is found through the activity's download manager by the image's URL
        // and must not be empty.
        assertTrue(activity.downloadManager.getDownloadedFile(blue.getImgUrl()).length() > 0);
    }

    @Test
    public void keptWallpaperTappedBeforeTheServersListArrivesIsSelectedOnceDownloaded() throws Exception {
        ListView first = Jobs.open(LockScreenWallpaperActivity.class).findViewById(R.id.wallpaper_list_view);
        // The first opening fills the kept list in the preferences.
        Jobs.waitUntil(() -> ((WallpaperAdapter) first.getAdapter()).getDownloadCount() == 3);

        // Opened again, the kept list shows at once; its blue wallpaper is tapped before the
        // server's list arrives, and the download ends only after that.
        List<Runnable> downloads = new CopyOnWriteArrayList<>();
        // The executor now only collects AsyncTask work, so downloads are held until the test runs
        // them by hand.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        // Only created, which is enough for the kept list to show in the list view.
        LockScreenWallpaperActivity activity = Jobs.create(LockScreenWallpaperActivity.class);
        ListView list = activity.findViewById(R.id.wallpaper_list_view);
        // The kept item's object is noted so that the wait can see it replaced once the server's
        // list arrives.
        ItemInfo kept = item(list, 3);
        tap(list, 1, 0);
        // Both must hold: the list now holds new item objects and the tap's download has been
        // queued.
        Jobs.waitUntil(() -> item(list, 3) != kept && !downloads.isEmpty());
        DownloadWallpaperInfo blue = (DownloadWallpaperInfo) item(list, 3);
        // The replacement item from the server's list is the one marked as downloading, so the tap
        // carries over to it.
        assertEquals(DownloadStatus.Downloading, blue.getDownloadStatus());

        // The normal executor is restored before the held work runs, so later tasks are no longer
        // collected.
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable download : downloads) {
            // Each held download runs on its own thread while waitUntil keeps idling the main
            // looper for the callbacks they post.
            new Thread(download).start();
        }
        Jobs.waitUntil(() -> blue.getDownloadStatus() == DownloadStatus.Downloaded);
        assertTrue(blue.isSelected());
        assertFalse(item(list, 2).isSelected());
        assertEquals(blue.getImgUrl(), selected());
    }

    @Test
    public void defaultAndDesktopTilesApplyAtOnce() {
        LockScreenWallpaperActivity activity = Jobs.open(LockScreenWallpaperActivity.class);
        ListView list = activity.findViewById(R.id.wallpaper_list_view);

        // Row 0, slot 1 is the desktop tile; it is selected at once, with no download, and the
        // stored selection is a word rather than a URL.
        tap(list, 0, 1);
        assertEquals("desktopWallpaper", selected());
        assertTrue(item(list, 1).isSelected());
        assertFalse(item(list, 2).isSelected());

        tap(list, 0, 2);
        assertEquals("defaultWallpaper", selected());
        assertTrue(item(list, 2).isSelected());
    }

    /** An image on the device, listed by its media store. */
    private static java.io.File deviceImage() throws Exception {
        // A real file is copied from the server's data folder so that the path the provider
        // reports exists on disk.
        java.io.File image = java.io.File.createTempFile("picked", ".png");
        java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/server/data/wallpapers/green.png"),
                image.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The paths sit in a static field of the provider class, so each test that uses it sets
        // them again.
        CustomPickGalleryActivityTest.Images.paths = new String[] {image.getPath()};
        // Registered under the media store's authority, so media queries from the picker go to
        // this provider.
        Robolectric.setupContentProvider(CustomPickGalleryActivityTest.Images.class,
                android.provider.MediaStore.AUTHORITY);
        return image;
    }

    @Test
    public void pickedImageIsAddedSelectedAndKept() throws Exception {
        java.io.File image = deviceImage();
        // a gallery app answers the pick
        android.content.pm.ResolveInfo gallery = new android.content.pm.ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new android.content.Intent(android.content.Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        LockScreenWallpaperActivity activity = Jobs.open(LockScreenWallpaperActivity.class);
        ListView list = activity.findViewById(R.id.wallpaper_list_view);

        tap(list, 0, 0);
        // The intent comes from the record of starts for a result, so receiveResult can match it
        // to its request code.
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(activity)
                .getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_PICK, pick.getAction());
        org.robolectric.Shadows.shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.parse(
                        "content://media/external/images/media/7")));

        String url = "file://" + image.getPath();
        // The added image takes index 1, ahead of the desktop tile, and is selected at once.
        assertEquals(ItemType.AddedItem, item(list, 1).getType());
        assertTrue(item(list, 1).isSelected());
        assertEquals(url, selected());

        // Opened again, the list still holds the added image, selected.
        ListView again = Jobs.open(LockScreenWallpaperActivity.class)
                .findViewById(R.id.wallpaper_list_view);
        assertEquals(url, item(again, 1).getImgUrl());
        assertTrue(item(again, 1).isSelected());
    }

    @Test
    public void imagePickedInTheAppsOwnPickerBecomesTheWallpaper() throws Exception {
        java.io.File image = deviceImage();
        LockScreenWallpaperActivity activity = Jobs.open(LockScreenWallpaperActivity.class);
        ListView list = activity.findViewById(R.id.wallpaper_list_view);

        // no gallery app answers the pick here, so the add tile opens the app's own picker
        tap(list, 0, 0);
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(activity)
                .getNextStartedActivityForResult().intent;
        // The app's picker is opened with the same intent the add tile started.
        CustomPickGalleryActivity picker = Jobs.open(CustomPickGalleryActivity.class, pick);
        android.widget.GridView grid = picker.findViewById(R.id.gallery_grid_view);
        // The grid loads in the background, so the test waits until it shows the one image the
        // provider lists.
        Jobs.waitUntil(() -> grid.getAdapter().getCount() == 1);
        // A click on position 0 with no view and id 0 is enough for the picker to set its result
        // and finish.
        grid.performItemClick(null, 0, 0);
        // The picker's result code and intent are handed back to the wallpaper screen, as the
        // system would on return.
        org.robolectric.Shadows.shadowOf(activity).receiveResult(pick,
                org.robolectric.Shadows.shadowOf(picker).getResultCode(),
                org.robolectric.Shadows.shadowOf(picker).getResultIntent());

        assertTrue(item(list, 1).isSelected());
        assertEquals("file://" + image.getPath(), selected());
    }
}
