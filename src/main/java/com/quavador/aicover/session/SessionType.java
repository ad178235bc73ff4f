/*
 * Kinds that sessions report from getType; for example, CallSession returns Call.
 */
package com.quavador.aicover.session;

public enum SessionType {

    Invalid,
    Call,
    Cancel,
    Confirm,
    Dismiss,
    Setting,
    OpenApp,
    Recognition,
    SearchApp,
    SearchContact,
    SearchAll,
    Select,
    SendSMS,
    SelectPhoneNumber,
    SelectName

}
