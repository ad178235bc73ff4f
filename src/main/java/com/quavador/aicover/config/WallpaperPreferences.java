/*
 * Keeps two wallpaper strings, the full data and the selected entry, in the private
 * SharedPreferences file "aicoverLockscreenWallpaper", apart from the main aicover file. A lazily
 * created singleton holds the file. Each setter commits synchronously, and each getter returns
 * null until its key has been written.
 */
package com.quavador.aicover.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 配置
 */
public class WallpaperPreferences {
	private Context context;
	private static WallpaperPreferences instance;
	private SharedPreferences prefs;
	
	private WallpaperPreferences(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences("aicoverLockscreenWallpaper", Context.MODE_PRIVATE);
	}
	
	/**
	 * Synchronized so concurrent first calls share one instance; the first caller's Context is the
	 * one kept.
	 */
	public static synchronized WallpaperPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new WallpaperPreferences(context);
		}
		
		return instance;
	}
	
	public void setWallpaperData(String wallpaperData) {
		if (prefs != null) {
			Editor editor = prefs.edit();
			editor.putString("wallpaper_data", wallpaperData);
			editor.commit();
		}
	}
	
	public String getWallpaperData() {
		if (prefs != null)
			return prefs.getString("wallpaper_data", null);
		
		return null;
	}
	
	public void setSelectedWallpaperData(String selectedWallpaperData) {
		if (prefs != null) {
			Editor editor = prefs.edit();
			editor.putString("wallpaper_selected_data", selectedWallpaperData);
			editor.commit();
		}
	}
	
	public String getSelectedWallpaperData() {
		if (prefs != null) {
			return prefs.getString("wallpaper_selected_data", null);
		}
		
		return null;
	}
}
