/*
 * Reply that carries a single app entry.
 */
package com.quavador.aicover.session;

import com.quavador.aicover.model.AppInfo;

public class ItemResult extends Reply {
    private AppInfo item;

    public AppInfo getItem() {
        return item;
    }

    public void setItem(AppInfo item) {
        this.item = item;
    }
}
