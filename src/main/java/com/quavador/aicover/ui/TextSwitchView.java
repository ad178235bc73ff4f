/*
 * Two text labels that act as an on/off switch. setChecked gives the open label the checked color
 * and the close label the unchecked color, or the reverse.
 */
package com.quavador.aicover.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavador.aicover.R;

public class TextSwitchView extends LinearLayout {
    private TextView openTextView;
    private TextView closeTextView;

    public TextSwitchView(Context context) {
        super(context);
        this.init(context);
    }

    public TextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    /**
     * Both constructors come here. The labels are found once, and setChecked uses them directly.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.text_switch_view, this);
        this.openTextView = (TextView)this.findViewById(R.id.switch_open_textview);
        this.closeTextView = (TextView)this.findViewById(R.id.switch_close_textview);
    }

    /**
     * Each call sets both colors, so the look depends only on the last value passed. The view does
     * not store the checked state.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            this.openTextView.setTextColor(this.getResources().getColor(
                    R.color.switch_checked_color));
            this.closeTextView.setTextColor(this.getResources().getColor(
                    R.color.switch_not_checked_color));
        } else {
            this.openTextView.setTextColor(this.getResources().getColor(
                    R.color.switch_not_checked_color));
            this.closeTextView.setTextColor(this.getResources().getColor(
                    R.color.switch_checked_color));
        }
    }
}
