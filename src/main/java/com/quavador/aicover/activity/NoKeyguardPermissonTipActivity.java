/*
 * Shows a tip, with one phrase colored through HTML, saying the setting could not be finished and
 * that the system lock screen must be set to none. The ok button gets a close listener built on
 * this activity.
 */
package com.quavador.aicover.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.quavador.aicover.R;

public class NoKeyguardPermissonTipActivity extends Activity {

    private TextView tipTextView;
    private View okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_keyguard_permisson);

        tipTextView = (TextView) findViewById(R.id.tip_select_nothing_keyguard_textview);
        okButton = findViewById(R.id.tip_ok_button);
        tipTextView.setText(Html.fromHtml(
                "抱歉，无法完成设置" + "<br>" +
                        "请进入系统设置，将锁屏设置为 <font color='#03a9f4'>无/不锁屏</font>模式"));
        okButton.setOnClickListener(new NoKeyguardTipCloseListener(this));
    }

    @Override
    protected void onPause() {
        // Finishing on every pause means that leaving the screen, for example for system settings,
        // dismisses the tip for good.
        finish();
        super.onPause();
    }
}
