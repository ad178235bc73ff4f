package com.quavador.aicover.session;

import com.quavador.aicover.model.ContactInfo;

/**
 * Holds a contact plus a separate message body and number. Nothing here keeps the three
 * consistent with each other.
 */
public class ContactTextReply extends Reply {

    private ContactInfo contact;
    private String body;
    private String number;

    public ContactInfo getContact() {
        return contact;
    }

    public void setContact(ContactInfo contact) {
        this.contact = contact;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
