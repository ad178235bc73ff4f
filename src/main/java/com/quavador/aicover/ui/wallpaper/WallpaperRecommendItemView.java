/*
 * Renders one wallpaper ItemInfo as an image with an optional description strip and a status
 * badge. setWallpaperInfo stores the item, and refresh then chooses by item type what image to
 * show: a fixed drawable, the current system wallpaper, or a URL loaded through WallpaperHolder or
 * ImageLoaderUtil. It also chooses the description and the badge or downloading tip. Child views
 * are looked up in onFinishInflate, which also installs the listener that reports the bound item
 * to clickListener. A null item makes the view invisible while keeping its space.
 */
package com.quavador.aicover.ui.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.config2.WallpaperHolder;
import com.quavador.aicover.model.DownloadStatus;
import com.quavador.aicover.model.DownloadWallpaperInfo;
import com.quavador.aicover.model.ItemInfo;
import com.quavador.aicover.ui.image.ImageLoaderUtil;

public class WallpaperRecommendItemView extends RelativeLayout {
	private ImageView coverImage;
	ItemInfo wallpaperInfo;
	WallpaperItemClickHandler clickListener;
	private TextView downloadingTip;
	private ImageView itemImage;
	private ImageView descMask;
	private TextView descText;
	private ImageView statusIcon;

	public WallpaperRecommendItemView(Context context) {
		super(context);
	}

	public WallpaperRecommendItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WallpaperRecommendItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void refresh() {
		if (this.wallpaperInfo == null) {
			setVisibility(View.INVISIBLE);
		} else {
			setVisibility(View.VISIBLE);

			// Each case sets the badge, the description and the image together, so a reused view
			// keeps nothing from its previous item.
			switch (this.wallpaperInfo.getType()) {
			case AddIcon:
				// The add tile is treated as downloaded and unselected, which hides its badge.
				updateDownloadedState(false);

				showDescription(null);
			
				showImageResource(R.drawable.setting_wallpaper_add);
				
				break;

			case Desktop:
				updateDownloadedState(this.wallpaperInfo.isSelected());
				showDescription(getContext().getResources().getString(R.string.wallpaper_desktop_desc));
				WallpaperManager wall = WallpaperManager.getInstance(getContext());
				// The current system wallpaper. If it is null, showDrawable hides the image.
				Drawable drawable = wall.getDrawable();
				showDrawable(drawable);
				break;
				
			case Default:
				updateDownloadedState(this.wallpaperInfo.isSelected());
				showDescription(getContext().getResources().getString(R.string.wallpaper_default_desc));
				showImageResource(R.drawable.wallpaper_default);
				break;
				
			case AddedItem:
				updateDownloadedState(this.wallpaperInfo.isSelected());
				showDescription(null);
				// Passing true lets loadImage route oversized files to WallpaperHolder.
				loadImage(this.wallpaperInfo.getImgUrl(), true);
				break;

			case DownloadItem:
				// DownloadItem entries must be DownloadWallpaperInfo instances, or these casts
				// throw ClassCastException.
				updateDownloadState(((DownloadWallpaperInfo) this.wallpaperInfo).getDownloadStatus(),
						this.wallpaperInfo.isSelected());
				showDescription(((DownloadWallpaperInfo) this.wallpaperInfo).getDescription());
				// Thumbnails pass needHolder false, so they always go through ImageLoaderUtil.
				loadImageDefault(this.wallpaperInfo.getThumbnail());
				break;

			}

		}
	}
	
	private void showImageResource(int resID) {
		itemImage.setVisibility(View.VISIBLE);
		itemImage.setImageResource(resID);
	}
	
	private void showDrawable(Drawable d) {
		if (d != null) {
			itemImage.setVisibility(View.VISIBLE);
			itemImage.setImageDrawable(d);
		} else {
			itemImage.setVisibility(View.GONE);			
		}

	}

