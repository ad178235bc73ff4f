/*
 * Result list adapter whose getFilter returns the owning search view's filter, so every filtering
 * request runs through that view.
 */
package com.quavador.aicover.ui;

import android.content.Context;
import android.widget.Filter;

import com.quavador.aicover.adapter.ResultListAdapter;

class T9ResultAdapter extends ResultListAdapter{
	
	T9ResultAdapter(T9SearchView searchView,Context context){
		super(context);
		this.searchView = searchView;
	}
	
	final T9SearchView searchView;
	@Override
	public Filter getFilter(){
        return searchView.filter;
    }
}
