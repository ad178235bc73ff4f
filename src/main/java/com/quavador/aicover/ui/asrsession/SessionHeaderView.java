/*
 * Header of a voice session that shows three example commands built from device state, plus a
 * settings button. Everything is filled once in the constructor. The recent task's label and the
 * last caller's name go into format strings, and resource defaults are used when a value is empty
 * or the label is a home-screen name. searchViewListener is package-private so
 * SettingClickListener can launch settings through it when no Activity is available.
 */
package com.quavador.aicover.ui.asrsession;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.loader.ContactLoader;
import com.quavador.aicover.loader.InstalledAppFinder;
import com.quavador.aicover.ui.ASRSearchActionListener;

public class SessionHeaderView extends LinearLayout{
    private TextView exampleTextView1;
    private TextView exampleTextView2;
    private TextView exampleTextView3;
    private ImageView settingImageView;

    ASRSearchActionListener searchViewListener;
    public SessionHeaderView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.asr_session_header_view, this);

        exampleTextView1 = (TextView) findViewById(R.id.asr_session_header_eg1_textview);
        exampleTextView2 = (TextView) findViewById(R.id.asr_session_header_eg2_textview);
        exampleTextView3 = (TextView) findViewById(R.id.asr_session_header_eg3_textview);
        settingImageView = (ImageView) findViewById(R.id.heard_setting_imageview);

        String appName = InstalledAppFinder.getInstance().getRecentTaskLabel(getContext());
        String contactName = ContactLoader.getInstance().getLastCallerName(getContext());
        // Labels containing the Chinese words for home page, desktop or theme, or "Home" in any of
        // three casings, are replaced with the default app name.
        if(TextUtils.isEmpty(appName) || appName.contains("主页") || appName.contains("桌面") ||
                appName.contains("主题") || appName.contains("Home") || appName.contains("HOME") || appName.contains("home")){
            appName = getResources().getString(R.string.asr_session_header_default_app_name);
        }
        if(TextUtils.isEmpty(contactName)){
            contactName = getResources().getString(R.string.asr_session_header_default_contact_name);
        }
        // The first example uses the app name; the second and third both use the contact name.
        exampleTextView1.setText(String.format(getResources().getString(R.string.asr_session_header_eg1_format), appName));
        exampleTextView2.setText(String.format(getResources().getString(R.string.asr_session_header_eg2_format), contactName));
        exampleTextView3.setText(String.format(getResources().getString(R.string.asr_session_header_eg3_format), contactName));

        settingImageView.setOnClickListener(new SettingClickListener(this));
    }

    /**
     * The stored listener is read only by SettingClickListener, when the click's context is not an
     * Activity.
     */
    public void setSearchViewListener(ASRSearchActionListener searchViewListener){
        this.searchViewListener = searchViewListener;
    }
}
