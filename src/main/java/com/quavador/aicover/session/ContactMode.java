/*
 * Chooses whether matched contacts are listed as cards, called, or sent a text.
 */
package com.quavador.aicover.session;

public enum ContactMode{
Search,
Call,
SendSMS;
}
