/*
 * Acts as the session Scheduler for the ASR search view. stop refreshes the result list and moves
 * the selection past the last invalid entry. postDelayed runs tasks on the view's message queue.
 * pause starts ASR and resume starts SMS, each only when that engine is idle.
 */
package com.quavador.aicover.ui;

import com.quavador.aicover.grammar.EngineManager;
import com.quavador.aicover.session.Scheduler;
import com.quavador.util.DeviceUtil;

class ASRSearchCallback implements Scheduler {

    final ASRSearchView view;

    ASRSearchCallback(ASRSearchView view) {
        this.view = view;
    }

    @Override
    public void stop() {
        if (view.adapter != null) {
            view.adapter.notifyDataSetChanged();
            // For example, a last invalid position of 3 selects 4, and -1 (none found) leaves the
            // selection unchanged.
            int position = view.adapter.findLastInvalidPosition();
            if (position >= 0) {
                view.sessionView.selectPosition(position + 1);
            }
        }
    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        // A null runnable is dropped. A delay of zero or less uses post, so the task runs on the
        // view's next message-queue pass rather than at once.
        if (runnable != null) {
            if (delay > 0) {
                view.postDelayed(runnable, delay);
            } else {
                view.post(runnable);
            }
        }
    }

    @Override
    public void pause() {
        EngineManager.getInstance(view.getContext()).setEngineListener(view.getASRListener());
        if (EngineManager.getInstance(view.getContext()).isAsrIdle()){
            EngineManager.getInstance(view.getContext()).startAsr();
        }
    }

    @Override
    public void resume() {
        // The network check comes first, so with no connection the listener is not registered and
        // SMS does not start.
        if (EngineManager.getInstance(view.getContext()).isSmsIdle()) {
            if (!DeviceUtil.isNetworkAvailable(view.getContext())) {
                view.searchController.failSms();
                return;
            }
            EngineManager.getInstance(view.getContext()).setEngineListener(view.getASRListener());
            EngineManager.getInstance(view.getContext()).startSms();
        }
    }
}
