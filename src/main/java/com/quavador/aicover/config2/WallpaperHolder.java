/*
 * Keeps one shared wallpaper Drawable and shows it in image views. getWallpaper resolves the
 * stored selection to the bundled default or the system wallpaper and caches the result. Other
 * selections are loaded by showWallpaper through the image loader, whose listener writes the
 * decoded bitmap back into the cache. The static helpers read image dimensions without decoding
 * pixels and strip a file scheme from a path.
 */
package com.quavador.aicover.config2;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quavador.aicover.R;
import com.quavador.aicover.config.WallpaperPreferences;
import com.quavador.aicover.download.service.DownloadFileManager;
import com.quavador.aicover.ui.image.ImageLoaderUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class WallpaperHolder
{
	private Context context;
	private static WallpaperHolder instance;
	private Drawable wallpaper;

	private WallpaperHolder( Context context )
	{
		super();
		this.context = context;
	}

	/**
	 * Only the context from the first call is kept; later contexts are ignored.
	 */
	public static synchronized WallpaperHolder getInstance( Context context )
	{
		if ( instance == null )
		{
			instance = new WallpaperHolder( context );
		}
		return instance;
	}

	public static boolean isBoundsValid( BitmapFactory.Options opts )
	{
		// BitmapFactory sets outWidth to -1 when the file cannot be decoded, so this rejects a
		// failed bounds read.
		return opts != null && opts.outWidth != -1;
	}

	/**
	 * An empty path, or a decode that throws, yields false, because isOversized treats null
	 * options as not oversized.
	 */
	public static boolean isOversizedFile( String filePath )
	{
		if ( TextUtils.isEmpty( filePath ) )
		{
			return false;
		}

		BitmapFactory.Options opts = null;
		try
		{
			opts = WallpaperHolder.decodeBounds( filePath );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return isOversized( opts );
	}

	/**
	 * inJustDecodeBounds fills only outWidth and outHeight and returns no bitmap, so large files
	 * are measured without allocating their pixels.
	 */
	public static BitmapFactory.Options decodeBounds( String filePath )
	{
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile( filePath, opts );
		return opts;
	}



	/**
	 * 判断图片大小是否超过2048x2048的尺寸
	 */
	public static boolean isOversized( BitmapFactory.Options opts )
	{
		return opts != null && ( opts.outWidth > 2048 || opts.outHeight > 2048 );
	}

	public static String stripFileScheme( String filePath )
	{
		if ( TextUtils.isEmpty( filePath ) )
		{
			return null;
		}
		if ( filePath.startsWith( "file://" ) )
		{
			filePath = filePath.substring( "file://".length() );
		}
		return filePath;
	}

	/**
	 * Returns the cached drawable if there is one. Otherwise an empty or "defaultWallpaper"
	 * selection caches the bundled default, and "desktopWallpaper" caches the system wallpaper.
	 * Any other selection returns null without caching.
	 */
	public Drawable getWallpaper()
	{
		if ( wallpaper != null )
		{
			return wallpaper;
		}
		else
		{
			String wall = WallpaperPreferences.getInstance( context ).getSelectedWallpaperData();
			if ( TextUtils.isEmpty( wall ) || "defaultWallpaper".equals( wall ) )
			{
				wallpaper = context.getResources().getDrawable( R.drawable.wallpaper_default );
				return wallpaper;
			}
			else if ( "desktopWallpaper".equals( wall ) )
			{
				WallpaperManager wallpaperManager = WallpaperManager.getInstance( context );
				wallpaper = wallpaperManager.getDrawable();
				return wallpaper;
			}
		}
		return null;
	}

	public void setWallpaper( Bitmap bitmap )
	{
		if ( bitmap != null )
		{
			wallpaper = new BitmapDrawable( context.getResources(), bitmap );
		}
	}

	public void setWallpaper( Drawable drawable )
	{
		if ( drawable != null )
		{
			wallpaper = drawable;
		}
	}

	public void showWallpaper( ImageView view )
	{
		if ( getWallpaper() != null )
		{
			view.setImageDrawable( getWallpaper() );
		}
		else
		{
			String data = WallpaperPreferences.getInstance( context ).getSelectedWallpaperData();
			// A selection without a file scheme is looked up as a download; if no downloaded file
			// exists, the default drawable is cached and shown instead.
			if ( !data.startsWith( "file://" ) )
			{
				File file = DownloadFileManager.getInstance( context ).getDownloadedFile( data );
				if ( file != null && file.exists() )
				{
					data = "file://" + file.getAbsolutePath();
				}
				else
				{
					wallpaper = context.getResources().getDrawable( R.drawable.wallpaper_default );
					view.setImageDrawable( wallpaper );
					return;
				}
			}
			loadImage( view, data );
		}
	}

	public void loadImage( ImageView view, String url )
	{
		loadImage( view, url, true );
	}

	/**
	 * Clears the view, then decodes at half the screen width and height. Only the listener updates
	 * the view afterwards, and it caches the bitmap as the wallpaper when isWallpaper is true.
	 */
	public void loadImage( ImageView view, String url, boolean isWallpaper )
	{
		ImageLoaderUtil.getInstance().init( context );

		// clear the view while the image loads
		view.setImageResource( R.color.transparent );
		WeakReference<ImageView> viewRef = new WeakReference<ImageView>( view );
		ImageLoaderUtil.getInstance().loadImage( url, context.getResources().getDisplayMetrics().widthPixels / 2,
				context.getResources().getDisplayMetrics().heightPixels / 2, new WallpaperLoadListener( this, viewRef, isWallpaper ) );
	}
}
