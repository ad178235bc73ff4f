/*
 * Row cache for GalleryAdapter, holding the row's image view and its adapter.
 */
package com.quavador.aicover.adapter;

import android.widget.ImageView;

public class GalleryViewHolder {
	ImageView imageView;
	final GalleryAdapter adapter;
	public GalleryViewHolder(GalleryAdapter fromAdapter) {
		adapter = fromAdapter;
	}
}
