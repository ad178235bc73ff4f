/*
 * Callbacks for search text changes and for clearing the input.
 */
package com.quavador.aicover.ui;

public interface SearchInputListener {
    void onTextChanged(String input);
    void onCleared();
}
