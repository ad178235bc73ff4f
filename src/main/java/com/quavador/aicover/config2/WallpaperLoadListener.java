/*
 * Receives image-loader results for WallpaperHolder. It shows a finished bitmap in the requested
 * view and, for wallpaper loads, caches it in the holder; a cancelled load falls back to
 * showWallpaper.
 */
package com.quavador.aicover.config2;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;

class WallpaperLoadListener implements ImageLoadingListener
{
	final WallpaperHolder			owner;
	/**
	 * A weak reference keeps a pending load from holding the view; the bitmap is still cached when
	 * the view is gone.
	 */
	final WeakReference<ImageView>	viewRef;
	final boolean					isWallpaper;

	WallpaperLoadListener( WallpaperHolder holder, WeakReference<ImageView> viewRef, boolean isWallpaper )
	{
		super();
		this.owner = holder;
		this.viewRef = viewRef;
		this.isWallpaper = isWallpaper;
	}

	@Override
	public void onLoadingStarted( String imageUri, View view )
	{
	}

	/**
	 * A failed load leaves the view transparent, as loadImage cleared it.
	 */
	@Override
	public void onLoadingFailed( String imageUri, View view, FailReason failReason )
	{
	}

	@Override
	public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage )
	{
		if ( viewRef != null && viewRef.get() != null )
		{
			viewRef.get().setImageBitmap( loadedImage );
		}
		if ( isWallpaper )
		{
			owner.setWallpaper( loadedImage );
		}
	}

	@Override
	public void onLoadingCancelled( String imageUri, View view )
	{
		if ( viewRef != null && viewRef.get() != null )
		{
			owner.showWallpaper( viewRef.get() );
		}
	}
}
