/*
 * Shows a spoken command with three result text views, or a single cloud input text in place of
 * the results. The three result views share one click listener, created with this view, until
 * setResultOnClickListener replaces it on all three. resetResultStyles returns each result to the
 * normal background and text color, and setCloudInput switches the panel into cloud input mode.
 */
package com.quavador.aicover.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavador.aicover.R;

import java.util.List;

public class NBestView extends RelativeLayout {

    private TextView commandView;

    TextView secondResultView;
    TextView thirdResultView;

    private View resultContainer;
    private TextView cloudInputView;
    String cachedText;

    NBestSelectListener itemClickListener;
    /**
     * Created during field initialisation with this view and attached to the result views in
     * onFinishInflate.
     */
    private OnClickListener resultOnClickListener = new NBestClickListener(this);

    List<String> nbestResults;
    TextView firstResultView;

    public NBestView(Context context) {
        super(context);
    }

    public NBestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies the same normal background and color to all three results, so any result styled
     * differently loses that styling.
     */
    final void resetResultStyles() {
        firstResultView.setBackgroundResource(R.drawable.speech_nbest_other_selector);
        secondResultView.setBackgroundResource(R.drawable.speech_nbest_other_selector);
        thirdResultView.setBackgroundResource(R.drawable.speech_nbest_other_selector);
        firstResultView.setTextColor(getContext().getResources().getColor(R.color.nbest_text_normal_color));
        secondResultView.setTextColor(getContext().getResources().getColor(R.color.nbest_text_normal_color));
        thirdResultView.setTextColor(getContext().getResources().getColor(R.color.nbest_text_normal_color));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        commandView = (TextView) findViewById(R.id.nbest_command_textview);
        firstResultView = (TextView) findViewById(R.id.nbest_first_result_textview);
        secondResultView = (TextView) findViewById(R.id.nbest_second_result_textview);
        thirdResultView = (TextView) findViewById(R.id.nbest_third_result_textview);
        resultContainer = findViewById(R.id.nbest_result_container);
        cloudInputView = (TextView) findViewById(R.id.nbest_result_cloud_input);
        firstResultView.setOnClickListener(resultOnClickListener);
        secondResultView.setOnClickListener(resultOnClickListener);
        thirdResultView.setOnClickListener(resultOnClickListener);
    }

    /**
     * Hides the result container and empties the command text; this method does not bring the
     * results back.
     */
    public void setCloudInput(String cloudInput) {
        cloudInputView.setVisibility(View.VISIBLE);
        resultContainer.setVisibility(View.GONE);
        cloudInputView.setText(cloudInput);
        commandView.setText("");
    }

    public void setOnNBestItemClickListener(NBestSelectListener listener) {
        itemClickListener = listener;
    }

    /**
     * Replaces the shared listener on all three views, so NBestClickListener no longer receives
     * their clicks.
     */
    public void setResultOnClickListener(OnClickListener listener) {
        firstResultView.setOnClickListener(listener);
        secondResultView.setOnClickListener(listener);
        thirdResultView.setOnClickListener(listener);
    }
}
