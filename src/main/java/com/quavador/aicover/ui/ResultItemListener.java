/*
 * Bridges the adapter's item clicks to the ResultView's resultListener, passing the view's
 * resultGrid as the parent. Nothing happens when no listener is set or the item data is null.
 */
package com.quavador.aicover.ui;

import android.view.View;

import com.quavador.aicover.adapter.OnItemClickListener;
import com.quavador.aicover.model.BaseInfo;

class ResultItemListener implements OnItemClickListener{

    final ResultView resultView;

    ResultItemListener(ResultView resultView) {
        this.resultView = resultView;
    }

    @Override
    public void onItemClick(View view, BaseInfo baseInfo) {
        if(resultView.resultListener != null && baseInfo != null) {
            resultView.resultListener.onItemClick(resultView.resultGrid, view, baseInfo);
        }
    }
}
