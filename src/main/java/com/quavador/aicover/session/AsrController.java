/*
 * Drives the voice-command sessions. Each start method checks or ends the current session, builds
 * one session subclass and its first action, and gives that action the shared callback and view.
 * Adding the action lets the session's addAction run it at once. Replies go into a shared results
 * list that the UI reads; adding one stops the scheduler, and ending a session marks every earlier
 * reply canceled. The session counts as idle when there is none or it is Finished. Input,
 * selection, confirmation and cancellation act only when the session is in the matching state;
 * otherwise a tip is shown. Call setView and setScheduler first, because actions keep the view
 * they are given when built and callbacks skip a null scheduler.
 */
package com.quavador.aicover.session;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.aicover.R;
import com.quavador.aicover.config.FeatureFlags;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.grammar.EngineManager;
import com.quavador.aicover.model.ContactInfo;
import com.quavador.aicover.ui.ASRSearchActionListener;
import com.quavador.aicover.ui.asrsession.SessionActionListener;
import com.quavador.util.DeviceUtil;
import com.quavador.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ASR控制器
 */
public class AsrController {
    /**
     * Replies shown to the user, in the order they were added. Actions append to it through
     * ControllerCallback, and addResult and clearResults recreate it if it is null.
     */
    private List results;
    /**
     * A null or Finished session counts as idle. It is package-visible so ControllerCallback and
     * DispatchRunnable can reach it.
     */
    AsrSession currentSession;


    /**
     * Package-visible so UiCallback can reach the engine with it.
     */
    Context context;
    /**
     * Given to every action so their replies land in results and can stop, pause or post through
     * the scheduler.
     */
    private SessionCallback callback = new ControllerCallback(this);
    /**
     * Sends UI dismiss, cancel and recipient choice back to confirmSession, cancelSession and
     * selectRecipient.
     */
    private SessionActionListener uiCallback = new UiCallback(this);

    /**
     * Each action keeps the value this field has when the action is built, so actions built before
     * setView keep null.
     */
    private ASRSearchActionListener view;
    /**
     * May stay null; ControllerCallback then skips every scheduler call.
     */
    Scheduler scheduler;

    public AsrController(Context context) {
        this.context = context;
        this.results = new ArrayList<Reply>();
    }


    /**
     * Needs a non-empty inputText or searchText; otherwise it only shows the invalid tip. Any
     * running session is ended and replaced. bestText is not used.
     */
    private void startSearchAll(List candidates, List cloudResults, boolean includeAll, String bestText, String inputText, String searchText, String recordId, boolean keyguard) {

        if (TextUtils.isEmpty(inputText) && TextUtils.isEmpty(searchText)) {
            playActionInvalid();
            return;
        }
        // Releases the old session and marks every earlier reply canceled before the new session
        // starts.
        endCurrentSession();

        // SearchAllSession runs SearchAll while Started and then goes Finished, so the controller
        // is idle again once addAction returns.
        currentSession = new SearchAllSession(context);
        SearchAllAction action = new SearchAllAction(context);
        action.setCallback(callback);
        action.setView(view);
        action.setSearchData(candidates, cloudResults, includeAll, recordId, keyguard);
        currentSession.addAction(action);
    }

    /**
     * silent is the reply's silent flag. The reply is added before the scheduler is stopped, and
     * speech follows only when TTS is enabled.
     */
    private void showReply(String value, boolean silent) {
        TextValueReply reply = new TextValueReply();
        reply.setValue(value);
        reply.setSilent(silent);
        addResult(reply);
        callback.stop();
        if (FeatureFlags.ttsEnabled) {
            EngineManager.getInstance(context).speak(reply.getValue());
        }
    }

    public SessionActionListener getUiCallback() {
        return uiCallback;
    }

