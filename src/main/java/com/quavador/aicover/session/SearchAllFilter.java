/*
 * Does the searching and event logging for SearchAllAction. performFiltering logs the cloud list,
 * matches contacts from the input items and merges app results. It logs each non-empty group under
 * lock-screen or desktop event names, then returns contacts followed by apps. publishResults hands
 * that combined list to showResults. The owner's fields are read directly, so setSearchData must
 * run before filter is called.
 */
package com.quavador.aicover.session;

import android.widget.Filter;

import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.config2.SearchResultMerger;
import com.quavador.aicover.config2.TextSearchHelper;
import com.quavador.aicover.model.BaseInfo;

import java.util.ArrayList;
import java.util.List;

class SearchAllFilter extends Filter {
	final SearchAllAction owner;

	SearchAllFilter(SearchAllAction searchAllAction) {
		owner = searchAllAction;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {

		// Cloud items are logged as given, before any merging. For the list event, each name is
		// followed by a bar and listSuffix ends the string, so names A and B with suffix S give
		// "A|B|S".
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

		// Contacts are matched from the same localItems that the app merge uses. Their count and
		// names are then logged under contact event names.
		List localContacts = TextSearchHelper.searchByText(
				owner.contactSearcher, owner.localItems);
		if (localContacts != null && localContacts.size() > 0) {
			EventLog.logEventWithReport(
					owner.getContext(),
					owner.onLockScreen ? "lock_ASR_search_result_contacts_count"
							: "desktop_ASR_search_result_contacts_count",
					String.valueOf(localContacts.size()), false);

			StringBuilder cachedListSb = new StringBuilder();
			for (Object info : localContacts) {
				cachedListSb.append(((BaseInfo) info).getName());
				cachedListSb.append("|");
			}
			cachedListSb.append(owner.listSuffix);
			EventLog.logEventWithReport(
					owner.getContext(),
					owner.onLockScreen ? "lock_ASR_search_result_contacts_list"
							: "desktop_ASR_search_result_contacts_list",
					cachedListSb.toString(), false);
		}

		List apps;

		// When contacts matched, apps are searched without the cloud results
		if (localContacts != null && localContacts.size() > 0) {
			// The caller's cloud list and includeAll are not used on this branch; true is passed
			// in their place.
			apps = SearchResultMerger.mergeResults(owner.appSearcher,
					owner.localItems, null, true);
		} else {
			apps = SearchResultMerger
					.mergeResults(owner.appSearcher, owner.localItems,
							owner.cloudItems, owner.includeAll);
		}

		if (apps != null && apps.size() > 0) {
			int size = apps.size();
			EventLog.logEventWithReport(
					owner.getContext(),
					owner.onLockScreen ? "lock_ASR_search_result_apps_count"
							: "desktop_ASR_search_result_apps_count",
					String.valueOf(size), false);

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

		// Contacts are added first, so they come before apps in the cards shown.
		List mixed = new ArrayList();

		if (localContacts != null && localContacts.size() > 0) {
			mixed.addAll(localContacts);
		}

		if (apps != null && apps.size() > 0) {
			mixed.addAll(apps);
			// count holds the app count only, not the mixed total. If only contacts matched, count
			// keeps its default of 0.
			result.count = apps.size();
		}

		result.values = mixed;

		// The logged total is contacts plus apps, so 2 contacts and 3 apps log 5. The same result
		// is returned on both paths.
		if (mixed != null && mixed.size() > 0) {
			int size = mixed.size();

			EventLog.logEventWithReport(owner.getContext(),
					owner.onLockScreen ? "lock_ASR_search_result_count"
							: "desktop_ASR_search_result_count",
					String.valueOf(size), false);
			return result;

		}

		return result;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// values is always the mixed list, possibly empty. showResults turns an empty list into
		// the empty tip.
		owner.showResults((List) results.values, results.count);
	}

}
