/*
 * Handles taps on app results in the ASR search panel. A null item or a null intent does nothing;
 * otherwise the tap is logged first.
 */
package com.quavador.aicover.ui;

import android.content.Intent;
import android.view.View;

import com.quavador.aicover.R;
import com.quavador.aicover.activity.SearchActivity;
import com.quavador.aicover.adapter.OnItemClickListener;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.config2.IntentUtils;
import com.quavador.aicover.model.BaseInfo;

class AppItemClickListener implements OnItemClickListener {

    /**
     * Named view like the onItemClick parameter, so the method has to use this.view for the panel
     * and view for the clicked item.
     */
    private final ASRSearchView view;

    AppItemClickListener(ASRSearchView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(View view, BaseInfo item) {
        //处理点击事件
        if (item != null) {
            EventLog.logEvent(this.view.getContext(),
                    this.view.isLaunchedFromHome() ? "lock_ASR_search_result_apps_click" : "desktop_ASR_search_result_apps_click",
                    item.getName());
            Intent itemIntent = IntentUtils.createItemIntent(this.view.getContext(), item);
            if (itemIntent != null) {
                // An intent targeting SearchActivity is not launched. A tip with the app name is
                // shown and the cover is released instead.
                if (IntentUtils.matchesComponent(itemIntent, SearchActivity.class)) {
                    // 运行SearchActivity，特殊处理提示
                    this.view.searchController.showTextOnly(
                            String.format(this.view.getContext().getString(R.string.asr_session_select_app_opened_tip), item.getName()));
                    // 释放
                    this.view.releaseCover();
                } else if (this.view.searchViewListener != null) {
                    // Passes the clicked item's View, not the panel, to the listener.
                    this.view.searchViewListener.onLaunchIntent(view, itemIntent);
                }
            }
        }
    }
}
