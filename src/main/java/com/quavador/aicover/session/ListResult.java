/*
 * Reply that carries a list of items and a target app detail.
 */
package com.quavador.aicover.session;

import com.quavador.aicover.model.AppDetailInfo;

import java.util.List;

public class ListResult extends Reply {
    private List items;
    private AppDetailInfo target;

    public AppDetailInfo getTarget() {
        return target;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setTarget(AppDetailInfo target) {
        this.target = target;
    }
}
