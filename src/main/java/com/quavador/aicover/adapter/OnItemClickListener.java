/*
 * Callback receiving the clicked view and the BaseInfo item behind it.
 */
package com.quavador.aicover.adapter;

import android.view.View;

import com.quavador.aicover.model.BaseInfo;

public interface OnItemClickListener {
	void onItemClick(View v, BaseInfo item);
}
