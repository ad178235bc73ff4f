/*
 * Shows the release note from the upgrade_release_note extra with a confirm button and a cancel
 * button. Confirm passes upgrade_url to UpgradeService under the key "file" and closes the screen;
 * cancel just closes it. The back key is swallowed, and onPause finishes the activity, so any way
 * of leaving the screen dismisses the prompt.
 */
package com.quavador.aicover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.upgrade.UpgradeService;

public class UpgradeTipActivity extends Activity implements View.OnClickListener {
	private TextView releaseNoteView;
	private Button positiveButton;
	private Button negativeButton;

	private String releaseNote;
	private String upgradeUrl;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upgrade_tip_positive_button:
			// With an empty or missing URL the positive button does nothing and the prompt stays
			// open.
			if (!TextUtils.isEmpty(upgradeUrl)) {
				Intent intent = new Intent(this, UpgradeService.class);
				Bundle args = new Bundle();
				args.putString("file", upgradeUrl);
				intent.putExtras(args);
				startService(intent);
				finish();
			}
			break;
		case R.id.upgrade_tip_negative_button:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade_tip);
		releaseNoteView = (TextView) findViewById(R.id.upgrade_tip_releasenote_textview);
		positiveButton = (Button) findViewById(R.id.upgrade_tip_positive_button);
		negativeButton = (Button) findViewById(R.id.upgrade_tip_negative_button);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);

		Intent intent = getIntent();
		releaseNote = intent.getStringExtra("upgrade_release_note");
		upgradeUrl = intent.getStringExtra("upgrade_url");
		if (!TextUtils.isEmpty(releaseNote)) {
			releaseNoteView.setText(releaseNote);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key's down event leaves the two buttons, or leaving the screen, as
		// the only ways to close it.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// finish runs before super.onPause, so pressing home or opening another activity also
		// closes the prompt.
		finish();
		super.onPause();
	}
}
