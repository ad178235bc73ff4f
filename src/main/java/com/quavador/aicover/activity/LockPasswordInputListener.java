/*
 * Passes each password the user enters to LockPasswordActivity.handleInput, which decides what the
 * input does.
 */
package com.quavador.aicover.activity;

import com.quavador.aicover.ui.PasswordListener;

class LockPasswordInputListener implements PasswordListener {

    final LockPasswordActivity activity;

    LockPasswordInputListener(LockPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPasswordEntered(String input) {
        activity.handleInput(input);
    }
}
