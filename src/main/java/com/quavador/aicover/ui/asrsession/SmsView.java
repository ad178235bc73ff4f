/*
 * Shows a pending text message in a voice session: the recipient's name, the message body, and a
 * cancel/confirm bar. bind stores the reply and both listeners, fills in the texts, then shows or
 * hides the bar. The cancel, confirm and content click listeners set up in initView each receive
 * this view. setOperationAvailability can also be called on its own to toggle the bar after
 * binding.
 */
package com.quavador.aicover.ui.asrsession;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.session.ContactTextReply;
import com.quavador.aicover.ui.ASRSearchActionListener;

/**
 * 短信布局
 */
public class SmsView extends LinearLayout {
    TextView contentView;

    private TextView nameView;
    private RelativeLayout contentLayout;
    private LinearLayout operationLayout;
    private TextView cancelView;
    private TextView ensureView;

    SessionActionListener operationListener;

    ASRSearchActionListener searchViewListener;

    /**
     * The reply last passed to bind; null until bind runs.
     */
    ContactTextReply item;

    public SmsView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        final View view = View.inflate(context, R.layout.asr_session_sms_view, this);
        nameView = (TextView) view.findViewById(R.id.sms_contact_name_textview);
        contentView = (TextView) view.findViewById(R.id.sms_content_textview);
        contentLayout = (RelativeLayout) view.findViewById(R.id.sms_content_layout);
        operationLayout = (LinearLayout) view.findViewById(R.id.sms_operation_layout);
        cancelView = (TextView) view.findViewById(R.id.sms_send_cancel_textview);
        ensureView = (TextView) view.findViewById(R.id.sms_send_ensure_textview);

        cancelView.setOnClickListener(new BackClickListener(this));

        ensureView.setOnClickListener(new ConfirmClickListener(this));

        view.findViewById(R.id.sms_content_layout).setOnClickListener(new SmsClickListener(this));
    }

    /**
     * response must not be null. The name line falls back to the raw number when the contact or
     * its name is missing. The message text comes from response.getBody().
     */
    public void bind(ContactTextReply response, boolean optionAvailable, SessionActionListener operationListener, ASRSearchActionListener searchViewListener) {
        this.searchViewListener = searchViewListener;
        item = response;
        // For example, a reply with no contact, or a contact with an empty name, shows getNumber()
        // in the name line instead.
        if (response.getContact() != null && !TextUtils.isEmpty(response.getContact().getName())) {
            nameView.setText(response.getContact().getName());
        } else {
            nameView.setText(response.getNumber());
        }
        contentView.setText(response.getBody());
        setOperationAvailability(optionAvailable);

        this.operationListener = operationListener;
    }

    public void setIsLaunchFromHome(boolean launchFromHome){

    }

    /**
     * Replaces the listener bind stored; a later bind overwrites it again.
     */
    public void setOnOperationSelectListener(SessionActionListener l) {
        operationListener = l;
    }

    /**
     * With the bar shown, the content uses the divider-line background and the available-bottom
     * padding. Without it, the content closes the card with the bottom background and the other
     * bottom padding. Left, top and right padding are reset to 0 in both cases.
     */
    public void setOperationAvailability(boolean avail) {
        if (avail) {
            operationLayout.setVisibility(View.VISIBLE);
            contentLayout.setBackgroundResource(R.drawable.asr_session_content_middle_line_bg);
            contentLayout.setPadding(0, 0 ,
                    0, getContext().getResources().getDimensionPixelSize(R.dimen.sms_content_option_avail_padding_bottom));
        } else {
            operationLayout.setVisibility(View.GONE);
            contentLayout.setBackgroundResource(R.drawable.asr_session_content_bottom_bg);
            contentLayout.setPadding(0, 0 ,
                    0, getContext().getResources().getDimensionPixelSize(R.dimen.sms_content_option_notavail_padding_bottom));
        }
    }
}
