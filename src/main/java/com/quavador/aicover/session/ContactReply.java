/*
 * Reply carrying one contact and its ContactMode; CallSession's promptSelectIndex fills it with
 * the chosen contact and ContactMode.Call.
 */
package com.quavador.aicover.session;

import com.quavador.aicover.model.ContactInfo;

public class ContactReply extends Reply {

    private ContactInfo contact;
    private ContactMode type;

    public ContactInfo getContact() {
        return contact;
    }

    public void setType(ContactMode type) {
        this.type = type;
    }

    public void setContact(ContactInfo contact) {
        this.contact = contact;
    }

    public ContactMode getType() {
        return type;
    }
}
