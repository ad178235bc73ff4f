/*
 * Shows a selection badge over an item image. setStatusSelected stores the flag, and updateStatus
 * either shows the selected icon or hides the badge. The icon and image views are found in
 * onFinishInflate, so status changes need inflation to be finished first.
 */
package com.quavador.aicover.ui.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavador.aicover.R;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class WallpaperAddItemView extends RelativeLayout {

	private String imageUrl;
	private ImageView statusIcon;
	private ImageView imageView;
	private boolean selected;

	private ImageLoadingListener loadingListener = new WallpaperAddLoadingListener(this);

	public WallpaperAddItemView(Context context) {
		super(context);
	}

	public WallpaperAddItemView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public WallpaperAddItemView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	public void updateStatus() {
		// When selected, the icon is made visible and set to the selected drawable. Otherwise it
		// is hidden and keeps whatever image it had.
		if (this.selected) {
			this.statusIcon.setVisibility(View.VISIBLE);
			this.statusIcon.setImageResource(R.drawable.setting_wallpaper_status_selected);
		} else {
			this.statusIcon.setVisibility(View.GONE);
		}
	}
	
	public String getImageURLStr() {
		return this.imageUrl;
	}
	
	/**
	 * Overrides View.isSelected to report this view's own flag, which View.setSelected does not
	 * change.
	 */
	@Override
	public boolean isSelected() {
		return this.selected;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.imageView = ((ImageView) findViewById(R.id.wallpaper_add_item_imageview));
		this.statusIcon = ((ImageView) findViewById(R.id.wallpaper_add_item_status_icon));
	}

	public void setStatusSelected(boolean selected) {
		this.selected = selected;
		updateStatus();
	}
}
