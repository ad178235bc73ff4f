/*
 * Common base for list adapters: it holds the item list by reference, answers counts and lookups
 * without throwing, and gives every subclass one click listener that reads back through the
 * abstract isSupportedItem, asResultItem and asDisplayItem hooks.
 */
package com.quavador.aicover.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Filterable;

import com.quavador.aicover.model.BaseInfo;
import com.quavador.aicover.model.WapInfo;

import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter implements Filterable {
    protected List items = null;
    protected Context context;
    protected View.OnClickListener clickListener;
    /**
     * Package-private so ItemClickListener can read it; null until set.
     */
    OnItemClickListener itemActionListener;

    public BaseListAdapter(Context context) {
        this.clickListener = new ItemClickListener(this);
        this.context = context;
    }

    public void setActionListener(OnItemClickListener listener) {
        itemActionListener = listener;
    }


    public void setItems(List items) {
        this.items = items;
    }

    protected abstract boolean isSupportedItem(Object obj);

    protected abstract WapInfo asResultItem(Object obj);

    protected abstract BaseInfo asDisplayItem(Object obj);

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list or an out-of-range position gives null, e.g. position 3 on a 3-item list.
        return items == null || position >= items.size() || position < 0 ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