    /**
     * Starts only when idle. The shown text prefers inputText and falls back to searchText when
     * inputText is empty.
     */
    public void startSearch(List candidates, List cloudResults, boolean includeAll, String bestText, String inputText, String searchText, String recordId, boolean keyguard) {
        if (!isIdle()) {
            playActionInvalid();
            return;
        }
        // For example, inputText "" with searchText "weather" shows "weather". If both are empty,
        // showText ignores the value and handleSearchInput plays the invalid tip.
        String value = TextUtils.isEmpty(inputText) ? searchText : inputText;
        showText(value, true);
        handleSearchInput(candidates, cloudResults, includeAll, bestText, inputText, searchText, recordId, keyguard);
    }

    /**
     * A busy session first gets a passive cancel of its current action, then is released and
     * replaced. Of the result strings, only recordId is passed on.
     */
    public void startOpenApp(List candidates, List cloudResults, boolean includeAll, String inputText, String searchText, String recordId, boolean keyguard) {
        if (!isIdle()) {
            // A passive cancel, applied to the newest action that can be cancelled.
            currentSession.cancelCurrent(false);
        }

        // The action is fully set up before the old session is ended and replaced.
        SearchAppAction action = new SearchAppAction(context);
        action.setSearchData(candidates, cloudResults, includeAll, recordId, keyguard, AppSearchMode.Open);
        action.setView(view);
        action.setCallback(callback);


        endCurrentSession();
        // OpenAppSession runs SearchApp only while Started and then moves to Searching.
        currentSession = new OpenAppSession(context);
        currentSession.addAction(action);
    }

    public void startCallWithNumber(List candidates, String phoneNumber, String inputText, String searchText, String recordId, boolean keyguard) {
        if (!isIdle()) {
            currentSession.cancelCurrent(false);
        }

        endCurrentSession();
        // The same session type that handleSearchInput and selectRecipient treat as the call flow.
        currentSession = new SessionRouter(context);


        SearchContactAction action = new SearchContactAction(context);
        action.setCallback(callback);
        action.setView(view);
        action.setSearchData(candidates, phoneNumber, inputText, searchText, recordId, keyguard, ContactMode.Call, true);
        currentSession.addAction(action);

        // A null candidates list is logged as an empty string.
        EventLog.logEvent(context, keyguard ? "lock_ASR_call" : "desktop_ASR_call", candidates == null ? "" : candidates.toString());

    }


    /**
     * Unlike showText(text, false), this form always stops the scheduler once the reply is added.
     */
    public void showText(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        TextReply reply = new TextReply();
        reply.setRecognition(result);
        addResult(reply);
        callback.stop();
    }


    /**
     * Adds a call action to a SessionRouter and logs phoneNumber as the event detail. recordId is
     * not used.
     */
    public void startCall(String phoneNumber, String recordId, boolean keyguard) {

        endCurrentSession();
        // endCurrentSession leaves currentSession null, so isIdle is true here and the inner check
        // builds a fresh SessionRouter.
        if (isIdle() || currentSession instanceof SessionRouter && currentSession.getState() == SessionState.Started) {
            if (currentSession == null || !(currentSession instanceof SessionRouter) || currentSession.getState() != SessionState.Started) {
                endCurrentSession();
                currentSession = new SessionRouter(context);
            }

            // CallSession is added as an action of the router, not used as the session itself.
            CallSession call = new CallSession(context);
            call.setNumber(phoneNumber, keyguard);
            call.setView(view);
            call.setCallback(callback);
            currentSession.addAction(call);
            // keyguard chooses the lock-screen or the desktop event name.
            EventLog.logEvent(context, keyguard ? "lock_ASR_call" : "desktop_ASR_call", phoneNumber);
        }
    }


    public void startIntent(String cloudInput, boolean keyguard) {
        // The dismiss session runs at once and is never stored. Only a Finished result ends the
        // current session; any other state adds the not-understood tip, which is spoken when TTS
        // is on.
        DismissSession dismissSession = new DismissSession(context);
        dismissSession.setMatch(cloudInput);
        dismissSession.setView(view);
        SessionState state = dismissSession.execute();
        if (state == SessionState.Finished) {
            endCurrentSession();
        } else {
            showReply(context.getString(R.string.asr_session_not_understand_action_tip), false);
        }

    }


