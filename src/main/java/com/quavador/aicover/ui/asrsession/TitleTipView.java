/*
 * Shows a title above a group of session results, switching among three tip layouts by ReplyMode
 * so that exactly one is visible after each setTip.
 */
package com.quavador.aicover.ui.asrsession;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.session.ReplyMode;

public class TitleTipView extends LinearLayout {
  private   View nativeAppTipView;
   private View cloudAppTipView;

   private View commonTipView;
  private TextView nativeAppTitleView;
  private TextView commonTipTextView;

    public TitleTipView(Context context) {
        super(context);
        this.initViews(context);
    }

    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.asr_session_title_tip_view, this);
        this.nativeAppTipView = view.findViewById(R.id.native_app_tip_view);
        this.nativeAppTitleView = (TextView) view.findViewById(R.id.native_app_title_textview);
        this.cloudAppTipView = view.findViewById(R.id.cloud_app_tip_view);
        this.commonTipView = view.findViewById(R.id.common_tip_view);
        this.commonTipTextView = (TextView) view.findViewById(R.id.common_tip_textview);
    }

    /**
     * Start shows the native-app tip with the title. MiddleStart shows the cloud-app tip and
     * ignores the title. Any other mode shows the common tip with the title. Each branch hides the
     * other two views, so switching modes on a reused view leaves no stale tip.
     */
    public void setTip(String title, ReplyMode replyMode) {
        switch (replyMode) {
            case Start:
                this.commonTipView.setVisibility(View.GONE);
                this.cloudAppTipView.setVisibility(View.GONE);
                this.nativeAppTipView.setVisibility(View.VISIBLE);
                this.nativeAppTitleView.setText(title);
                return;
            case MiddleStart:
                this.nativeAppTipView.setVisibility(View.GONE);
                this.commonTipView.setVisibility(View.GONE);
                this.cloudAppTipView.setVisibility(View.VISIBLE);
                return;
            default:
                this.nativeAppTipView.setVisibility(View.GONE);
                this.cloudAppTipView.setVisibility(View.GONE);
                this.commonTipView.setVisibility(View.VISIBLE);
                this.commonTipTextView.setText(title);
                return;
        }
    }


}
