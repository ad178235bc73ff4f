/*
 * Callback receiving the full password string once input is submitted.
 */
package com.quavador.aicover.ui;

public interface PasswordListener {
    public void onPasswordEntered(String input);
}
