/*
 * Five move targets, one of which means no move.
 */
package com.quavador.aicover.ui;

public enum MoveTarget {
    MOVE_TO_SHOW_TOOLS,
    MOVE_TO_HIDE_TOOLS,
    MOVE_TO_CAMERA,
    MOVE_TO_T9,
    MOVE_NONE;
}
