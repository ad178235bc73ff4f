/*
 * Manages the lock-screen wallpaper choices: an add icon, desktop and default entries, images
 * picked from the gallery, and online images that must be downloaded first. The list is kept as
 * JSON and the selected key as currentWallpaper, both through WallpaperPreferences. loadItems
 * restores them, repairs the list and syncs download and selection flags before the adapter gets
 * it. Selecting goes through applyItem, applyDrawableItem or applyDownloadItem, which clear every
 * flag, mark one item, save the key and show the preview. onItemDownloaded marks finished files,
 * and a local download-state receiver is registered for the life of the activity.
 */
package com.quavador.aicover.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.quavador.aicover.R;
import com.quavador.aicover.adapter.WallpaperAdapter;
import com.quavador.aicover.api.WallpaperRequest;
import com.quavador.aicover.config.WallpaperPreferences;
import com.quavador.aicover.config2.WallpaperHolder;
import com.quavador.aicover.download.service.DownloadFileManager;
import com.quavador.aicover.download.service.DownloadRequest;
import com.quavador.aicover.model.DefaultWallpaperInfo;
import com.quavador.aicover.model.DesktopWallpaperInfo;
import com.quavador.aicover.model.DownloadStatus;
import com.quavador.aicover.model.DownloadWallpaperInfo;
import com.quavador.aicover.model.ItemInfo;
import com.quavador.aicover.model.ItemType;
import com.quavador.aicover.model.WallpaperInfo;
import com.quavador.aicover.ui.image.ImageLoaderUtil;
import com.quavador.aicover.ui.wallpaper.WallpaperItemClickHandler;
import com.quavador.util.Logger;
import com.quavador.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LockScreenWallpaperActivity extends Activity {

    /**
     * Ordered list shared with the adapter through setItems. After ensureSystemItems, index 0
     * holds the add icon and picked images go in at index 1. It is null before loadItems.
     */
    private List<ItemInfo> wallpaperItems;
    private ListView listView;
    private ImageView selectedImage;
    WallpaperManager wallpaperManager;
    DownloadFileManager downloadManager;

    private String currentWallpaper;
    private DownloadCompleteReceiver downloadReceiver; // 下载状态的广播接收者
    private WallpaperItemClickHandler listener = new WallpaperListener(this);


    private WallpaperAdapter adapter;

    private void initViews() {
        wallpaperManager = WallpaperManager.getInstance(this);
        downloadManager = DownloadFileManager.getInstance(this);
        selectedImage = (ImageView) findViewById(R.id.wallpaper_selected_imageview);
        listView = (ListView) findViewById(R.id.wallpaper_list_view);
        adapter = new WallpaperAdapter(this);
        listView.setAdapter(adapter);
        adapter.setItemClickListener(listener);
    }

    private void showSelectedDrawable(Drawable drawable) {
        selectedImage.setImageDrawable(drawable);
        // Also stores the drawable in the shared WallpaperHolder, whose showWallpaper the other
        // activities call for their backgrounds.
        WallpaperHolder.getInstance(this).setWallpaper(drawable);
    }

    /**
     * Does nothing if the item is already selected. Flags are cleared before the new one is set,
     * so this item is the only one left selected.
     */
    void applyItem(ItemInfo itemInfo) {
        if (!itemInfo.isSelected()) {
            clearItemSelection();
            itemInfo.setSelected(true);
            currentWallpaper = itemInfo.getImgUrl();
            saveCurrentWallpaper();
            showSelectedImage(currentWallpaper);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The key saved to preferences is imgUrl, while the preview uses the given drawable instead of
     * loading an image by URL.
     */
    final void applyDrawableItem(ItemInfo itemInfo, String imgUrl, Drawable defaultDrawable) {
        if (!itemInfo.isSelected()) {
            clearItemSelection();
            itemInfo.setSelected(true);
            currentWallpaper = imgUrl;
            saveCurrentWallpaper();
            showSelectedDrawable(defaultDrawable);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A downloaded item whose file still exists is selected at once. Otherwise, including a
     * Downloaded status whose file is gone, it is downloaded when the network is up. The item
     * stays unselected and is marked Downloading, and currentWallpaper changes but is not saved,
     * so onItemDownloaded can select it when that URL finishes.
     */
    void applyDownloadItem(DownloadWallpaperInfo info) {
        if (!info.isSelected()) {
            if (info.getDownloadStatus() == DownloadStatus.Downloaded) {
                File file = downloadManager.getDownloadedFile(info.getImgUrl());
                if (file != null && file.exists()) {
                    currentWallpaper = info.getImgUrl();
                    clearItemSelection();
                    saveCurrentWallpaper();
                    info.setSelected(true);
                    // The local file is shown, while the saved key stays the remote URL.
                    showSelectedImage("file://" + file.getAbsolutePath());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            if (!NetworkUtil.isNetworkAvailable(this)) {
                Toast.makeText(this, getResources().getString(R.string.network_can_not_use),
                        Toast.LENGTH_SHORT).show();
            } else {
                currentWallpaper = info.getImgUrl();
                info.setSelected(false);
                info.setDownloadStatus(DownloadStatus.Downloading);
                startDownload(currentWallpaper);
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Request code 1 is the only one onActivityResult accepts.
     */
    final void pickImageFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Where no gallery app answers, the app's own picker returns the path as "single_path".
        if (photoPickerIntent.resolveActivity(getPackageManager()) == null) {
            photoPickerIntent = new Intent(this, CustomPickGalleryActivity.class);
        }
        startActivityForResult(photoPickerIntent, 1);
    }

    /**
     * Ignores an empty path and a path already listed, leaving the selection unchanged. When
     * adapter.getAddedCount() is 6 or more, the AddedItem nearest the end of the list is removed
     * before the new entry goes in at index 1; new entries always enter at index 1, so the removed
     * one is the farthest from the front.
     */
    private void addLocalItem(String path) {
        if (!TextUtils.isEmpty(path)) {
            for (ItemInfo info : wallpaperItems) {
                if (path.equals(info.getImgUrl())) {
                    return;
                }
            }
            clearItemSelection();
            WallpaperInfo wallpaperInfo = new WallpaperInfo();
            wallpaperInfo.setImgUrl(path);
            wallpaperInfo.setSelected(true);
            if (adapter.getAddedCount() >= 6) {
                ItemInfo item = null;
                for (int i = wallpaperItems.size() - 1; i >= 0; i--) {
                    if (wallpaperItems.get(i).getType() == ItemType.AddedItem) {
                        item = wallpaperItems.get(i);
                        break;
                    }
                }
                if (item != null) {
                    wallpaperItems.remove(item);
                }
                // Index 1 keeps the add icon, which ensureSystemItems puts at index 0, at the
                // front.
                wallpaperItems.add(1, wallpaperInfo);
            } else {
                wallpaperItems.add(1, wallpaperInfo);
            }
            currentWallpaper = path;
            showSelectedImage(currentWallpaper);
            saveCurrentWallpaper();
            // The list is saved so the picked image is restored on the next start.
            saveItems();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            String picturePath = data.getStringExtra("single_path");
            if (selectedImage != null || picturePath != null) {
                Cursor cursor = null;
                try {
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    cursor = selectedImage == null ? null : getContentResolver().query(selectedImage, filePath,
                            null, null, null);
                    if (cursor != null && cursor.getCount() != 0) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePath[0]);
                            // A null DATA value makes picturePath null, and the empty check below
                            // then drops the result without a toast.
                            picturePath = cursor.getString(columnIndex);
                            Logger.debug("onActivityResult", "zhangsan picturePath =" +
                                    picturePath + " selectedImage = " + selectedImage);
                        }
                    } else if (picturePath == null) {
                        Toast.makeText(this, R.string.load_cloud_picture_failed, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 注意关闭cursor
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!TextUtils.isEmpty(picturePath)) {
                    try {
                        // Checked before adding, so a file that cannot be decoded into valid
                        // bounds never reaches the list; a decode exception gets the same toast.
                        if (!WallpaperHolder.isBoundsValid(WallpaperHolder.decodeBounds(picturePath))) {
                            Toast.makeText(this, R.string.load_picture_failed, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.load_picture_failed, Toast.LENGTH_SHORT)
                                .show();
                        e.printStackTrace();
                        return;
                    }
                    if (!TextUtils.isEmpty(picturePath)) {
                        addLocalItem("file://" + picturePath);
                    }
                }
            }
        }
    }


    private void showSelectedImage(String imageUrl) {
        WallpaperHolder.getInstance(this).loadImage(selectedImage, imageUrl);
    }

    /**
     * An empty key is not written, so the previously saved value stays.
     */
    private void saveCurrentWallpaper() {
        if (!TextUtils.isEmpty(currentWallpaper)) {
            WallpaperPreferences.getInstance(this).setSelectedWallpaperData(currentWallpaper);
        }
    }

    private boolean isFileAvailable(String imgUrl) {
        File file = downloadManager.getDownloadedFile(imgUrl);
        return (file != null && file.exists());
    }

    /**
     * Only RUNNING and PENDING count; any other status, such as a failed one, is treated as not
     * downloading.
     */
    private boolean isDownloading(String imgUrl) {
        int status = downloadManager.getDownloadStatus(imgUrl);
        return status == android.app.DownloadManager.STATUS_RUNNING
                || status == android.app.DownloadManager.STATUS_PENDING;
    }

    private void restoreCurrentWallpaper() {
        currentWallpaper = WallpaperPreferences.getInstance(this).getSelectedWallpaperData();
    }


    private void startDownload(String imgUrl) {
        DownloadRequest request = new DownloadRequest(imgUrl);
        request.setShowNotification(false).setAutoOpen(false);
        downloadManager.enqueue(request);
    }

    /**
     * Writes nothing for a null or empty list, so the earlier saved list stays. put(i, ...) keeps
     * each item at its list index; a skipped null item leaves a JSON null there, which
     * restoreItems skips through optJSONObject. Any exception is swallowed and nothing is saved.
     */
    private void saveItems() {
        if (wallpaperItems != null && wallpaperItems.size() > 0) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < wallpaperItems.size(); i++) {
                    if (wallpaperItems.get(i) != null) {
                        jsonArray.put(i, wallpaperItems.get(i).toJson());
                    }
                }
                String data = jsonArray.toString();
                WallpaperPreferences.getInstance(this).setWallpaperData(data);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A parse failure or an empty array leaves wallpaperItems as it was, null on a first start,
     * and ensureSystemItems then builds the defaults. Items that ItemInfo.parseItem cannot map are
     * dropped.
     */
    private void restoreItems() {
        String data = WallpaperPreferences.getInstance(this).getWallpaperData();
        try {
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray != null && jsonArray.length() > 0) {
                wallpaperItems = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        ItemInfo itemInfo = ItemInfo.parseItem(jsonObject);
                        if (itemInfo != null) {
                            wallpaperItems.add(itemInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repairs the key, then syncs each item. An empty key becomes defaultWallpaper without saving.
     * A remote key whose file is neither on disk nor downloading also becomes defaultWallpaper and
     * is saved. Example: a remote image was selected, then its file was deleted and no download is
     * running, so the default entry becomes the selected one. Download status is only raised to
     * Downloaded or Downloading here; an item that matches neither keeps its restored status.
     */
    private void refreshItemStates() {
        if (TextUtils.isEmpty(currentWallpaper)) {
            currentWallpaper = "defaultWallpaper";
        } else if (!currentWallpaper.equals("defaultWallpaper") &&
                !currentWallpaper.equals("desktopWallpaper") &&
                !currentWallpaper.startsWith("file://") && !isFileAvailable(currentWallpaper)
                && !isDownloading(currentWallpaper)) {
            currentWallpaper = "defaultWallpaper";
            saveCurrentWallpaper();
        }
        if (wallpaperItems == null || wallpaperItems.size() == 0) {
            return;
        }
        for (ItemInfo info : wallpaperItems) {
            if (info.getType() == ItemType.DownloadItem && isFileAvailable(info.getImgUrl())) {
                ((DownloadWallpaperInfo) info).setDownloadStatus(DownloadStatus.Downloaded);
            } else if (info.getType() == ItemType.DownloadItem && isDownloading(info.getImgUrl())) {
                ((DownloadWallpaperInfo) info).setDownloadStatus(DownloadStatus.Downloading);
            }
            // Every flag is reset, so only items whose getImgUrl equals currentWallpaper end up
            // selected.
            info.setSelected(false);
            if (currentWallpaper != null && currentWallpaper.equals(info.getImgUrl())) {
                info.setSelected(true);
            }
        }
    }

    private void fetchOnlineItems() {
        WallpaperRequest request = new WallpaperRequest();
        request.send(this, new WallpaperListResponseHandler(this));
    }

    /**
     * An existing receiver is reused. It listens only through LocalBroadcastManager, so only
     * broadcasts sent within this app's process reach it.
     */
    private void registerDownloadReceiver() {
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadCompleteReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("downloadmanager.action.ACTION_DOWNLOAD_STATE_CHANGED");
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);
    }

    private void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * Marks the first item with this URL as Downloaded. It is selected, saved and shown only if it
     * is still the pending currentWallpaper. Example: the user taps A, then B, while both
     * download; currentWallpaper is B, so A finishing only changes its status and B finishing
     * selects B. The adapter is refreshed even when no item matches.
     */
    final void onItemDownloaded(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        for (ItemInfo info : wallpaperItems) {
            if (fileUrl.equals(info.getImgUrl())) {
                if (info.getType() == ItemType.DownloadItem) {
                    ((DownloadWallpaperInfo) info).setDownloadStatus(DownloadStatus.Downloaded);
                }
                if (fileUrl.equals(currentWallpaper)) {
                    clearItemSelection();
                    info.setSelected(true);
                    saveCurrentWallpaper();
                    showSelectedImage(currentWallpaper);
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty list gets add icon, desktop and default, with default selected. Otherwise the add
     * icon is put at index 0 if missing, and any missing Default and Desktop are inserted before
     * the first DownloadItem, or at the end if there is none. Both use the same index and Desktop
     * goes in second, so it lands before Default as in a fresh list. Example: [AddIcon, A, D1]
     * gives insertIndex 2, then [AddIcon, A, Default, D1], then [AddIcon, A, Desktop, Default,
     * D1].
     */
    private void ensureSystemItems() {
        if (wallpaperItems == null) {
            wallpaperItems = new ArrayList<>();
        }
        if (wallpaperItems.size() == 0) {
            ItemInfo addItem = new ItemInfo();
            wallpaperItems.add(addItem);

            DesktopWallpaperInfo desktopInfo = new DesktopWallpaperInfo();
            desktopInfo.setImgUrl("desktopWallpaper");
            wallpaperItems.add(desktopInfo);

            DefaultWallpaperInfo defaultInfo = new DefaultWallpaperInfo();
            defaultInfo.setImgUrl("defaultWallpaper");
            defaultInfo.setSelected(true);
            wallpaperItems.add(defaultInfo);
        } else {
            if (wallpaperItems.get(0).getType() != ItemType.AddIcon) {
                ItemInfo addItem = new ItemInfo();
                wallpaperItems.add(0, addItem);
            }
            boolean isContainDefault = false;
            boolean isContainDesktop = false;
            // insertIndex starts at the size taken after the add icon may have been inserted, so it
            // matches the current list.
            int insertIndex = wallpaperItems.size();
            for (int i = 0; i < wallpaperItems.size(); i++) {
                if (wallpaperItems.get(i).getType() == ItemType.DownloadItem) {
                    if (insertIndex > i) {
                        insertIndex = i;
                    }
                } else if (wallpaperItems.get(i).getType() == ItemType.Desktop) {
                    isContainDesktop = true;
                } else if (wallpaperItems.get(i).getType() == ItemType.Default) {
                    isContainDefault = true;
                }
            }

            if (!isContainDefault) {
                DefaultWallpaperInfo defaultInfo = new DefaultWallpaperInfo();
                defaultInfo.setImgUrl("defaultWallpaper");
                wallpaperItems.add(insertIndex, defaultInfo);
            }
            if (!isContainDesktop) {
                DesktopWallpaperInfo desktopInfo = new DesktopWallpaperInfo();
                desktopInfo.setImgUrl("desktopWallpaper");
                wallpaperItems.add(insertIndex, desktopInfo);
            }
        }
    }

    /**
     * All DownloadItems are replaced by the fetched list, appended at the end, and a null or empty
     * fetch changes nothing. A pre-selected match is later recomputed by refreshItemStates along
     * with each Downloaded or Downloading status.
     */
    void updateItems(List downloadItems) {
        if (downloadItems == null || downloadItems.size() == 0) {
            return;
        }
        for (Object object : downloadItems) {
            // Each element is cast, so the list must hold only DownloadWallpaperInfo objects.
            DownloadWallpaperInfo info = (DownloadWallpaperInfo) object;
            if (currentWallpaper != null && currentWallpaper.equals(info.getImgUrl())) {
                info.setSelected(true);
                break;
            }
        }
        // The branch is chosen by the adapter's download count rather than by scanning
        // wallpaperItems.
        if (adapter.getDownloadCount() == 0) {
            wallpaperItems.addAll(downloadItems);
        } else {
            List needRemoves = new ArrayList<>();
            for (int i = wallpaperItems.size() - 1; i >= 0; i--) {
                if (wallpaperItems.get(i).getType() == ItemType.DownloadItem) {
                    needRemoves.add(wallpaperItems.get(i));
                }
            }
            wallpaperItems.removeAll(needRemoves);
            wallpaperItems.addAll(downloadItems);
        }
        saveItems();
        refreshItemStates();
        adapter.notifyDataSetChanged();
    }

    /**
     * Order matters. The key is restored before refreshItemStates compares against it, and
     * ensureSystemItems runs before that so the system entries exist to be flagged and the default
     * fallback has an item to select.
     */
    private void loadItems() {
        restoreCurrentWallpaper();
        restoreItems();
        ensureSystemItems();
        refreshItemStates();
        adapter.setItems(wallpaperItems);
    }

    private void clearItemSelection() {
        if (wallpaperItems == null || wallpaperItems.size() == 0) {
            return;
        }
        for (ItemInfo item : wallpaperItems) {
            item.setSelected(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadItems, which hands the list to the adapter, and before
        // fetchOnlineItems. The receiver lives from here to onDestroy, so downloads that end while
        // the screen is paused still reach it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_wallpaper);
        ImageLoaderUtil.getInstance().init(this);
        initViews();
        loadItems();
        fetchOnlineItems();
        registerDownloadReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterDownloadReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        WallpaperHolder.getInstance(this).showWallpaper(selectedImage);
    }
}
