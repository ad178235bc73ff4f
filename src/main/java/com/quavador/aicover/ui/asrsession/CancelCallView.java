/*
 * Shows a call-cancel title and, only for a final result, a clickable off button whose click
 * reports onCancel to the given listener.
 */
package com.quavador.aicover.ui.asrsession;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavador.aicover.R;

public class CancelCallView extends LinearLayout {

    private TextView titleView;
    private View offView;

    public CancelCallView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.asr_session_cancel_call_view, this);
        titleView = (TextView) view.findViewById(R.id.cancel_call_title_textview);
        offView = view.findViewById(R.id.cancel_call_off_imageview);
    }

    public void setContent(String title, SessionActionListener listener, boolean isFinal) {
        titleView.setText(title);
        if (isFinal) {
            offView.setVisibility(VISIBLE);
            offView.setOnClickListener(new CancelCallClickListener(this,listener));
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the title does not shift; a
            // listener from an earlier final bind stays attached, but an invisible view receives
            // no clicks.
            offView.setVisibility(INVISIBLE);
        }
    }

}
