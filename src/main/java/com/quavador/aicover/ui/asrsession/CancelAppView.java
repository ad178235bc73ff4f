/*
 * Shows a cancel prompt with a title, an optional row for one local app and an optional operation
 * button, all set by a single bind call. Clicking the icon launches the app through
 * LaunchAppClickListener, which hands an explicit intent to the stored search callback. The
 * operation button reports a cancel to the SessionActionListener given to bind.
 */
package com.quavador.aicover.ui.asrsession;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.model.AppInfo;
import com.quavador.aicover.ui.ASRSearchActionListener;

public class CancelAppView extends LinearLayout {
 private    TextView titleView;
  private  View detailLayout;
  private   ImageView iconView;
  private   TextView nameView;
  private   View operationView;

    /**
     * LaunchAppClickListener reads this at click time, so each bind also replaces the callback
     * used by icon listeners from earlier binds.
     */
    ASRSearchActionListener clickCallback;

    public CancelAppView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.asr_session_cancel_app_view, this);
        this.titleView = (TextView) view.findViewById(R.id.cancel_title_textview);
        this.detailLayout = view.findViewById(R.id.cancel_detail_layout);
        this.iconView = (ImageView) view.findViewById(R.id.cancel_icon_imageview);
        this.nameView = (TextView) view.findViewById(R.id.cancel_name_textview);
        this.operationView = view.findViewById(R.id.cancel_operation_textview);
    }

    public void bind(String title, AppInfo appInfo, SessionActionListener listener, boolean showOfflineView, ASRSearchActionListener clickCallBack) {
        this.clickCallback = clickCallBack;
        this.titleView.setText(title);
        // When appInfo is null, the detail row's visibility and icon listener stay as the layout
        // or an earlier bind left them.
        if (appInfo != null) {
            this.detailLayout.setVisibility(View.VISIBLE);
            // With the operation row shown below, the detail row takes the middle background with
            // a divider; otherwise it closes the card with the bottom background.
            this.detailLayout.setBackgroundResource(showOfflineView ? R.drawable.asr_session_content_middle_line_bg : R.drawable.asr_session_content_bottom_bg);
            this.iconView.setImageDrawable(appInfo.getResolveInfo().loadIcon(getContext().getPackageManager()));
            this.nameView.setText(appInfo.getName());
            iconView.setOnClickListener(new LaunchAppClickListener(this,appInfo));
        }
        // The early return keeps the button visible; otherwise it is set to GONE so it takes no
        // space.
        if (showOfflineView) {
            this.operationView.setVisibility(View.VISIBLE);
            this.operationView.setOnClickListener(new CancelOperationClickListener(this,listener));
            return;
        }
        this.operationView.setVisibility(View.GONE);
    }




}
