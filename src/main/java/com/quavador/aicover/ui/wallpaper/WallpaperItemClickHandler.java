/*
 * Callback told which wallpaper ItemInfo the user tapped.
 */
package com.quavador.aicover.ui.wallpaper;

import com.quavador.aicover.model.ItemInfo;

public interface WallpaperItemClickHandler {

	public void onItemClick(ItemInfo wallpaper);

}
