/*
 * Session adapter for ASR search results whose getFilter returns null, so callers get no Filter
 * from it.
 */
package com.quavador.aicover.ui;

import android.content.Context;
import android.widget.Filter;

import com.quavador.aicover.adapter.AsrSessionAdapter;

class ASRSearchResultAdapter extends AsrSessionAdapter {

    final ASRSearchView view;

    public ASRSearchResultAdapter(ASRSearchView asrSearchView, Context context) {
        super(context);
        this.view = asrSearchView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
