/*
 * Receives speech-engine callbacks for the ASR search panel and turns them into microphone view
 * and search controller updates. The start, speech-end, cancel and error callbacks set the
 * microphone view's listening state and can dismiss the search view listener. onResult parses each
 * result with the single IntentParser kept in resultParser and routes it to one searchController
 * action. onTtsCompleted starts the matching engine again after speech output ends. Whether the
 * controller is inputting picks the SMS path over the plain ASR path throughout.
 */
package com.quavador.aicover.ui;

import android.text.TextUtils;
import android.view.View;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.grammar.EngineListener;
import com.quavador.aicover.grammar.EngineManager;
import com.quavador.aicover.grammar.IntentParser;
import com.quavador.util.DeviceUtil;
import com.quavador.util.Logger;

import java.util.List;

class ASRRecognitionListener implements EngineListener {
    private final ASRSearchView view;
    /**
     * Reused for every result, so parse must run before any getter is read for a new result.
     */
    private IntentParser resultParser;
    /**
     * The microphone view is enabled exactly when this holds 0.
     */
    private int enableState;

    ASRRecognitionListener(ASRSearchView view) {
        this.view = view;
        resultParser = new IntentParser();
    }

    @Override
    public void onSpeechEnd() {
        // The microphone view is only stopped while the panel is visible, but the dismiss callback
        // fires whether or not it is visible.
        if (view.getVisibility() == View.VISIBLE) {
            view.micphoneView.stopListening();
        }
        if (view.searchViewListener != null) {
            view.searchViewListener.onDismiss();
        }
    }

    @Override
    public void onVolumeChanged(float energy) {
        view.micphoneView.setVolume(energy);
    }

    @Override
    public void onVadStart() {

    }

    @Override
    public void onInit(int status) {
        // Status -1000 only greets through the controller and leaves the microphone's enabled
        // state untouched; every other status sets it.
        if (status == -1000) {
            view.searchController.greet();
        } else {
            view.micphoneView.setEnabled(enableState == 0);
        }
    }

    @Override
    public void onCancel() {
        view.micphoneView.startListening();
    }

    @Override
    public void onError(AIError error) {
        view.micphoneView.startListening();
        // && binds tighter than ||, so the error goes on to be reported when it is null, when its
        // code is neither 70901 nor 70903, or when showPopup() returns false. showPopup() is only
        // called for those two codes, so a popup that returns true ends the handling there. For
        // example, code 70901 with showPopup() true stops here, while any other code continues.
        if (error == null || ((error.getErrorCode() != 70901) && (error.getErrorCode() != 70903)
                || !view.showPopup())) {
            // Outside input mode an error only resets the microphone view; in input mode a missing
            // network gives an SMS failure and anything else is reported as invalid.
            if (view.searchController.isInputting()) {
                if (!DeviceUtil.isNetworkAvailable(view.getContext())) {
                    view.searchController.failSms();
                } else {
                    view.searchController.reportInvalid();
                }
            }
        }
    }

