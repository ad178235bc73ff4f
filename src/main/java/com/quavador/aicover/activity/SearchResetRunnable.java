/*
 * Clears the search activity's exitPending flag when run, which ends any pending exit state.
 */
package com.quavador.aicover.activity;

class SearchResetRunnable implements Runnable {

    final SearchActivity activity;

    SearchResetRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
