/*
 * Adapter for gallery images: it keeps a private copy of the items, inflates a cached row holding
 * one image view, and asks ImageLoaderUtil to load each item's file path into that view.
 */
package com.quavador.aicover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavador.aicover.R;
import com.quavador.aicover.activity.GalleryImageItem;
import com.quavador.aicover.ui.image.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	/**
	 * The adapter keeps its own list. setItems copies the contents, so later changes to the
	 * caller's list show only after another call.
	 */
	private ArrayList galleryItems = new ArrayList();
	private LayoutInflater inflater;

	public GalleryAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    public GalleryImageItem getGalleryItem(int position) {
        return (GalleryImageItem) galleryItems.get(position);
    }

    /**
     * Clears before copying, so if addAll throws, for example on a null list, the adapter ends up
     * empty; it refreshes either way.
     */
    public void setItems(List pGalleryItems) {
        try {
            this.galleryItems.clear();
            this.galleryItems.addAll(pGalleryItems);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return galleryItems.size();
	}

	@Override
	public GalleryImageItem getItem(int index) {
		return getGalleryItem(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GalleryViewHolder holder;
		// The holder is created once per inflated row and stored in its tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_pick_gallery_item,
					null);
			holder = new GalleryViewHolder(this);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imgQueue);
			convertView.setTag(holder);
		}else {
			holder = (GalleryViewHolder) convertView.getTag();
		}
		
		holder.imageView.setTag(position);
		try{
			ImageLoaderUtil.getInstance().displayImage(holder.imageView, "file://"+((GalleryImageItem)galleryItems.get(position)).path, 0, 0, false, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;
	}
}
