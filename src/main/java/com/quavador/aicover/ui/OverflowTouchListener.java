/*
 * Runs the overflow tool menu as one press, drag and release gesture, reading and writing the
 * OverflowActionView's fields directly. A press dims the background, shows and expands the tools,
 * notifies listeners and logs an event. Each move finds which item lies under the finger and fades
 * the old selection out and the new one in, keeping that item's flag in selectedAction, or 0 for
 * none. A release or cancel runs the chosen action once, then fades out that item or all items,
 * and the end callbacks hide the tools and remove the dim.
 */
package com.quavador.aicover.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.quavador.aicover.R;
import com.quavador.aicover.activity.SettingActivity;
import com.quavador.aicover.config2.EventLog;
import com.quavador.util.Logger;

class OverflowTouchListener implements View.OnTouchListener {
    final OverflowActionView overflowView;

    OverflowTouchListener(OverflowActionView view) {
        overflowView = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent evt) {
        // Raw screen coordinates, not coordinates relative to the touched view, are what the move
        // branch passes to isPointInView.
        int x = (int) evt.getRawX();
        int y = (int) evt.getRawY();

        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // releaseHandled stays false while a gesture is in progress. Release handling runs
                // only while it is false.
                overflowView.releaseHandled = false;
                if (this.overflowView.onTouchStateChangedListener != null) {
                    // Listeners learn that the menu is open before the tools appear.
                    this.overflowView.onTouchStateChangedListener.onStateChanged(true);
                }
                this.overflowView.rootView.setBackgroundColor(0xCC000000);
                this.overflowView.toolsLayout.setVisibility(View.VISIBLE);
                this.overflowView.menuButton.setImageResource(R.drawable.overflow_menu_open);
                this.overflowView.expand();
                if(this.overflowView.startTouchListener != null) {
                    // Called with a null view and a null event, so that listener must not read
                    // either argument.
                    this.overflowView.startTouchListener.onTouch(null,null);
                }

                if (overflowView.shouldShowCling()) {
                    // Posting shows the cling after this touch event is handled, and only until it
                    // has been recorded as shown.
                    overflowView.post(new OverflowPressTask(this));
                }
                // One event is logged for every press.
                EventLog.logEvent(this.overflowView.getContext(), "all_tool_touch", "none");
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!this.overflowView.releaseHandled) {
                    // Setting this first means a CANCEL after an UP, or a repeated UP, does
                    // nothing until the next DOWN.
                    this.overflowView.releaseHandled = true;
                    if (this.overflowView.onTouchStateChangedListener != null) {
                        this.overflowView.onTouchStateChangedListener.onStateChanged(false);
                    }
                    // The cling is hidden before any action runs.
                    this.overflowView.hideCling();
                    this.overflowView.menuButton.setImageResource(R.drawable.overflow_menu_close);

                    // Item flags: 1 setting, 2 data, 4 ringer, 8 wifi, 16 torch
                    switch (overflowView.selectedAction) {
                        case 2:
                            overflowView.toggleMobileData();
                            break;

                        case 4:
                            overflowView.toggleSound();
                            break;

                        case 8:
                            overflowView.toggleWifi();
                            break;

                        case 16:
                            overflowView.toggleLight();
                            break;

                        // The settings screen is not started here. The intent goes to
                        // onOpenActivityListener, and with no listener set nothing opens.
                        // FLAG_ACTIVITY_NEW_TASK allows starting it from a context that is not an
                        // Activity.
                        case 1:
                            Logger.log("OverflowActionView","FLAG_SETTING..");
                            Intent intent = new Intent(overflowView.getContext(), SettingActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if(overflowView.onOpenActivityListener != null) {
                                overflowView.onOpenActivityListener.onIntent(intent);
                            }
                            break;

                        // A flag of 0, meaning no item is under the finger, runs no action.
                        default:
                            break;
                    }

                    // The fade-out gets the current flag before selectedAction is cleared, so the
                    // next gesture starts with nothing highlighted.
                    if (overflowView.selectedAction != 0) {
                        overflowView.hideItem(overflowView.selectedAction, new OverflowHideCallback(this));
                        overflowView.selectedAction = 0;
                    } else {
                        // With nothing selected, all items fade, and OverflowCloseCallback hides
                        // the tools afterwards.
                        overflowView.hideItems(new OverflowCloseCallback(this));
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The items are tested in this order: data, ringer, wifi, torch, setting. If they
                // overlap, the first match wins.
                if (overflowView.isPointInView(overflowView.dataItem, x, y)) {
                    // The selection changes only when the item differs, so moving within one item
                    // does not restart its animation. For example, sliding from wifi to data calls
                    // hideItem(8), sets selectedAction to 2 and animates the data item in.
                    if (overflowView.selectedAction != 2) {
                        overflowView.hideItem(overflowView.selectedAction);
                        overflowView.selectedAction = 2;
                        overflowView.dataItem.animateIn();
                    }
                } else if (overflowView.isPointInView(overflowView.ringerItem, x, y)) {
                    if (overflowView.selectedAction != 4) {
                        overflowView.hideItem(overflowView.selectedAction);
                        overflowView.selectedAction = 4;
                        overflowView.ringerItem.animateIn();
                    }
                } else if (overflowView.isPointInView(overflowView.wifiItem, x, y)) {
                    if (overflowView.selectedAction != 8) {
                        overflowView.hideItem(overflowView.selectedAction);
                        overflowView.selectedAction = 8;
                        overflowView.wifiItem.animateIn();
                    }
                } else if (overflowView.isPointInView(overflowView.torchItem, x, y)) {
                    if (overflowView.selectedAction != 16) {
                        overflowView.hideItem(overflowView.selectedAction);
                        overflowView.selectedAction = 16;
                        overflowView.torchItem.animateIn();
                    }
                } else if (overflowView.isPointInView(overflowView.settingItem, x, y)) {
                    if (overflowView.selectedAction != 1) {
                        overflowView.hideItem(overflowView.selectedAction);
                        overflowView.selectedAction = 1;
                        overflowView.settingItem.animateIn();
                    }
                } else {
                    // Outside every item, each move event calls hideItem with the current flag,
                    // even when that flag is already 0.
                    overflowView.hideItem(overflowView.selectedAction);
                    overflowView.selectedAction = 0;
                }
                break;
        }
        // Returning true for every action, including DOWN, keeps the MOVE and UP events of the
        // gesture coming to this listener.
        return true;
    }
}
