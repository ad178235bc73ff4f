/*
 * Hosts the session list found in the inflated layout and wraps it with a header and a footer
 * view. The scroll, selection, adapter and search-listener calls all do nothing until inflation
 * has found the list. Scrolls to the top or bottom are posted as the two runnables, so they run
 * from the list's message queue after the current pass rather than at once. The header receives
 * the search listener, and list positions used here count the header as position 0.
 */
package com.quavador.aicover.ui.asrsession;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavador.aicover.R;
import com.quavador.aicover.adapter.AsrSessionAdapter;
import com.quavador.aicover.ui.ASRSearchActionListener;

public class ASRSessionView extends RelativeLayout {
    ListView listView;
    private SessionHeaderView headerView;
    private SessionFooterView footerView;
  /**
   * Both scroll tasks are created once and reused for every post; each reads listView only when it
   * runs.
   */
  private   Runnable scrollToTopTask = new ScrollToTopRunnable(this);

  private Runnable scrollToBottomTask = new ScrollToBottomRunnable(this);

    public ASRSessionView(final Context context) {
        this(context, null);
    }

    public ASRSessionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ASRSessionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void scrollToBottom() {
        if (null != listView) {
            listView.post(scrollToBottomTask);
        }
    }

    /**
     * 选择内容
     *
     * @param position
     */
    public void selectPosition(int position) {

        // The position goes straight to ListView, so it includes the header row: position 1 is the
        // first adapter row.
        if (null != listView) {
            listView.setSelection(position);
        }
    }

    /**
     * Drops the selection a previous reply made by jumping back to the header.
     */
    public void clearSelection() {
        if (null != listView) {
            listView.post(scrollToTopTask);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Layout children exist only from this point on; before it, listView is null and every
        // public method here is a no-op.
        listView = (ListView) findViewById(R.id.asr_session_list_view);
        headerView = new SessionHeaderView(getContext());
        footerView = new SessionFooterView(getContext());
        // Header and footer are added before any setAdapter call can reach the list, because
        // setAdapter is ignored while listView is null; older ListView versions accept header
        // views only before an adapter is set.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
    }

    public void setAdapter(AsrSessionAdapter adapter) {
        if (null != listView) {
            listView.setAdapter(adapter);
        }
    }

    public void setSearchViewListener(ASRSearchActionListener searchViewListener) {
        if (null != headerView) {
            headerView.setSearchViewListener(searchViewListener);
        }
    }
}
