/*
 * Connects T9 search view events to navigation, result filtering and event logging. Back only acts
 * while the panel is idle. A text change sets the result title, then clears the results when the
 * text is empty or filters them otherwise.
 */
package com.quavador.aicover.ui;

import android.text.TextUtils;

import com.quavador.aicover.config2.EventLog;

class T9SearchListenerImpl implements T9SearchListener {

    private final T9SearchView view;

    T9SearchListenerImpl(T9SearchView view) {
        this.view = view;
    }

    @Override
    public void onBack() {
        if (view.isIdle()) {
            EventLog.logEvent(view.getContext(), view.isLaunchedFromHome() ? "lock_T9_search_back" : "desktop_T9_search_back", "none");
            if (view.navigationListener != null) {
                // Goes back to the view the search was opened from, or to Home when that is null.
                view.navigationListener.onViewSwitched(ViewType.BackFromT9Search,
                        view.getFromViewStatus()!=null?view.getFromViewStatus():ViewType.Home);
            }
        }
    }

    @Override
    public void onTextChanged(String s) {
        if (view.resultView != null) {
            view.resultView.setTitle(s);
            if (TextUtils.isEmpty(s)) {
                view.clearResults();
                EventLog.logEvent(view.getContext(),
                        view.isLaunchedFromHome() ? "lock_T9_search_result_clean" : "desktop_T9_search_result_clean", "none");
            } else {
                view.filter.filter(s);
            }
        }
        // Input is logged whenever the text is non-empty, even when no result view exists.
        if (!TextUtils.isEmpty(s)) {
            if (view.isLaunchedFromHome()) {
                EventLog.logEvent(view.getContext(), "lock_T9_search_input", s);
            } else {
                EventLog.logEvent(view.getContext(), "desktop_T9_search_input", s);
            }
        }
    }
}
