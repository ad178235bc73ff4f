/*
 * A row of three WallpaperRecommendItemViews, inflated from a layout in the constructor.
 * setWallpapers stores three ItemInfo entries and binds each to its slot, and
 * setOnItemClickListener gives all three the same handler. A null entry makes its slot invisible,
 * because the item view hides itself when given no info, but the slot keeps its space in the row.
 */
package com.quavador.aicover.ui.wallpaper;

import android.content.Context;
import android.widget.RelativeLayout;

import com.quavador.aicover.R;
import com.quavador.aicover.model.ItemInfo;

public class WallpaperImagesView extends RelativeLayout {

	private WallpaperRecommendItemView firstItem;
	private ItemInfo firstInfo;
	private WallpaperRecommendItemView secondItem;
	private ItemInfo secondInfo;
	private WallpaperRecommendItemView thirdItem;
	private ItemInfo thirdInfo;

	private WallpaperItemClickHandler clickListener;

	public WallpaperImagesView(Context context) {
		super(context);
		initViews(context);
	}

	
	private void bindItems() {
		this.firstItem.setWallpaperInfo(this.firstInfo);
		this.secondItem.setWallpaperInfo(this.secondInfo);
		this.thirdItem.setWallpaperInfo(this.thirdInfo);
	}
	
	
	private void initViews(Context context) {
		// The layout must be inflated into this view before the lookups below, or the three item
		// fields would be null.
		inflate(context, R.layout.wallpaper_images_item_view, this);
		this.firstItem = ((WallpaperRecommendItemView) findViewById(R.id.wallpaper_images_first_item_view));
		this.secondItem = ((WallpaperRecommendItemView) findViewById(R.id.wallpaper_images_second_item_view));
		this.thirdItem = ((WallpaperRecommendItemView) findViewById(R.id.wallpaper_images_third_item_view));
	}

	public void setWallpapers(ItemInfo first, ItemInfo second, ItemInfo third) {
		this.firstInfo = first;
		this.secondInfo = second;
		this.thirdInfo = third;
		bindItems();
	}

	public void setOnItemClickListener(WallpaperItemClickHandler itemClick) {
		// Setting a new handler replaces it on all three items. Passing null turns their clicks
		// into no-ops.
		this.clickListener = itemClick;
		firstItem.setOnItemClickListener(this.clickListener);
		secondItem.setOnItemClickListener(this.clickListener);
		thirdItem.setOnItemClickListener(this.clickListener);
	}

}
