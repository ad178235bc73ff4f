/*
 * Represents one gallery image: its path and a selection flag that starts false. It also refers
 * back to the picker activity.
 */
package com.quavador.aicover.activity;

public class GalleryImageItem {

    public String path;
    public boolean selected;

    final CustomPickGalleryActivity activity;

    public GalleryImageItem(CustomPickGalleryActivity activity) {
        this.activity = activity;
        selected = false;
    }

}
