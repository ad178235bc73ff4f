/*
 * Full-screen tip with three text lines and an OK button. The first two lines are HTML, each with
 * one phrase in a colored font, and the third is plain text. The screen can only be closed by
 * tapping OK or by leaving it, because onKeyDown swallows the back key and onPause finishes the
 * activity.
 */
package com.quavador.aicover.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavador.aicover.R;

public class XiaoMiTipActivity extends Activity {

    private TextView developSwitchText;
    private TextView enterDirectlySwitchText;
    private TextView systemPasswordText;
    private View okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaomi_tip);
        developSwitchText = (TextView) findViewById(R.id.tip_open_develop_switch_textview);
        enterDirectlySwitchText = (TextView) findViewById(R.id.tip_open_enter_directly_switch_textview);
        systemPasswordText = (TextView) findViewById(R.id.tip_close_system_password_textview);
        okButton = findViewById(R.id.tip_ok_button);

        // Html.fromHtml turns the font tag into a colored span, so only the middle phrase is
        // colored.
        developSwitchText.setText(Html.fromHtml("1." + "请先开启 " + "<font color='#03a9f4'>" + "开发者选项" + "</font> " + "开关"));
        enterDirectlySwitchText.setText(Html.fromHtml("2." + "再开启" + "<font color='#03a9f4'>" + "直接进入系统" + "</font>" + "开关"));
        systemPasswordText.setText("*" + "需要先关闭系统屏幕密码");
        okButton.setOnClickListener(new XiaoMiTipCloseListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns true for the back key-down event, consuming it so the activity stays open. Other
        // keys go to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The activity finishes whenever it pauses, so the tip does not survive the user leaving
        // it.
        finish();
        super.onPause();
    }
}
