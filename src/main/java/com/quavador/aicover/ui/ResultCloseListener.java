/*
 * Click handler that logs a close event and then has the result view run showResults.
 */
package com.quavador.aicover.ui;

import android.view.View;

import com.quavador.aicover.config2.EventLog;

class ResultCloseListener implements View.OnClickListener {

    final ResultView resultView;

    ResultCloseListener(ResultView resultView) {
        this.resultView = resultView;
    }

    @Override
    public void onClick(View v) {
        // The event name depends on launchedFromHome. It is logged before showResults runs.
        EventLog.logEvent(resultView.getContext(), resultView.launchedFromHome?"lock_T9_search_result_contacts_item_close_click":"desktop_T9_search_result_contacts_item_close_click", "none");
        resultView.showResults();
    }
}
