/*
 * Click listener for a number row's message icon; it passes its fixed number to
 * ContactView.sendSms, which opens an SMS compose intent.
 */
package com.quavador.aicover.ui.asrsession;

import android.view.View;

class SendSmsClickListener implements View.OnClickListener {

    final ContactView contactView;
    final String number;

    SendSmsClickListener(ContactView contactView, String number){
        this.contactView = contactView;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        contactView.sendSms(number);
    }
}
