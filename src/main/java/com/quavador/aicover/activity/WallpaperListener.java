package com.quavador.aicover.activity;

import com.quavador.aicover.R;
import com.quavador.aicover.model.DownloadWallpaperInfo;
import com.quavador.aicover.model.ItemInfo;
import com.quavador.aicover.ui.wallpaper.WallpaperItemClickHandler;

/**
 * Wallpaper tile clicks: the add tile opens the gallery, the desktop and default tiles apply their
 * drawables, an added image applies itself and a server item is applied once downloaded.
 */
class WallpaperListener implements WallpaperItemClickHandler {

	final LockScreenWallpaperActivity activity;

	WallpaperListener(LockScreenWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(ItemInfo wallpaper) {
		if (wallpaper == null) {
			return;
		}
		switch (wallpaper.getType()) {
		case AddIcon:
			activity.pickImageFromGallery();
			break;
		case AddedItem:
			activity.applyItem(wallpaper);
			break;
		case Desktop:
			activity.applyDrawableItem(wallpaper, "desktopWallpaper", activity.wallpaperManager.getDrawable());
			break;
		case Default:
			activity.applyDrawableItem(wallpaper, "defaultWallpaper",
					activity.getResources().getDrawable(R.drawable.wallpaper_default));
			break;
		case DownloadItem:
			activity.applyDownloadItem((DownloadWallpaperInfo) wallpaper);
			break;
		}
	}
}
