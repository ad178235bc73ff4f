/*
 * Lets the user set, remove or change the lock password by moving one input panel through the
 * steps of PasswordInputState. onResume loads the stored password. When it is empty, the flow
 * starts at NewInput with the panel showing. Otherwise a select panel appears whose delete and
 * update buttons get listeners built on this activity, and startDeleteMode and startUpdateMode
 * switch to the panel for those flows. Each entered password comes back through the panel's
 * listener to handleInput, which checks it, moves to the next step with a new prompt, and on
 * success writes AicoverPreferences and finishes.
 */
package com.quavador.aicover.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quavador.aicover.R;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.config2.WallpaperHolder;
import com.quavador.aicover.ui.LockPasswordInputPanelView;

public class LockPasswordActivity extends Activity {

    private ImageView backgroundImage;
    private View selectPanel;
    private LockPasswordInputPanelView inputPanel;
    private View deleteButton;
    private View updateButton;

    /**
     * Loaded from preferences in onResume. In the NewInput step it is overwritten by the first
     * entry, which the confirmation is then compared against.
     */
    private String savedPassword;
    private String newPassword;
    /**
     * Null until onResume finds no password or a mode starter runs. A switch on a null enum throws
     * NullPointerException, so handleInput relies on one of them having run first.
     */
    private PasswordInputState state;

    /**
     * Delete mode still checks entries against savedPassword, so the current password must be
     * typed before it is cleared.
     */
    final void startDeleteMode() {
        state = PasswordInputState.DelInput;
        selectPanel.setVisibility(View.GONE);
        inputPanel.setVisibility(View.VISIBLE);
        inputPanel.setInputTipAndClear(getResources().getString(R.string.lock_password_input_tip));
    }

    final void startUpdateMode() {
        state = PasswordInputState.UpdateInput;
        selectPanel.setVisibility(View.GONE);
        inputPanel.setVisibility(View.VISIBLE);
        inputPanel.setInputTipAndClear(getResources().getString(R.string.lock_password_input_old_tip));
    }

    final void handleInput(String inputPassword) {
        switch (state) {
            case NewInput:
                // Nothing is stored yet; only a matching second entry commits it.
                savedPassword = inputPassword;
                state = PasswordInputState.NewInputAgain;
                inputPanel.setInputTipAndClear(getResources().getString(R.string.lock_password_input_again_tip));
                break;
            case NewInputAgain:
                // Example: entering 1234 then 4321 shows the not-match tip and stays in
                // NewInputAgain, so only the confirmation is retried against the kept 1234.
                if (savedPassword.equals(inputPassword)) {
                    AicoverPreferences.getInstance(this).setLockPassword(savedPassword);
                    EventLog.logEvent(this, "setting_lock_click_on", "none");
                    finish();
                } else
                    inputPanel.setInputTipAndClear(getResources().getString(R.string.lock_password_input_not_match_tip));
                break;
            case DelInput:
                if (savedPassword.equals(inputPassword)) {
                    // An empty string means no lock, which is what onResume tests with
                    // TextUtils.isEmpty.
                    AicoverPreferences.getInstance(this).setLockPassword("");
                    EventLog.logEvent(this, "setting_lock_click_off", "none");
                    finish();
                } else
                    inputPanel.setInputTipAndClear(getResources().getString(R.string.lock_password_input_error_tip));
                break;
            case UpdateInput:
                // A wrong old password keeps the state at UpdateInput, so the new password is
                // asked for only after a match.
                if (savedPassword.equals(inputPassword)) {
                    state = PasswordInputState.UpdateInputNew;
                    inputPanel.setInputTipAndClear(getResources().getString(R.string.lock_password_input_tip));
                } else
                    inputPanel.setInputTipAndClear(getResources().getString(R.string.lock_password_input_error_tip));
                break;
            case UpdateInputNew:
                newPassword = inputPassword;
                state = PasswordInputState.UpdateInputNewAgain;
                inputPanel.setInputTipAndClear(getResources().getString(R.string.lock_password_input_again_tip));
                break;
            case UpdateInputNewAgain:
                // On a mismatch the state stays, so only the confirmation of newPassword is
                // retyped; unlike the set and delete paths, no event is logged here.
                if (newPassword.equals(inputPassword)) {
                    AicoverPreferences.getInstance(this).setLockPassword(newPassword);
                    finish();
                } else {
                    inputPanel.setInputTipAndClear(getResources().getString(R.string.lock_password_input_not_match_tip));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_password);

        selectPanel = findViewById(R.id.lock_password_select_panel);
        inputPanel = (LockPasswordInputPanelView) findViewById(R.id.lock_password_input_panel);
        deleteButton = findViewById(R.id.lock_password_select_delete);
        updateButton = findViewById(R.id.lock_password_select_update);
        backgroundImage = (ImageView) findViewById(R.id.wallpaper_background_imageview);

        deleteButton.setOnClickListener(new LockPasswordDeleteListener(this));
        updateButton.setOnClickListener(new LockPasswordUpdateListener(this));
        inputPanel.setOnLockPasswordInputListener(new LockPasswordInputListener(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so returning to the screen shows the first step again for
        // whatever value is stored now.
        savedPassword = AicoverPreferences.getInstance(this).getLockPassword();
        if (TextUtils.isEmpty(savedPassword)) {
            state = PasswordInputState.NewInput;
            selectPanel.setVisibility(View.GONE);
            inputPanel.setVisibility(View.VISIBLE);
        } else {
            selectPanel.setVisibility(View.VISIBLE);
            inputPanel.setVisibility(View.GONE);
        }
        WallpaperHolder.getInstance(this).showWallpaper(backgroundImage);
    }
}
