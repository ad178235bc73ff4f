/*
 * Callbacks from the ASR search panel for closing, launching an intent and dismissing.
 */
package com.quavador.aicover.ui;

import android.content.Intent;
import android.view.View;

public interface ASRSearchActionListener {
    void onClose();

    void onLaunchIntent(View view, Intent intent);

    void onDismiss();
}
