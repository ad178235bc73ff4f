/*
 * Values passed to OnViewSwitchListener as the from and to views.
 */
package com.quavador.aicover.ui;

public enum ViewType
{
    Home, ASRSearch, T9Search, BackFromT9Search, Camera
}
