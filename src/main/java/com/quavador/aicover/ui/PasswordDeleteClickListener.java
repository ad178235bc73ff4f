package com.quavador.aicover.ui;

import android.view.View;

class PasswordDeleteClickListener implements View.OnClickListener {

    final LockPasswordInputPanelView view;

    PasswordDeleteClickListener(LockPasswordInputPanelView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Delete is sent through handleInput with -1, not through a separate method.
        view.handleInput(-1);
    }
}
