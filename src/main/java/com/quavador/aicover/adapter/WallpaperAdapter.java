package com.quavador.aicover.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavador.aicover.model.ItemInfo;
import com.quavador.aicover.model.ItemType;
import com.quavador.aicover.ui.wallpaper.WallpaperImagesView;
import com.quavador.aicover.ui.wallpaper.WallpaperItemClickHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the wallpaper items three to a row, each row a WallpaperImagesView. The adapter keeps the
 * list it is given, so the owner's later changes show after notifyDataSetChanged.
 */
public class WallpaperAdapter extends BaseAdapter {

	private Context context;
	private List<ItemInfo> items = new ArrayList<ItemInfo>();
	private WallpaperItemClickHandler itemClickListener;

	public WallpaperAdapter(Context context) {
		this.context = context;
	}

	public void setItemClickListener(WallpaperItemClickHandler listener) {
		this.itemClickListener = listener;
		notifyDataSetChanged();
	}

	public void setItems(List<ItemInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getAddedCount() {
		return countOf(ItemType.AddedItem);
	}

	public int getDownloadCount() {
		return countOf(ItemType.DownloadItem);
	}

	private int countOf(ItemType type) {
		int count = 0;
		for (ItemInfo item : items) {
			if (item.getType() == type) {
				count++;
			}
		}
		return count;
	}

	private ItemInfo itemAt(int index) {
		return index < items.size() ? items.get(index) : null;
	}

	@Override
	public int getCount() {
		return (items.size() + 2) / 3;
	}

	/** The items of the row, one to three. */
	@Override
	public Object getItem(int position) {
		return items.subList(position * 3, Math.min(position * 3 + 3, items.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WallpaperImagesView row = convertView instanceof WallpaperImagesView
				? (WallpaperImagesView) convertView : new WallpaperImagesView(context);
		row.setOnItemClickListener(itemClickListener);
		row.setWallpapers(itemAt(position * 3), itemAt(position * 3 + 1), itemAt(position * 3 + 2));
		return row;
	}
}
