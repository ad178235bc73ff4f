/*
 * Connects image loader callbacks to a WallpaperAddItemView. Start, failure, completion and
 * cancellation all call updateStatus, and the URI, view, bitmap and failure reason are ignored.
 */
package com.quavador.aicover.ui.wallpaper;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Image load events of an added-wallpaper tile: at each step of the load the tile's status icon is
 * brought in line with its selected flag.
 */
class WallpaperAddLoadingListener implements ImageLoadingListener {

	/**
	 * Every callback goes to this tile, whichever view the loader passes in.
	 */
	final WallpaperAddItemView itemView;

	WallpaperAddLoadingListener(WallpaperAddItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		itemView.updateStatus();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		itemView.updateStatus();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		itemView.updateStatus();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		itemView.updateStatus();
	}
}
