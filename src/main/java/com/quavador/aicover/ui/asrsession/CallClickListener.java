/*
 * Click listener for a number row's call icon; each tap hands its fixed number to
 * ContactView.callNumber, which chooses between calling and dialing.
 */
package com.quavador.aicover.ui.asrsession;

import android.view.View;

class CallClickListener implements View.OnClickListener {

    final ContactView contactView;
    final String number;

    CallClickListener(ContactView contactView, String number){
        this.contactView = contactView;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        contactView.callNumber(number);
    }
}
