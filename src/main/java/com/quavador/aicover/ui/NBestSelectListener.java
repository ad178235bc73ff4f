/*
 * Callback receiving the clicked result view, a text and the chosen result.
 */
package com.quavador.aicover.ui;

import android.view.View;

public interface NBestSelectListener {
    void onItemSelected(View view, String text, String result);
}
