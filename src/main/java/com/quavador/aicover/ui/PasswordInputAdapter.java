/*
 * Hands each password typed into the lock view to the owner's checkPassword, which counts attempts
 * and unlocks.
 */
package com.quavador.aicover.ui;

class PasswordInputAdapter implements PasswordListener {
    final HomeContainerView owner;

    PasswordInputAdapter(HomeContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void onPasswordEntered(String input) {
        owner.checkPassword(input);
    }
}
