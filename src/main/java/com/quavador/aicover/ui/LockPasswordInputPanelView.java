/*
 * Collects a four-digit lock password from a round-button keypad and mirrors the count of entered
 * digits on four indicator images. Digit touches arrive through onTouched and the delete button
 * through a click helper; both feed handleInput, which edits the buffer and refreshes the
 * indicators. When the fourth digit lands and a PasswordListener is set, a submit task is posted
 * 100 ms later. Callers set the tip text, clear the buffer through setInputTipAndClear, and enable
 * or disable every key.
 */
package com.quavador.aicover.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.ui.common.CircleBackgroudTextView;
import com.quavador.aicover.ui.common.TouchedListener;

public class LockPasswordInputPanelView extends LinearLayout implements
		TouchedListener {
	private TextView tipView;

	private ImageView indicatorOne;
	private ImageView indicatorTwo;
	private ImageView indicatorThree;
	private ImageView indicatorFour;

	private ImageButton deleteButton;

	private CircleBackgroudTextView digitOneButton;
	private CircleBackgroudTextView digitTwoButton;
	private CircleBackgroudTextView digitThreeButton;
	private CircleBackgroudTextView digitFourButton;
	private CircleBackgroudTextView digitFiveButton;
	private CircleBackgroudTextView digitSixButton;
	private CircleBackgroudTextView digitSevenButton;
	private CircleBackgroudTextView digitEightButton;
	private CircleBackgroudTextView digitNineButton;
	private CircleBackgroudTextView digitZeroButton;

	/**
	 * Never longer than 4 characters, each one a digit from 0 to 9.
	 */
	StringBuilder inputBuffer = new StringBuilder();
	/**
	 * While null, reaching four digits schedules no submit.
	 */
	PasswordListener inputListener;

	public LockPasswordInputPanelView(Context context) {
		super(context);
		initViews(context);
	}

	public LockPasswordInputPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Key codes: 0 to 9 add a digit and -1 removes the last one. Example: buffer "123" plus 7
	 * gives "1237", selects all four indicators and, with a listener set, posts the submit task. A
	 * fifth digit is then ignored because the length is no longer below 4. A -1 on an empty buffer
	 * matches no branch.
	 */
	void handleInput(int keycode) {
		//delete button pressed
		if ((keycode == -1) && (inputBuffer.length() >= 1)) {
			inputBuffer.deleteCharAt(inputBuffer.length() - 1);
			refreshIndicators();
		}
		// number button
		else if (keycode >= 0 && inputBuffer.length() < 4) {
			inputBuffer.append(String.valueOf(keycode));
			refreshIndicators();
			// Only reaching length 4 posts the task, so deleting and retyping the last digit posts
			// another one.
			if((inputBuffer.length() == 4) && (inputListener!= null)){
				// submit shortly after all 4 digits are entered
				postDelayed(new PasswordSubmitRunnable(this), 100);
			}
		}
	}
	private void initViews(Context context) {
		// Inflates the panel layout into this view; each findViewById below relies on that layout
		// containing the id.
		inflate(context, R.layout.lock_password_input_panel, this);
		deleteButton = (ImageButton) findViewById(R.id.DeleteFlagButton);
		// Delete uses a click helper instead of the touched callback given to the digit buttons.
		deleteButton.setOnClickListener(new PasswordDeleteClickListener(this));
		digitOneButton = (CircleBackgroudTextView) findViewById(R.id.DigitOneButton);
		digitOneButton.setOnTouchedListener(this);
		digitTwoButton = (CircleBackgroudTextView) findViewById(R.id.DigitTwoButton);
		digitTwoButton.setOnTouchedListener(this);
		digitThreeButton = (CircleBackgroudTextView) findViewById(R.id.DigitThreeButton);
		digitThreeButton.setOnTouchedListener(this);
		digitFourButton = (CircleBackgroudTextView) findViewById(R.id.DigitFourButton);
		digitFourButton.setOnTouchedListener(this);
		digitFiveButton = (CircleBackgroudTextView) findViewById(R.id.DigitFiveButton);
		digitFiveButton.setOnTouchedListener(this);
		digitSixButton = (CircleBackgroudTextView) findViewById(R.id.DigitSixButton);
		digitSixButton.setOnTouchedListener(this);
		digitSevenButton = (CircleBackgroudTextView) findViewById(R.id.DigitSevenButton);
		digitSevenButton.setOnTouchedListener(this);
		digitEightButton = (CircleBackgroudTextView) findViewById(R.id.DigitEightButton);
		digitEightButton.setOnTouchedListener(this);
		digitNineButton = (CircleBackgroudTextView) findViewById(R.id.DigitNineButton);
		digitNineButton.setOnTouchedListener(this);
		digitZeroButton = (CircleBackgroudTextView) findViewById(R.id.DigitZeroButton);
		digitZeroButton.setOnTouchedListener(this);

		tipView = (TextView) findViewById(R.id.lock_password_input_tip);

		indicatorOne = (ImageView) findViewById(R.id.lock_password_keyboard_input_one);
		indicatorTwo = (ImageView) findViewById(R.id.lock_password_keyboard_input_two);
		indicatorThree = (ImageView) findViewById(R.id.lock_password_keyboard_input_three);
		indicatorFour = (ImageView) findViewById(R.id.lock_password_keyboard_input_four);
	}

	/**
	 * Indicator n is selected once more than n-1 digits are entered; with 2 digits the first two
	 * show selected and the last two normal.
	 */
	private void refreshIndicators() {
		int bufferSize = inputBuffer.length();
		indicatorOne
				.setImageResource(bufferSize > 0 ? R.drawable.lock_password_keyboard_input_selected
						: R.drawable.lock_password_keyboard_input_normal);
		indicatorTwo
				.setImageResource(bufferSize > 1 ? R.drawable.lock_password_keyboard_input_selected
						: R.drawable.lock_password_keyboard_input_normal);
		indicatorThree
				.setImageResource(bufferSize > 2 ? R.drawable.lock_password_keyboard_input_selected
						: R.drawable.lock_password_keyboard_input_normal);
		indicatorFour
				.setImageResource(bufferSize > 3 ? R.drawable.lock_password_keyboard_input_selected
						: R.drawable.lock_password_keyboard_input_normal);
	}

	/**
	 * Empties the buffer and returns every indicator to the normal image.
	 */
	private void clearInput() {
		inputBuffer.delete(0, inputBuffer.length());
		refreshIndicators();
	}
	
	/**
	 * Disables delete and all ten digits; the tip and the indicators are left as they are.
	 */
	public void disableInput(){
		deleteButton.setEnabled(false);
		digitOneButton.setEnabled(false);
		digitTwoButton.setEnabled(false);
		digitThreeButton.setEnabled(false);
		digitFourButton.setEnabled(false);
		digitFiveButton.setEnabled(false);
		digitSixButton.setEnabled(false);
		digitSevenButton.setEnabled(false);
		digitEightButton.setEnabled(false);
		digitNineButton.setEnabled(false);
		digitZeroButton.setEnabled(false);
	}

	@Override
	public void onTouched(View v) {
		switch (v.getId()) {
		case R.id.DigitOneButton:
			handleInput(1);
			break;
		case R.id.DigitTwoButton:
			handleInput(2);
			break;
		case R.id.DigitThreeButton:
			handleInput(3);
			break;
		case R.id.DigitFourButton:
			handleInput(4);
			break;
		case R.id.DigitFiveButton:
			handleInput(5);
			break;
		case R.id.DigitSixButton:
			handleInput(6);
			break;
		case R.id.DigitSevenButton:
			handleInput(7);
			break;
		case R.id.DigitEightButton:
			handleInput(8);
			break;
		case R.id.DigitNineButton:
			handleInput(9);
			break;
		case R.id.DigitZeroButton:
			handleInput(0);
			break;
		// A view with the delete id that reaches this callback takes the same -1 path as the click
		// helper.
		case R.id.DeleteFlagButton:
			handleInput(-1);
			break;
		default:
			break;
		}
	}

	public void enableInput(){
		deleteButton.setEnabled(true);
		digitOneButton.setEnabled(true);
		digitTwoButton.setEnabled(true);
		digitThreeButton.setEnabled(true);
		digitFourButton.setEnabled(true);
		digitFiveButton.setEnabled(true);
		digitSixButton.setEnabled(true);
		digitSevenButton.setEnabled(true);
		digitEightButton.setEnabled(true);
		digitNineButton.setEnabled(true);
		digitZeroButton.setEnabled(true);
	}

	public void setInputTip(String tip){
		tipView.setText(tip);
	}
	
	/**
	 * Changes the tip and empties the buffer in one step, which also resets the indicators.
	 */
	public void setInputTipAndClear(String tip){
		tipView.setText(tip);
		clearInput();
	}
	
	public void setOnLockPasswordInputListener(PasswordListener listener){
		inputListener = listener;
	}
}
