/*
 * Reply holding a list of items plus four BaseInfo slots, primary through quaternary. Each slot
 * has a plain getter and setter and is independent of the list and of the other slots. The list
 * can be set here but has no getter in this class.
 */
package com.quavador.aicover.session;

import com.quavador.aicover.model.BaseInfo;

import java.util.List;

public class ChoiceReply extends Reply {

    private List items;
    private BaseInfo primaryItem;
    private BaseInfo secondaryItem;
    private BaseInfo tertiaryItem;
    private BaseInfo quaternaryItem;

    public BaseInfo getPrimaryItem() {
        return primaryItem;
    }

    public void setPrimaryItem(BaseInfo item) {
        primaryItem = item;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public BaseInfo getSecondaryItem() {
        return secondaryItem;
    }

    public void setSecondaryItem(BaseInfo item) {
        secondaryItem = item;
    }

    public BaseInfo getTertiaryItem() {
        return tertiaryItem;
    }

    public void setTertiaryItem(BaseInfo item) {
        tertiaryItem = item;
    }

    public BaseInfo getQuaternaryItem() {
        return quaternaryItem;
    }

    public void setQuaternaryItem(BaseInfo item) {
        quaternaryItem = item;
    }
}
