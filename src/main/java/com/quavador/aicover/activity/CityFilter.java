/*
 * Filters the city adapter by a typed prefix. performFiltering scans the adapter's full city list,
 * and publishResults swaps the matches into the list that the adapter displays and redraws. The
 * scan always starts from the full list, so typing a shorter prefix widens the results again.
 */
package com.quavador.aicover.activity;

import android.widget.Filter;

import com.quavador.aicover.model.CityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class CityFilter extends Filter {

    final CityListAdapter adapter;

    CityFilter(CityListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        List filterList = new ArrayList();
        // The constraint is lowercased with the default locale, so it must be non-null. For
        // example, "Be" becomes "be".
        String prefix = constraint.toString().toLowerCase(Locale.getDefault());

        for (int i = 0; i < adapter.cities.size(); i++) {
            CityInfo city = (CityInfo) adapter.cities.get(i);
            // The name is compared as stored, without lowercasing, against the lowercased prefix.
            if (city.getName().startsWith(prefix)) {
                filterList.add(city);
            } else {
                // Otherwise the city matches if any spelling entry, lowercased, starts with the
                // prefix. For example, "Beijing" becomes "beijing", which matches "be".
                for (int j = 0; j < city.getSpellList().size(); j++) {
                    if (((String) city.getSpellList().get(j)).toLowerCase(Locale.getDefault())
                            .startsWith(prefix)) {
                        filterList.add(city);
                        // Stops at the first matching spelling so that a city is added at most
                        // once.
                        break;
                    }
                }
            }
        }

        results.count = filterList.size();
        results.values = filterList;
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.filteredCities = (List) results.values;
        adapter.notifyDataSetChanged();
    }

}
