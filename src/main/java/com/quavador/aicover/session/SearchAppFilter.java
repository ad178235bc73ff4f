/*
 * Does the searching and event logging for SearchAppAction. performFiltering logs the cloud list,
 * merges local and cloud results using the owner's includeAll, logs the merged apps and returns
 * them. publishResults passes them to dispatchResults. The owner's fields are read directly, so
 * setSearchData must come first.
 */
package com.quavador.aicover.session;

import android.widget.Filter;

import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.config2.SearchResultMerger;
import com.quavador.aicover.model.BaseInfo;

import java.util.List;

class SearchAppFilter extends Filter {
	final SearchAppAction owner;

	SearchAppFilter(SearchAppAction searchAppAction) {
		owner = searchAppAction;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {

		List cloudInfos = owner.cloudItems;
		if (cloudInfos != null && cloudInfos.size() > 0) {
			EventLog.logEventWithReport(
					owner.getContext(),
					owner.onLockScreen ? "lock_ASR_search_result_cloud_apps_count"
							: "desktop_ASR_search_result_cloud_apps_count",
					String.valueOf(cloudInfos.size()), false);

			StringBuilder cachedListSb = new StringBuilder();
			for (BaseInfo info : (List<BaseInfo>) cloudInfos) {
				cachedListSb.append(info.getName());
				cachedListSb.append("|");
			}
			cachedListSb.append(owner.listSuffix);
			EventLog.logEventWithReport(
					owner.getContext(),
					owner.onLockScreen ? "lock_ASR_search_result_cloud_apps_list"
							: "desktop_ASR_search_result_cloud_apps_list",
					cachedListSb.toString(), false);
		}

		// Unlike SearchAllFilter, no contact search runs here, so the cloud list and the caller's
		// includeAll always reach the merge.
		List apps = SearchResultMerger.mergeResults(owner.appSearcher,
				owner.localItems, owner.cloudItems, owner.includeAll);
		if (apps != null && apps.size() > 0) {
			int size = apps.size();
			EventLog.logEventWithReport(
					owner.getContext(),
					owner.onLockScreen ? "lock_ASR_search_result_apps_count"
							: "desktop_ASR_search_result_apps_count",
					String.valueOf(size), false);

			// Each name is followed by a bar and listSuffix ends the string, so apps X and Y with
			// suffix S log "X|Y|S".
			StringBuilder cachedListSb = new StringBuilder();
			for (BaseInfo inf : (List<BaseInfo>) apps) {
				cachedListSb.append(inf.getName());
				cachedListSb.append("|");
			}
			cachedListSb.append(owner.listSuffix);
			EventLog.logEventWithReport(
					owner.getContext(),
					owner.onLockScreen ? "lock_ASR_search_result_apps_list"
							: "desktop_ASR_search_result_apps_list",
					cachedListSb.toString(), false);
		}

		FilterResults result = new FilterResults();
		// A null merge result gives count 0 and null values, which dispatchResults handles like an
		// empty list.
		result.count = apps == null ? 0 : apps.size();
		result.values = apps;
		return result;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		owner.dispatchResults((List) results.values);

	}

}
