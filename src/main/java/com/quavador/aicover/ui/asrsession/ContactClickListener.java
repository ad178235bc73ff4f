/*
 * Click listener for a contact card's content area; a tap passes the bound contact's id to
 * ContactView.openContact, which checks the contact still exists before opening it.
 */
package com.quavador.aicover.ui.asrsession;

import android.view.View;

import com.quavador.aicover.model.ContactInfo;

class ContactClickListener implements View.OnClickListener {

    final ContactView contactView;
    final ContactInfo item;

    ContactClickListener(ContactView contactView, ContactInfo item){
        this.contactView = contactView;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        contactView.openContact(item.getContactId());
    }
}
