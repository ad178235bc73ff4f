/*
 * Download progress of a wallpaper; new DownloadWallpaperInfo objects start at Init.
 */
package com.quavador.aicover.model;

public enum DownloadStatus {
    Init, Downloading, Downloaded
}
