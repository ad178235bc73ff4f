/*
 * Wraps a password input panel inflated from a layout. Construction inflates the layout, finds the
 * panel and gives it a tip string from resources, and each public method hands its call straight
 * on to that panel.
 */
package com.quavador.aicover.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.quavador.aicover.R;

public class LockPasswordView extends LinearLayout {
    private LockPasswordInputPanelView inputPanel;

    public LockPasswordView(Context context) {
        super(context);

        this.init(context);
    }

    /**
     * Runs once, from the constructor. Every other method uses inputPanel as found here, so the
     * layout must contain a view with that id.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.lock_password_view, this);

        this.inputPanel = (LockPasswordInputPanelView)this.findViewById(
                R.id.lock_password_view_input_panel);
        this.inputPanel.setInputTip(this.getResources().getString(
                R.string.lock_password_input_tip));
    }

    public void disableInput() {
        this.inputPanel.disableInput();
    }

    public void enableInput() {
        this.inputPanel.enableInput();
    }

    public void setInputTipAndClear(String tip) {
        this.inputPanel.setInputTipAndClear(tip);
    }

    public void setOnLockPasswordInputListener(PasswordListener listener) {
        this.inputPanel.setOnLockPasswordInputListener(listener);
    }
}
