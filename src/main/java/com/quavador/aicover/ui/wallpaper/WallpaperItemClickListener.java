/*
 * Forwards a click on a WallpaperRecommendItemView to its handler. It reads the handler and the
 * info at click time, so later changes apply; with no handler the click is dropped.
 */
package com.quavador.aicover.ui.wallpaper;

import android.view.View;

class WallpaperItemClickListener implements View.OnClickListener {

	final WallpaperRecommendItemView itemView;

	WallpaperItemClickListener(
			WallpaperRecommendItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public void onClick(View view) {
		if (this.itemView.clickListener != null) {
			this.itemView.clickListener
					.onItemClick(this.itemView.wallpaperInfo);
		}
	}
}
