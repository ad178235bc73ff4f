package com.quavador.aicover.ui;

/**
 * Callbacks from the T9 keypad panel: back navigation and search text changes.
 */
public interface T9SearchListener {
    /**
     * 返回
     */
    void onBack();

    /**
     * 搜索值改变时回调
     *
     * @param input 新的搜索值
     */
    void onTextChanged(String input);
}