	private void loadImage(String imgUrl, boolean needHolder) {
		if (TextUtils.isEmpty(imgUrl)) {
			itemImage.setVisibility(View.GONE);
		} else {
			itemImage.setVisibility(View.VISIBLE);
			// The size is checked on the URL with its file scheme stripped, but WallpaperHolder
			// receives the URL as given.
			if (needHolder && WallpaperHolder.isOversizedFile(WallpaperHolder.stripFileScheme(imgUrl))) {
				WallpaperHolder.getInstance(getContext()).loadImage(itemImage, imgUrl, false);
			} else {
				ImageLoaderUtil.getInstance().displayImage(itemImage, imgUrl, R.color.transparent, 0, true, null);
			}
		}
	}

	private void loadImageDefault(String thumbnail) {
		loadImage(thumbnail, false);
	}

	private void showDescription(String description) {
		// An empty or null text hides both the text and the mask behind it.
		if (TextUtils.isEmpty(description)) {
			descText.setVisibility(View.GONE);
			descMask.setVisibility(View.GONE);
		} else {
			descText.setVisibility(View.VISIBLE);
			descMask.setVisibility(View.VISIBLE);
			descText.setText(description);
		}
	}

	private void updateDownloadedState(boolean selected) {
		updateDownloadState(DownloadStatus.Downloaded, selected);
	}
	
	private void updateDownloadState(DownloadStatus status, boolean selected) {
		// Downloading replaces the badge with the tip. Init always shows a badge, either selected
		// or download. Downloaded shows only the selected badge.
		switch (status) {
		case Downloading:
			statusIcon.setVisibility(View.GONE);
			downloadingTip.setVisibility(View.VISIBLE);
			break;
		case Init:
			downloadingTip.setVisibility(View.GONE);
			statusIcon.setVisibility(View.VISIBLE);
			if (selected) {
				statusIcon.setImageResource(R.drawable.setting_wallpaper_status_selected);
			} else {
				statusIcon.setImageResource(R.drawable.setting_wallpaper_status_download);
			}
			break;
		case Downloaded:
			downloadingTip.setVisibility(View.GONE);
			if (selected) {
				statusIcon.setVisibility(View.VISIBLE);
				statusIcon.setImageResource(R.drawable.setting_wallpaper_status_selected);
			} else {
				statusIcon.setVisibility(View.GONE);
			}
			break;
		}
	}

	public String getDownloadURLStr() {
		if (this.wallpaperInfo != null) {
			return this.wallpaperInfo.getImgUrl();
		} else {
			return null;
		}
	}

	public ItemInfo getWallpaperInfo() {
		return this.wallpaperInfo;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.itemImage = ((ImageView) findViewById(R.id.wallpaper_recommend_item_imageview));
		this.statusIcon = ((ImageView) findViewById(R.id.wallpaper_recommend_item_status_icon));
		this.descText = ((TextView) findViewById(R.id.wallpaper_recommend_item_desc_textview));
		this.descMask = ((ImageView) findViewById(R.id.wallpaper_recommend_desc_mask));
		this.coverImage = ((ImageView) findViewById(R.id.wallpaper_recommend_image_cover));
		this.downloadingTip = ((TextView) findViewById(R.id.wallpaper_recommend_item_downloading_tip));

		// The listener reads clickListener and wallpaperInfo when clicked, so installing it once
		// here is enough.
		setOnClickListener(new WallpaperItemClickListener(this));
	}

	public void setOnItemClickListener(
			WallpaperItemClickHandler itemClick) {
		this.clickListener = itemClick;
	}

	public void setStatusDownloaded(boolean downloaded) {
		// Not downloaded shows the download badge; downloaded hides the badge even if the item is
		// selected.
		if (!downloaded) {
			this.statusIcon.setVisibility(View.VISIBLE);
			this.statusIcon.setImageResource(R.drawable.setting_wallpaper_status_download);
		} else {
			this.statusIcon.setVisibility(View.GONE);
		}
	}

	public void setStatusSelected(boolean selected) {
		// Same badge rule as the Downloaded status in updateDownloadState.
		if (selected) {
			this.statusIcon.setVisibility(View.VISIBLE);
			this.statusIcon.setImageResource(R.drawable.setting_wallpaper_status_selected);
		} else {
			this.statusIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * @param wallpaper
	 *            the wallpaper
	 */
	public void setWallpaperInfo(ItemInfo wallpaper) {
		// Each call redraws the whole item from the new info.
		this.wallpaperInfo = wallpaper;
		refresh();
	}
}
