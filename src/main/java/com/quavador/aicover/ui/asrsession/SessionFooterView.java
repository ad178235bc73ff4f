/*
 * Spacer at the foot of the session list: a view with no content and a fixed height, sized once in
 * its constructor.
 */
package com.quavador.aicover.ui.asrsession;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;

/**
 * Blank space after the last card, so the list can scroll it clear of the mic bar.
 */
public class SessionFooterView extends View {

    public SessionFooterView(Context context) {
        super(context);
        // 24 dp in whole pixels. For example, density 2.625 gives 63.0, so 63 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        // Views added to a ListView need AbsListView layout params, so the fixed height is set
        // with that type.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
    }
}