    /**
     * Text reaches only a ContactSession in Input. 取消, with or without the trailing full stop,
     * cancels instead of appending. finalResult and partial are passed on as the recognition's
     * flags.
     */
    public void inputText(String text, boolean finalResult, boolean partial) {
        if (currentSession != null && currentSession instanceof ContactSession && currentSession.getState() == SessionState.Input) {
            // Both spellings count as a spoken cancel.
            if ("取消".equals(text) || "取消。".equals(text)) {
                cancelSession();
            } else {
                // Wrapped so that ContactSession.addAction can pass the text to its SMS action and
                // move to Confirming when the text is accepted.
                RecognitionSession recognition = new RecognitionSession(context);
                recognition.setTranscript(text);
                recognition.setFinalResult(finalResult);
                recognition.setPartial(partial);
                recognition.setCallback(callback);
                recognition.setView(view);
                currentSession.addAction(recognition);
            }
        }
    }


    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }


    public void addResult(Reply result) {
        if (results == null) {
            results = new ArrayList();
        }
        results.add(result);
    }


    public void selectRecipient(ContactInfo contactInfo, String number) {
        // Unlike selectIndex, a wrong state here is ignored without a tip.
        if (currentSession == null || currentSession.getState() != SessionState.Selecting) {
            return;
        }

        // In a ContactSession, matchRecipient gives the choice to an SMS action and moves to Input
        // when a match is found.
        if (!(currentSession instanceof SessionRouter) && !(currentSession instanceof ContactSession)) {
            return;
        }
        SelectPhoneNumberAction action = new SelectPhoneNumberAction(context);
        action.setSelection(contactInfo, number);
        currentSession.addAction(action);


    }

    public void setView(ASRSearchActionListener view) {
        this.view = view;
    }


    public void startCallDefault(boolean keyguard) {

        if (!isIdle()) {
            currentSession.cancelCurrent(false);
        }

        endCurrentSession();
        currentSession = new SessionRouter(context);
        // This call action gets no view and no number.
        CallSession call = new CallSession(context);
        call.setCallback(callback);
        currentSession.addAction(call);
        EventLog.logEvent(context, keyguard ? "lock_ASR_call" : "desktop_ASR_call", "");
    }


    public void selectIndex(int selectedIndex) {
        // The index is only applied while the session waits for a choice.
        if (currentSession == null || currentSession.getState() != SessionState.Selecting) {
            playInvalidAction();
            return;
        }
        SelectIndexAction action = new SelectIndexAction(context);
        action.setSelectedIndex(selectedIndex);
        currentSession.addAction(action);
    }

    public void reset() {

        // The scheduler is stopped only when there were replies. Unlike endCurrentSession, the
        // replies are removed rather than marked canceled.
        if (results != null && results.size() > 0) {
            results.clear();
            callback.stop();
        }

        if (currentSession != null) {
            currentSession.release();
            currentSession = null;
        }
    }


    /**
     * Routing by session. Idle starts a search-all. A SessionRouter or ContactSession in Started
     * gets a contact search, Call for the router and SendSMS otherwise. In Selecting, bestText is
     * tried as a name.
     */
    public void handleSearchInput(List candidates, List cloudResults, boolean includeAll, String bestText, String inputText, String searchText, String recordId, boolean keyguard) {
        if (isIdle()) {
            if (TextUtils.isEmpty(inputText) && TextUtils.isEmpty(searchText)) {
                playActionInvalid();
                return;
            }

            // startSearchAll repeats the empty check and then ends any Finished session before
            // replacing it.
            startSearchAll(candidates, cloudResults, includeAll, bestText, inputText, searchText, recordId, keyguard);
        } else if (currentSession != null && (currentSession instanceof SessionRouter || currentSession instanceof ContactSession)
                && currentSession.getState() == SessionState.Started) {
            SearchContactAction action = new SearchContactAction(context);
            action.setCallback(callback);
            action.setView(view);

            ContactMode mode;
            // A router means the call flow and a ContactSession means the SMS flow.
            if (currentSession instanceof SessionRouter) {
                mode = ContactMode.Call;
            } else {
                mode = ContactMode.SendSMS;
            }
            // No phone number is known at this point, and the last flag is false here but true in
            // startCallWithNumber and startSendSms.
            action.setSearchData(candidates, null, inputText, searchText, recordId, keyguard, mode, false);
            currentSession.addAction(action);
        } else if (currentSession != null && (currentSession instanceof SessionRouter || currentSession instanceof ContactSession)
                && currentSession.getState() == SessionState.Selecting) {

            SelectNameAction action = new SelectNameAction(context);
            action.setCallback(callback);
            action.setView(view);
            // bestText is treated as a contact name to narrow the offered choices.
            action.setSelectedName(bestText);
            currentSession.addAction(action);
            // If matching the name leaves the session Finished, the same input runs as a new
            // search-all. For a ContactSession this happens when no SMS action can still choose a
            // number.
            if (currentSession != null && currentSession.getState() == SessionState.Finished) {
                startSearchAll(candidates, cloudResults, includeAll, bestText, inputText, searchText, recordId, keyguard);
            }

        } else {
            // Any other session type or state falls through to the invalid-action tip.
            playInvalidAction();
        }
    }


    public void startSendSms(List candidates, String phoneNumber, String inputText, String searchText, String recordId, boolean keyguard) {
        if (!isIdle()) {
            currentSession.cancelCurrent(false);
        }
        // Checked after the busy action is cancelled but before the session is ended, so on a slow
        // network the old session stays, with that action cancelled.
        if (!DeviceUtil.isNetworkFast(context)) {
            Logger.warn("SendSMS", "network is not fast");
            // The tip prefers inputText, then searchText.
            String tip = !TextUtils.isEmpty(inputText) ? inputText : searchText;
            // The scheduler is not stopped here; the not-supported reply that follows stops it.
            showText(tip, false);
            playSmsNotSupported();
            return;
        }

        endCurrentSession();
        // ContactSession runs SearchContact while Started and then moves to Searching.
        currentSession = new ContactSession(context);

        SearchContactAction action = new SearchContactAction(context);
        action.setCallback(callback);

        action.setView(view);
        action.setSearchData(candidates, phoneNumber, inputText, searchText, recordId, keyguard, ContactMode.SendSMS, true);
        currentSession.addAction(action);

        EventLog.logEvent(context, keyguard ? "lock_ASR_sms" : "desktop_ASR_sms", candidates == null ? "" : candidates.toString());
    }


    public void showTextOnly(String value) {
        showReply(value, false);
    }

    public void startSms(String phoneNumber, String recordId, boolean keyguard) {
        if (!isIdle()) {
            currentSession.cancelCurrent(false);
        }

        if (!DeviceUtil.isNetworkFast(context)) {
            Logger.warn("SendSMS", "network is not fast");
            playSmsNotSupported();
            return;
        }

        endCurrentSession();
        currentSession = new ContactSession(context);
        // ContactSession runs a SendSMS action from Started or Searching and takes the state that
        // action returns.
        SendSmsSession sms = new SendSmsSession(context);
        sms.setCallback(callback);
        sms.setView(view);
        sms.setPhoneNumber(phoneNumber, keyguard);
        currentSession.addAction(sms);


        EventLog.logEvent(context, keyguard ? "lock_ASR_sms" : "desktop_ASR_sms", phoneNumber);

    }


    /**
     * cloudInput and keyguard are not used. The setting session runs synchronously and is never
     * stored as currentSession.
     */
    public void startUnknownIntent(String cloudInput, boolean keyguard) {
        // The busy action is cancelled but the session is kept unless the setting session
        // finishes.
        if (!isIdle()) {
            currentSession.cancelCurrent(false);
        }
        // Runs at once and is never stored, like the dismiss session in startIntent.
        SettingSession settingSession = new SettingSession(context);
        settingSession.setView(view);
        SessionState state = settingSession.execute();
        if (state == SessionState.Finished) {
            endCurrentSession();
        } else {
            showReply(context.getString(R.string.asr_session_not_understand_action_tip), false);
        }
    }


    public void startSmsDefault(boolean keyguard) {
        if (!isIdle()) {
            currentSession.cancelCurrent(false);
        }

        if (!DeviceUtil.isNetworkFast(context)) {
            Logger.warn("SendSMS", "network is not fast");
            playSmsNotSupported();
            return;
        }

        endCurrentSession();
        currentSession = new ContactSession(context);
        // No view or number is set on this SMS action.
        SendSmsSession sms = new SendSmsSession(context);
        sms.setCallback(callback);
        currentSession.addAction(sms);
        EventLog.logEvent(context, keyguard ? "lock_ASR_sms" : "desktop_ASR_sms", "");
    }


    public void greet() {
        // The greeting is a silent reply; it is still spoken when TTS is on.
        playInitTip();
    }


    /**
     * Empty text is ignored. stopScheduler decides whether the scheduler is stopped; nothing is
     * spoken here.
     */
    public void showText(String text, boolean stopScheduler) {
        if (!TextUtils.isEmpty(text)) {

            TextReply reply = new TextReply();
            reply.setRecognition(text);
            addResult(reply);

            if (stopScheduler) {
                callback.stop();
            }
        }
    }


    public void failSms() {
        playSmsNotSupported();
        // With no live session, this adds the invalid-action tip after the not-supported one.
        cancelSession();
    }


    public void reportInvalid() {
        playActionInvalid();

    }


    public void cancelSession() {
        // A null or Finished session has nothing to cancel, so only the tip is shown.
        if (currentSession == null || currentSession.getState() == SessionState.Finished) {
            playInvalidAction();
        } else {
            // The session's addAction runs the cancel and ends the session.
            currentSession.addAction(new CancelSession(context));

            // Runs after the session has handled the cancel, so every reply shown so far is marked
            // canceled.
            cancelPendingResults();

        }
    }


    public void confirmSession() {
        // Confirming is the only accepted state. The session moves to Finished only if one of its
        // actions can be confirmed.
        if (currentSession == null || currentSession.getState() != SessionState.Confirming) {
            playInvalidAction();
        } else {
            currentSession.addAction(new ConfirmSession(context));
        }
    }


    public boolean isInputting() {
        // Same test that inputText uses before it passes text on.
        return currentSession != null && currentSession instanceof ContactSession && currentSession.getState() == SessionState.Input;
    }


    public boolean isIdle() {
        return currentSession == null || currentSession.getState() == SessionState.Finished;
    }


    public List getResults() {
        // Returns the field itself, so callers see and change the same list.
        return results;
    }


    public void clearResults() {
        // Unlike reset, the scheduler is not stopped.
        if (results == null) {
            results = new ArrayList();
        } else {
            results.clear();
        }
    }

    private void endCurrentSession() {
        if (currentSession != null) {
            currentSession.release();
            currentSession = null;
        }

        cancelPendingResults();

    }

    private void cancelPendingResults() {
        // Replies stay in the list, so the UI can still show them. Replies already canceled are
        // skipped; with three replies of which one is canceled, two are marked.
        if (results != null && results.size() > 0) {
            for (Iterator it = results.iterator(); it.hasNext(); ) {
                Reply reply = (Reply) it.next();
                if (!reply.isCanceled()) {
                    reply.setCanceled(true);
                }
            }
        }
    }

    private void playInitTip() {
        // The silent flag is set, and it is still spoken when TTS is on.
        showReply(context.getString(R.string.asr_session_init_tip), true);
    }

    private void playInvalidAction() {
        showTextOnly(context.getString(R.string.asr_session_invalid_action_tip));
    }

    private void playSmsNotSupported() {
        showReply(context.getString(R.string.asr_session_send_sms_not_support_tip), true);
    }

    private void playActionInvalid() {
        showTextOnly(context.getString(R.string.asr_session_action_invalid_tip));
        // With TTS off the scheduler is also paused; showReply has already stopped it.
        if (!FeatureFlags.ttsEnabled && callback != null) {
            callback.pause();
        }
    }
}
