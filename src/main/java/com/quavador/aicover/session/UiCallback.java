/*
 * Sends UI events to the controller. Each handler first cancels recognition in the engine, then
 * dismiss confirms the session, a chosen contact and number select the recipient, and cancel
 * cancels the session.
 */
package com.quavador.aicover.session;

import com.quavador.aicover.grammar.EngineManager;
import com.quavador.aicover.model.ContactInfo;
import com.quavador.aicover.ui.asrsession.SessionActionListener;

class UiCallback implements SessionActionListener {
    final AsrController controller;

    UiCallback(AsrController controller) {
        this.controller = controller;
    }
    @Override
    public void onDismiss() {
        EngineManager.getInstance(controller.context).cancelAsr();
        controller.confirmSession();
    }

    @Override
    public void onLaunchIntent(ContactInfo contactInfo, String number) {
        EngineManager.getInstance(controller.context).cancelAsr();
        controller.selectRecipient(contactInfo, number);
    }

    @Override
    public void onCancel() {
        EngineManager.getInstance(controller.context).cancelAsr();
        controller.cancelSession();
    }
}
