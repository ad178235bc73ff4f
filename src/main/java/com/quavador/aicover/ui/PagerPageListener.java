/*
 * Keeps the password page usable as the lock pager moves. Selecting page 0 cancels speech
 * recognition and, unless five wrong entries have locked input, re-enables it with the default
 * tip; selecting any other page drops the queued unlock action. Input is disabled while dragging
 * and re-enabled when dragging stops, again only below five attempts.
 */
package com.quavador.aicover.ui;

import android.support.v4.view.ViewPager;

import com.quavador.aicover.R;
import com.quavador.aicover.grammar.EngineManager;

class PagerPageListener implements ViewPager.OnPageChangeListener {
    final HomeContainerView owner;

    PagerPageListener(HomeContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            EngineManager.getInstance(owner.getContext()).cancelAsr();
            if (owner.wrongPasswordCount < 5) {
                owner.lockView.enableInput();
                owner.lockView.setInputTipAndClear(owner.getContext().getResources().getString(R.string.lock_password_input_tip));
            }
        } else {
            owner.pendingAction = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (owner.wrongPasswordCount < 5) {
                owner.lockView.disableInput();
            }
        } else {
            if (owner.wrongPasswordCount < 5) {
                owner.lockView.enableInput();
            }
        }
    }
}
