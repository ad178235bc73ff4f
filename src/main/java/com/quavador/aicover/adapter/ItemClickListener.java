/*
 * Shared row click handler: the clicked view's tag goes through the adapter's hooks, a WapInfo
 * matching the current account's name and URL is checked for expiry first, and the display item
 * then reaches the adapter's OnItemClickListener.
 */
package com.quavador.aicover.adapter;

import android.view.View;
import android.widget.Toast;

import com.quavador.aicover.R;
import com.quavador.aicover.config2.ActivityUtils;
import com.quavador.aicover.loader.SessionManager;
import com.quavador.aicover.model.BaseInfo;
import com.quavador.aicover.model.WapInfo;

/**
 * Handles item clicks; shows a tip instead of going on when the matching activity has expired.
 */
class ItemClickListener implements View.OnClickListener{
	final BaseListAdapter adapter;
	
	ItemClickListener(BaseListAdapter fromAdapter) {
		adapter = fromAdapter;
	}
	
    @Override
    public void onClick(View v) {
        if (adapter.isSupportedItem(v.getTag())) {

            WapInfo resultInfo = adapter.asResultItem(v.getTag());
            // The expiry check applies only when an account exists and both name and URL equal it;
            // any other item goes straight to dispatch.
            if (resultInfo != null && SessionManager.getInstance().getAccount() != null
                    && resultInfo.getName() != null
                    && resultInfo.getName().equals(SessionManager.getInstance().getAccount().getName())
                    && resultInfo.getUrlStr() != null
                    && resultInfo.getUrlStr().equals(SessionManager
                    .getInstance().getAccount().getUrl())) {
                if (SessionManager.getInstance().getAccount().isExpired()) {
                    Toast.makeText(adapter.context,
                            adapter.context.getString(R.string.activity_expired_tip),
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // A matching account that has not expired has its activity state reset before
                    // the click is passed on.
                    ActivityUtils.resetActivityState(adapter.context);
                }
            }
            BaseInfo displayInfo = adapter.asDisplayItem(v.getTag());
            // Nothing is passed on when no listener is set or the tag yields no display item.
            if (adapter.itemActionListener != null && displayInfo != null) {
                adapter.itemActionListener.onItemClick(v, displayInfo);
            }
        }
    }
}
