/*
 * Deferred task that starts the SMS flow through the EngineManager singleton. It uses the context
 * of the posting listener's view, which it reads when it runs.
 */
package com.quavador.aicover.ui;

import com.quavador.aicover.grammar.EngineManager;

/**
 * Posted by ASRButtonClickListener with a 500 ms delay, and starts SMS when run.
 */
class DelayedSmsStartRunnable implements Runnable {

    private final ASRButtonClickListener parentListener;

    DelayedSmsStartRunnable(ASRButtonClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void run() {
        EngineManager.getInstance(parentListener.view.getContext()).startSms();
    }
}
