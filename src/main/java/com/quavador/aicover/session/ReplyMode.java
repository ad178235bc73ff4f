/*
 * Values for Reply's mode; a new reply starts as Full.
 */
package com.quavador.aicover.session;

public enum ReplyMode {

    Start,
    MiddleStart,
    Middle,
    MiddleEnd,
    End,
    EndWithLine,
    Full,
    FullNoPadding,
    WrapContent

}
