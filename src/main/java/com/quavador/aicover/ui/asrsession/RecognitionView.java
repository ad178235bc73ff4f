/*
 * Builds one row of the session list: a full-width horizontal layout whose right gravity pushes a
 * single text bubble to the right edge. setRecognition only replaces that bubble's text, so one
 * row can be reused for new text.
 */
package com.quavador.aicover.ui.asrsession;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavador.aicover.R;

/**
 * The user's recognised utterance, shown as a bubble on the right of the session list.
 */
public class RecognitionView extends LinearLayout {
    private final TextView textView;

    public RecognitionView(Context context) {
        super(context);
        setGravity(Gravity.RIGHT);
        // 12 dp becomes a whole number of pixels for this display, truncated by the cast. For
        // example, density 1.5 gives 18.0, so 18 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        // The vertical padding is half the side padding by integer division. For example, 21 px
        // sides give 10 px at the top and bottom.
        setPadding(padding, padding / 2, padding, padding / 2);
        textView = new TextView(context);
        textView.setBackgroundResource(R.drawable.recognition_bubble_bg);
        textView.setTextColor(getResources().getColor(R.color.session_card_text_color));
        // The size is in sp, so it also follows the user's font scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The same insets are applied inside the bubble, so the text sits clear of the edge of its
        // background drawable.
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        addView(textView);
    }

    public void setRecognition(String text) {
        textView.setText(text);
    }
}
