package com.quavador.aicover.api;

/**
 * Parses the wallpaper list reply into a WallpaperListResponse.
 */
public class WallpaperListResponseParser extends BaseResponseParser {

	public WallpaperListResponseParser() {
		super();
	}

	@Override
	protected BaseResponse newResponse() {
		return new WallpaperListResponse();
	}
}
