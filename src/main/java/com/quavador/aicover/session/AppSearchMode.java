package com.quavador.aicover.session;

/**
 * Search shows matched apps as cards; Open passes them to OpenAppSession2.
 */
public enum AppSearchMode {
Search, Open;
}
