/*
 * Row listener used when ContactView binds with directCall; tapping the whole number row calls the
 * stored number through ContactView.callNumber, the same as the call icon.
 */
package com.quavador.aicover.ui.asrsession;

import android.view.View;

class ContactNumberClickListener implements View.OnClickListener {

    final ContactView contactView;
    final String number;

    ContactNumberClickListener(ContactView contactView, String number){
        this.contactView = contactView;
        this.number = number;
    }

    @Override
    public void onClick(View view) {
        contactView.callNumber(number);
    }
}
