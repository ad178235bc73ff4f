/*
 * Callbacks for closing the results and for picking an item, given the parent grid, the view and
 * the item data.
 */
package com.quavador.aicover.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quavador.aicover.model.BaseInfo;

public interface ResultActionListener {
    void onCloseClick(View view);

    void onItemClick(AdapterView parent, View view, BaseInfo baseInfo);
}
