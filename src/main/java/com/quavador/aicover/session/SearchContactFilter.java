/*
 * Matches contacts for SearchContactAction and logs them. performFiltering searches the owner's
 * localItems, logs the count and a bar-joined name list ending in listSuffix, and returns the
 * matches. publishResults stores them in matchedContacts and calls dispatchResults.
 */
package com.quavador.aicover.session;

import android.widget.Filter;

import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.config2.TextSearchHelper;
import com.quavador.aicover.model.BaseInfo;

import java.util.List;

class SearchContactFilter extends Filter {
	final SearchContactAction owner;

	SearchContactFilter(SearchContactAction searchContactAction) {
		owner = searchContactAction;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {

		// Only contacts are searched here; no app or cloud merge runs, unlike SearchAllFilter.
		List localContacts = TextSearchHelper.searchByText(
				owner.contactSearcher, owner.localItems);
		if (localContacts != null && localContacts.size() > 0) {
			EventLog.logEventWithReport(
					owner.getContext(),
					owner.onLockScreen ? "lock_ASR_search_result_contacts_count"
							: "desktop_ASR_search_result_contacts_count",
					String.valueOf(localContacts.size()), false);

			// For example, contacts A and B with suffix S log "A|B|S".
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
		FilterResults result = new FilterResults();
		// publishResults checks this count, so a non-null list with count 0 is still stored as
		// null.
		result.count = localContacts == null ? 0 : localContacts.size();
		result.values = localContacts;
		return result;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// A null or empty result is stored as null, so dispatchResults sees either null or a
		// non-empty list. matchedContacts is written only here, never by setSearchData.
		if (results != null && results.values != null && results.count > 0) {
			owner.matchedContacts = (List) results.values;
		} else {
			owner.matchedContacts = null;
		}
		owner.dispatchResults(owner.matchedContacts);
	}

}
