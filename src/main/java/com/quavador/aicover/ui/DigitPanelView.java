/*
 * Implements a numeric keypad that collects tapped digits into a text buffer and reports each
 * change to a T9SearchListener. onClick and onLongClick turn button presses into key codes, and
 * handleKey edits the buffer. Digits append up to maxLength, -1 removes the last character and -2
 * clears it. setSearchText lets callers replace the buffer from outside, and the back button hands
 * control to the listener's onBack. Buttons are wired in onFinishInflate, so the panel must be
 * inflated from a layout that contains every button id before any of them respond.
 */
package com.quavador.aicover.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.Styleable;

@SuppressLint("NewApi")
public class DigitPanelView extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener {

	/**
	 * Receives text changes and back presses; while null, edits still happen but no one is told.
	 */
	private T9SearchListener listener;
	/**
	 * Holds the digits typed so far; getSearchText returns its contents.
	 */
	private final StringBuilder inputBuffer = new StringBuilder();
	/**
	 * Upper bound on kept digits, read from the first styled attribute.
	 */
	private int maxLength;

	public DigitPanelView(Context context) {
		this(context, null);
	}

	public DigitPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The buffer is empty and equal to "", so this call returns at once and sends no callback.
		setSearchText("");
		TypedArray array = context.obtainStyledAttributes(attrs,
				Styleable.DigitPanelView);
		// Index 0 is the first attribute of Styleable.DigitPanelView; when the layout does not set
		// it, 16 is used.
		maxLength = array.getInteger(0, 16);
		array.recycle();
	}

	public DigitPanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSearchText("");
		TypedArray array = context.obtainStyledAttributes(attrs,
				Styleable.DigitPanelView);
		maxLength = array.getInteger(0, 16);
		array.recycle();
	}

	/**
	 * Key codes: 0 to 9 append that digit, -1 removes the last digit, -2 clears everything.
	 * Example: buffer "12" with code 5 becomes "125". Code -1 on an empty buffer fails the first
	 * test, is not -2 and is negative, so nothing changes and no callback fires.
	 */
	private void handleKey(int keycode) {
		// delete button
		if ((keycode == -1) && (inputBuffer.length() >= 1)) {
			// Only a non-empty buffer reaches here, so deleteCharAt always has a character to
			// remove.
			inputBuffer.deleteCharAt(inputBuffer.length() - 1);
			if (listener != null)
				listener.onTextChanged(inputBuffer.toString());
		}
		// delete all button
		else if (keycode == -2) {
			// Clearing an already empty buffer still reports "" to the listener.
			inputBuffer.delete(0, inputBuffer.length());
			if (listener != null)
				listener.onTextChanged("");
		}
		// number button
		else if (keycode >= 0 && inputBuffer.length() < maxLength) {
			// Digits past maxLength are dropped silently; with maxLength 16 the 17th tap leaves
			// the buffer and listener untouched.
			inputBuffer.append(String.valueOf(keycode));
			if (listener != null)
				listener.onTextChanged(inputBuffer.toString());
		}
	}

	private void initButtons() {
		findViewById(R.id.img_bottom_back).setOnClickListener(this);
		findViewById(R.id.DeleteFlagButton).setOnClickListener(this);
		// Delete takes both a click, which removes one digit, and a long click, which clears all.
		findViewById(R.id.DeleteFlagButton).setOnLongClickListener(this);
		findViewById(R.id.DigitOneButton).setOnClickListener(this);
		findViewById(R.id.DigitTwoButton).setOnClickListener(this);
		findViewById(R.id.DigitThreeButton).setOnClickListener(this);
		findViewById(R.id.DigitFourButton).setOnClickListener(this);
		findViewById(R.id.DigitFiveButton).setOnClickListener(this);
		findViewById(R.id.DigitSixButton).setOnClickListener(this);
		findViewById(R.id.DigitSevenButton).setOnClickListener(this);
		findViewById(R.id.DigitEightButton).setOnClickListener(this);
		findViewById(R.id.DigitNineButton).setOnClickListener(this);
		findViewById(R.id.DigitZeroButton).setOnClickListener(this);
		((TextView) findViewById(R.id.DigitOneButton))
				.setText(R.string.t9_search_panel_1_text);
		((TextView) findViewById(R.id.DigitTwoButton))
				.setText(R.string.t9_search_panel_2_text);
		((TextView) findViewById(R.id.DigitThreeButton))
				.setText(R.string.t9_search_panel_3_text);
		((TextView) findViewById(R.id.DigitFourButton))
				.setText(R.string.t9_search_panel_4_text);
		((TextView) findViewById(R.id.DigitFiveButton))
				.setText(R.string.t9_search_panel_5_text);
		((TextView) findViewById(R.id.DigitSixButton))
				.setText(R.string.t9_search_panel_6_text);
		((TextView) findViewById(R.id.DigitSevenButton))
				.setText(R.string.t9_search_panel_7_text);
		((TextView) findViewById(R.id.DigitEightButton))
				.setText(R.string.t9_search_panel_8_text);
		((TextView) findViewById(R.id.DigitNineButton))
				.setText(R.string.t9_search_panel_9_text);
		((TextView) findViewById(R.id.DigitZeroButton))
				.setText(R.string.t9_search_panel_0_text);
	}

	/**
	 * Re-enables the back button, which onClick disables on each press.
	 */
	public void enableBackButton() {
		findViewById(R.id.img_bottom_back).setEnabled(true);
	}

	public String getSearchText() {
		return this.inputBuffer.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.DigitOneButton:
			handleKey(1);
			break;
		case R.id.DigitTwoButton:
			handleKey(2);
			break;
		case R.id.DigitThreeButton:
			handleKey(3);
			break;
		case R.id.DigitFourButton:
			handleKey(4);
			break;
		case R.id.DigitFiveButton:
			handleKey(5);
			break;
		case R.id.DigitSixButton:
			handleKey(6);
			break;
		case R.id.DigitSevenButton:
			handleKey(7);
			break;
		case R.id.DigitEightButton:
			handleKey(8);
			break;
		case R.id.DigitNineButton:
			handleKey(9);
			break;
		case R.id.img_bottom_back:
			// Disabled before notifying, so further taps cannot fire onBack again until
			// enableBackButton is called.
			v.setEnabled(false);
			if (listener != null) {
				listener.onBack();
			}
			break;
		case R.id.DigitZeroButton:
			handleKey(0);
			break;
		case R.id.DeleteFlagButton:
			handleKey(-1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		initButtons();
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.DeleteFlagButton:
			handleKey(-2);
			break;
		default:
			break;
		}
		// Returning true consumes the long press for every view, so no click follows it.
		return true;
	}

	/**
	 * Toggles only the digit and delete buttons; the back button keeps its own enabled state.
	 */
	public void setDigitPanelClickable(boolean clickable) {
		// set the whole panel clickable or not
		findViewById(R.id.DeleteFlagButton).setEnabled(clickable);
		findViewById(R.id.DigitOneButton).setEnabled(clickable);
		findViewById(R.id.DigitTwoButton).setEnabled(clickable);
		findViewById(R.id.DigitThreeButton).setEnabled(clickable);
		findViewById(R.id.DigitFourButton).setEnabled(clickable);
		findViewById(R.id.DigitFiveButton).setEnabled(clickable);
		findViewById(R.id.DigitSixButton).setEnabled(clickable);
		findViewById(R.id.DigitSevenButton).setEnabled(clickable);
		findViewById(R.id.DigitEightButton).setEnabled(clickable);
		findViewById(R.id.DigitNineButton).setEnabled(clickable);
		findViewById(R.id.DigitZeroButton).setEnabled(clickable);
	}

	public void setDigitPanelListener(T9SearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the buffer and notifies only when the new text differs, so setting the same text
	 * twice fires one callback. The value is not checked against maxLength or for non-digit
	 * characters.
	 */
	public void setSearchText(String keywords) {
		if (!TextUtils.equals(keywords, inputBuffer.toString())) {
			// clear input buffer first
			if (inputBuffer.length() > 0) {
				inputBuffer.delete(0, inputBuffer.length());
			}
			inputBuffer.append(keywords);
			if (listener != null)
				listener.onTextChanged(keywords);
		}
	}
}
