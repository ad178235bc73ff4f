package com.quavador.aicover.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.quavador.aicover.R;
import com.quavador.aicover.adapter.GalleryAdapter;
import com.quavador.aicover.ui.image.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one local image from a grid of the device's images, newest first, and returns its path
 * as "single_path".
 */
public class CustomPickGalleryActivity extends Activity {

	GalleryAdapter adapter;
	Handler handler;
	private GridView gridView;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_pick_gallery);
		ImageLoaderUtil.getInstance().init(this);
		handler = new Handler();
		gridView = (GridView) findViewById(R.id.gallery_grid_view);
		emptyView = findViewById(R.id.gallery_empty_view);
		adapter = new GalleryAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GalleryItemClickListener(this));
		new GalleryLoadThread(this).start();
	}

	/** The paths of the device's images, newest first. */
	List loadImages() {
		List<GalleryImageItem> items = new ArrayList<GalleryImageItem>();
		String[] columns = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			try {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					GalleryImageItem item = new GalleryImageItem(this);
					item.path = cursor.getString(column);
					items.add(item);
				}
			} finally {
				cursor.close();
			}
		}
		return items;
	}

	void updateEmptyView() {
		boolean empty = adapter.getCount() == 0;
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		gridView.setVisibility(empty ? View.GONE : View.VISIBLE);
	}
}
