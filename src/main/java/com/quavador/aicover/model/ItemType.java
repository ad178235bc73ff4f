/*
 * Wallpaper toJson methods store these ordinals, so reordering constants changes the numbers they
 * write.
 */
package com.quavador.aicover.model;

public enum ItemType {
    AddIcon,
    AddedItem,
    Desktop,
    Default,
    DownloadItem
}
