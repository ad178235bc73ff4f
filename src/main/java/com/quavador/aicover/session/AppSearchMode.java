package com.quavador.aicover.session;

/**
 * Search shows matched apps as cards; Open passes them to OpenAppAction.
 */
public enum AppSearchMode {
Search, Open;
}