    @Override
    public void onResult(AIResult result) {
        // result.toString() is called here, so result must not be null.
        if (view.isLaunchedFromHome()) {
            EventLog.logEvent(view.getContext(), "lock_ASR_search_n_best_results", result.toString());
        } else {
            EventLog.logEvent(view.getContext(), "desktop_ASR_search_n_best_results", result.toString());
        }

        // The inputting flag is passed to the parser, so the same audio can parse differently in
        // SMS input mode and in search mode.
        resultParser.parse(result, view.searchController.isInputting());

        // Branch order decides the outcome: the two SMS input variants here skip startListening,
        // while every later branch calls startListening first. A result that matches several
        // checks takes the first branch it matches.
        if (resultParser.isSmsVar() && view.searchController.isInputting()) {
            view.searchController.inputText(resultParser.getInputText(), false, false);

        } else if (resultParser.isSmsRec() && view.searchController.isInputting()) {
            view.searchController.inputText(resultParser.getInputText(), false, true);

        } else {
            view.micphoneView.startListening();
            // Plain SMS input passes true for both flags, unlike the two variants above.
            if (resultParser.isSms() && view.searchController.isInputting()) {
                view.searchController.inputText(resultParser.getInputText(), true, true);

            } else if (!resultParser.isValid()) {
                Logger.info(ASRSearchView.TAG, "!isValidAction");
                view.searchController.startSearch(resultParser.getCandidates(), resultParser.getCloudResults(), !resultParser.hasCloudResults(),
                        resultParser.getBestText(), resultParser.getInputText(), resultParser.getSearchText(), resultParser.getRecordId(), view.isLaunchedFromHome());

            } else if (resultParser.isCall()) {
                Logger.info(ASRSearchView.TAG, "isActionCall");

                // Matched contacts take priority. Only with no candidates is the raw phone number
                // used, and with no number either the default call handling runs.
                if (resultParser.getCandidates() != null && resultParser.getCandidates().size() != 0) {
                    Logger.info(ASRSearchView.TAG, "isActionCall:" + resultParser.getCandidates());
                    view.searchController.startCallWithNumber(resultParser.getCandidates(), resultParser.getPhoneNumber(),
                            resultParser.getInputText(), resultParser.getSearchText(), resultParser.getRecordId(),
                            view.isLaunchedFromHome());
                } else {
                    view.searchController.showText(resultParser.getBestText());
                    if (!TextUtils.isEmpty(resultParser.getPhoneNumber())) {
                        view.searchController.startCall(resultParser.getPhoneNumber(), resultParser.getRecordId(), view.isLaunchedFromHome());
                    } else {
                        // 未获取到联系人亦未获取到电话号码，提示无效
                        view.searchController.startCallDefault(view.isLaunchedFromHome());
                    }
                }

            } else if (resultParser.isSend()) {
                Logger.info(ASRSearchView.TAG, "isActionSend");

                // Same choice as for calls: candidates first, then a bare number, then the default
                // SMS handling.
                if (resultParser.getCandidates() != null && resultParser.getCandidates().size() != 0) {
                    Logger.info(ASRSearchView.TAG, "isActionSend:" + resultParser.getCandidates());
                    view.searchController.startSendSms(resultParser.getCandidates(), resultParser.getPhoneNumber(),
                            resultParser.getInputText(), resultParser.getSearchText(), resultParser.getRecordId(),
                            view.isLaunchedFromHome());
                } else {
                    view.searchController.showText(resultParser.getBestText());
                    if (!TextUtils.isEmpty(resultParser.getPhoneNumber())) {
                        view.searchController.startSms(resultParser.getPhoneNumber(), resultParser.getRecordId(), view.isLaunchedFromHome());
                    } else {
                        view.searchController.startSmsDefault(view.isLaunchedFromHome());
                    }
                }

            } else {
                // The recognised text is shown before the action is chosen. App and contact
                // results show the input text, or the search text when the input text is empty.
                if (resultParser.isApp() || resultParser.isContact()) {
                    // 记录对应"repeat"内容
                    view.searchController.showText(
                            TextUtils.isEmpty(resultParser.getInputText()) ? resultParser.getSearchText() : resultParser.getInputText());
                } else {
                    //记录内容
                    view.searchController.showText(resultParser.getBestText());
                }
                // Every action branch below runs after the session list selection has been
                // cleared.
                view.sessionView.clearSelection();
                if (resultParser.isDismiss()) {
                    // 关闭
                    view.searchController.startIntent(resultParser.getCloudInput(), view.isLaunchedFromHome());
                } else if (resultParser.isSetting()) {
                    // 打开设置界面
                    view.searchController.startUnknownIntent(resultParser.getCloudInput(), view.isLaunchedFromHome());
                } else if (resultParser.isOpen()) {
                    Logger.info(ASRSearchView.TAG, "isActionOpen");
                    view.searchController.startOpenApp(resultParser.getCandidates(), resultParser.getCloudResults(), !resultParser.hasCloudResults(), resultParser.getInputText(), resultParser.getSearchText(), resultParser.getRecordId(), view.isLaunchedFromHome());
                } else if (resultParser.isApp() || resultParser.isContact()) {
                    Logger.info(ASRSearchView.TAG, "isActionSearchApp");
                    // Logs the candidates joined by "|" with the record id last, for example
                    // candidates ["Maps","Mail"] and id r1 give "Maps|Mail|r1". An empty or null
                    // list logs nothing, but the search still runs.
                    if (resultParser.getCandidates() != null && resultParser.getCandidates().size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (String candidate : (List<String>) resultParser.getCandidates()) {
                            sb.append(candidate).append("|");
                        }
                        sb.append(resultParser.getRecordId());
                        EventLog.logEvent(view.getContext(),
                                view.isLaunchedFromHome() ? "lock_ASR_search_input" : "desktop_ASR_search_input", sb.toString());
                    }
                    // 本地应用或者联系人搜索
                    view.searchController.handleSearchInput(resultParser.getCandidates(), resultParser.getCloudResults(), !resultParser.hasCloudResults(),
                            resultParser.getBestText(), resultParser.getInputText(), resultParser.getSearchText(), resultParser.getRecordId(), view.isLaunchedFromHome());
                } else if (resultParser.isEnsure()) {
                    Logger.info(ASRSearchView.TAG, "isActionEnsure");
                    view.searchController.confirmSession();
                } else if (resultParser.isCancel()) {
                    Logger.info(ASRSearchView.TAG, "isActionCancel");
                    view.searchController.cancelSession();
                } else if (resultParser.isSelect()) {
                    // index 从字符串转换为索引
                    Logger.info(ASRSearchView.TAG, "isActionSelect:" + resultParser.getSelectedItem());

                    // If the selected item does not parse as an integer, for example null or
                    // "two", the exception is printed and index stays -1. selectIndex is then
                    // still called with -1; "2" gives 2.
                    int index = -1;
                    try {
                        index = Integer.parseInt(resultParser.getSelectedItem());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    view.searchController.selectIndex(index);
                }
            }
        }
    }

    @Override
    public void onStart() {
        if (view.isLaunchedFromHome()) {
            EventLog.logEvent(view.getContext(), "lock_ASR_search_start", "none");
        } else {
            EventLog.logEvent(view.getContext(), "desktop_ASR_search_start", "none");
        }

        // Unlike onSpeechEnd, the dismiss callback here only fires while the panel is visible.
        if (view.getVisibility() == View.VISIBLE) {
            view.micphoneView.stopListening();
            if (view.searchViewListener != null) {
                view.searchViewListener.onDismiss();
            }
        }
    }

    @Override
    public void onTtsCompleted() {
        if (!view.searchController.isIdle()) {
            // Recognition restarts only while the controller is not idle and neither engine is
            // running, so one engine is never started while the other is active. Input mode picks
            // SMS, otherwise ASR.
            if (EngineManager.getInstance(view.getContext()).isAsrIdle()
                    && EngineManager.getInstance(view.getContext()).isSmsIdle()) {
                if (view.searchController.isInputting()) {
                    EngineManager.getInstance(view.getContext()).startSms();
                } else {
                    EngineManager.getInstance(view.getContext()).startAsr();
                }
            }
        }
    }

}
