/*
 * List adapter for the city picker. It keeps the full list in cities and the shown subset in
 * filteredCities. CityFilter reads cities and writes filteredCities. Row views are reused through
 * a CityViewHolder stored in each view's tag.
 */
package com.quavador.aicover.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.quavador.aicover.R;
import com.quavador.aicover.model.CityInfo;

import java.util.List;

class CityListAdapter extends BaseAdapter implements Filterable {

    final CityActivity activity;

    private Context context;
    List cities;
    List filteredCities;

    public CityListAdapter(CityActivity activity, Context context, List cities) {
        this.activity = activity;
        this.context = context;
        this.cities = cities;
        // Both fields start as the same list, so every city is shown until a filter publishes
        // results.
        this.filteredCities = cities;
    }

    @Override
    public int getCount() {
        // Count and items come from filteredCities, so positions always refer to the currently
        // shown rows.
        return filteredCities.size();
    }

    @Override
    public Filter getFilter() {
        // Each call creates a new filter, but that filter still reads this adapter's shared lists.
        return new CityFilter(this);
    }

    @Override
    public Object getItem(int p) {
        return filteredCities.get(p);
    }

    @Override
    public long getItemId(int p) {
        // The position doubles as the id, so ids are not stable across filtering.
        return p;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int p, View v, ViewGroup parent) {
        CityViewHolder holder;
        // A new row is inflated only when no recycled view is given. Otherwise the holder saved in
        // the tag avoids repeated findViewById calls.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.city_list_item, null);
            holder = new CityViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (CityViewHolder) v.getTag();
        }
        CityInfo info = (CityInfo) filteredCities.get(p);
        holder.nameView.setText(info.getName());
        return v;
    }
}
