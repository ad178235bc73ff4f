/*
 * Row listener used when ContactView binds without directCall. The tap passes the contact and
 * chosen number to ContactView's session listener instead of launching anything, and does nothing
 * if that listener is null.
 */
package com.quavador.aicover.ui.asrsession;

import android.view.View;

import com.quavador.aicover.model.ContactInfo;

class NumberSelectListener implements View.OnClickListener {
    final ContactView contactView;
    final ContactInfo item;
    final String number;

    NumberSelectListener(ContactView contactView, ContactInfo item, String number){
        this.contactView = contactView;
        this.item = item;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        if (contactView.operationListener != null) {
            contactView.operationListener.onLaunchIntent(item, number);
        }
    }
}
