/*
 * Deferred task that starts speech recognition through the EngineManager singleton. It uses the
 * context of the posting listener's view, which it reads when it runs.
 */
package com.quavador.aicover.ui;

import com.quavador.aicover.grammar.EngineManager;

/**
 * Posted by ASRButtonClickListener with a 500 ms delay, and calls startAsr when run.
 */
class DelayedAsrStartRunnable implements Runnable {
    private final ASRButtonClickListener parentListener;

    DelayedAsrStartRunnable(ASRButtonClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void run() {
        EngineManager.getInstance(parentListener.view.getContext()).startAsr();
    }
}
