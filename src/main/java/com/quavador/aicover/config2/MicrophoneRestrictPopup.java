package com.quavador.aicover.config2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.ui.ASRSearchActionListener;

/**
 * Says that the microphone is blocked, with a button that opens the given settings screen (the
 * security app's, or the system's) through the search view's listener.
 */
public class MicrophoneRestrictPopup {

	public static PopupWindow show(Context context, View anchor, ASRSearchActionListener listener, Intent settingIntent) {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundResource(R.drawable.cover_cling_bg);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.session_margin_top);
		content.setPadding(padding, padding, padding, padding);

		TextView message = new TextView(context);
		message.setText(R.string.microphone_restrict_tip);
		message.setTextColor(context.getResources().getColor(R.color.cover_text_color));
		content.addView(message);

		Button openButton = new Button(context);
		openButton.setText(R.string.microphone_restrict_open);
		content.addView(openButton);

		PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		openButton.setOnClickListener(new MicrophoneSettingListener(popupWindow, listener, settingIntent));
		popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		return popupWindow;
	}
}
