package com.quavador.aicover.api;

/**
 * Asks for the server's wallpaper list.
 */
public class WallpaperRequest extends BaseRequest {

	public WallpaperRequest() {
		setPath("/wallpaper/list");
	}
}
