package com.quavador.aicover.session;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavador.aicover.R;
import com.quavador.aicover.activity.SearchActivity;
import com.quavador.aicover.config.FeatureFlags;
import com.quavador.aicover.config2.CardBuilder;
import com.quavador.aicover.config2.IntentUtils;
import com.quavador.aicover.model.AppInfo;
import com.quavador.aicover.model.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Open-app flow. A single clear match is announced and stored, then launched on confirm; a
 * ConfirmSession is posted 3000 ms later. Ambiguous matches are shown as cards for selection.
 */
public class OpenAppAction extends BaseAction {

    /**
     * launched blocks select() after a successful pick. confirm(), cancel(), or a match on
     * SearchActivity set closed, which ends confirm and cancel.
     */
    private boolean launched = false;
    private boolean closed = false;

    private List candidates;
    private List appItems;
    private List fallbackItems;

    private Intent intent;

    public OpenAppAction(Context context) {
        super(context);
    }

    /**
     * query is compared against the first two items. The first item is launched unless the
     * second is also an app and either both normalized names are equal, or query is not the
     * first's exact name and both names contain it. Example: "maps" and "maps lite" with query
     * "map" go to selection; query "maps" launches the first.
     */
    private SessionState resolveApp(String query, List candidates, List allItems) {
        SessionState state;

        if (allItems == null || allItems.size() == 0) {
            state = SessionState.Finished;
        } else {
            BaseInfo first = (BaseInfo) allItems.get(0);
            if (!(first instanceof AppInfo)) {
                state = SessionState.Finished;
            } else {
                // A null intent also sends the flow to selection.
                Intent firstIntent = IntentUtils.createItemIntent(getContext(), first);
                // Ambiguous matches are offered for selection instead of being launched
                if (firstIntent != null && allItems.size() > 1) {
                    BaseInfo second = (BaseInfo) allItems.get(1);
                    if (second instanceof AppInfo) {
                        if (first.getNormalizedName().equals(second.getNormalizedName())) {
                            firstIntent = null;
                        } else if (!TextUtils.equals(first.getNormalizedName(), query)) {
                            if (second instanceof AppInfo) {
                                if (containsText(first.getNormalizedName(), query) &&
                                        containsText(second.getNormalizedName(), query)) {
                                    firstIntent = null;
                                } else if (containsText(first.getProcessedName(), query) &&
                                        containsText(second.getProcessedName(), query)) {
                                    firstIntent = null;
                                }
                            }
                        }
                    }
                }

                if (firstIntent == null) {
                    promptSelectApp();
                    CardBuilder.addAllCards(getContext(), allItems, callback, false, false, false);
                    state = SessionState.Selecting;
                } else {
                    // launchIntent only stores the intent and posts the timeout; confirm() starts
                    // it.
                    boolean launched = launchIntent(first, firstIntent);
                    state = launched ? SessionState.Confirming : SessionState.Finished;
                }
            }
        }
        return state;
    }

    private void dispatchIntent(Intent intent) {
        if (view != null) {
            view.onLaunchIntent(null, intent);
        }
    }

    private void promptOpenApp(BaseInfo info) {
        if (info == null || !(info instanceof AppInfo)) {
            return;
        } else {
            ItemResult reply = new ItemResult();
            reply.setText(String.format(
                    getContext().getString(R.string.asr_session_open_app_opening_tip),
                    info.getName()));
            reply.setItem((AppInfo) info);

            callback.addResult(reply);
            callback.stop();
            setReply(reply);

            speak(getContext().getString(R.string.asr_session_open_app_opening_tts));

            if (!FeatureFlags.ttsEnabled && callback != null) {
                callback.pause();
            }
        }
    }

    /**
     * Nothing is started here. The intent is kept for confirm() and the confirm timeout is posted.
     * When matchesComponent reports SearchActivity, the already-opened tip is spoken and the
     * session closes.
     */
    private boolean launchIntent(BaseInfo item, Intent intent) {
        boolean launched;
        if (intent != null) {
            if (IntentUtils.matchesComponent(intent, SearchActivity.class)) {
                promptAlreadyOpened(item == null ? "" : item.getName());

                closed = true;
                launched = false;
            } else {
                promptOpenApp(item);
                startConfirmTimeout();

                this.intent = intent;
                launched = true;
            }
        } else {
            launched = false;
        }
        return launched;
    }

    /**
     * Case-sensitive substring test. Null or empty on either side gives false, so an empty query
     * never matches.
     */
    private boolean containsText(String text, String query) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(query)) {
            return false;
        } else {
            return text.contains(query);
        }
    }

    private void promptAlreadyOpened(String name) {
        say(String.format(
                getContext().getString(R.string.asr_session_select_app_opened_tip),
                name));
    }

    private void promptOpenError(String name) {
        say(getContext().getString(R.string.asr_session_open_app_error_tip));
    }

    private void startConfirmTimeout() {
        ConfirmSession session = new ConfirmSession(getContext());
        callback.postAction(session, 3000L);
    }

    private void promptNoApps() {
        say(getContext().getString(R.string.asr_session_search_app_empty_tip));
    }

    private void promptSelectApp() {
        say(getContext().getString(R.string.asr_session_select_app_tip));

        if (!FeatureFlags.ttsEnabled && callback != null) {
            callback.pause();
        }
    }

    private void promptInvalidIndex() {
        say(getContext().getString(R.string.asr_session_select_invalid_index_tip));
    }

    private void promptCancelled() {
        say(getContext().getString(R.string.asr_session_open_app_cancel_tip));
    }

    /**
     * Element 0 of candidates is cast to String and used as the query. With no apps, the empty tip
     * is spoken and the fallback items are shown as cloud app cards.
     */
    @Override
    public SessionState execute() {
        SessionState state;
        if (candidates == null || candidates.size() == 0 || appItems == null || appItems.size() == 0
                || !(appItems.get(0) instanceof AppInfo)) {
            promptNoApps();

            CardBuilder.addCloudAppCards(getContext(), fallbackItems, callback);

            state = SessionState.Finished;
        } else {
            state = resolveApp((String) candidates.get(0), candidates, appItems);
        }
        return state;
    }

    /**
     * index is 1-based into the filtered appItems, the same list resolveApp showed. setApps must
     * have run first.
     */
    @Override
    public SessionState select(int index) {
        SessionState state;

        if (index <= 0 || index > appItems.size()) {
            promptInvalidIndex();
            state = SessionState.Selecting;
        } else {
            BaseInfo item = (BaseInfo) appItems.get(index - 1);
            if (!(item instanceof AppInfo)) {
                state = SessionState.Finished;
            } else {
                Intent intent = IntentUtils.createItemIntent(getContext(), item);
                if (intent == null) {
                    promptOpenError(item.getName());
                    state = SessionState.Finished;
                } else {
                    boolean launched = launchIntent(item, intent);
                    if (launched) {
                        this.launched = true;
                        state = SessionState.Confirming;
                    } else {
                        state = SessionState.Finished;
                    }
                }
            }
        }
        return state;
    }

    /**
     * Keeps only the AppInfo entries of appItems, so select() indexes skip other kinds. appItems
     * must not be null. candidates and fallbackItems are stored as given.
     */
    public void setApps(List candidates, List appItems, List fallbackItems) {
        this.candidates = candidates;
        this.appItems = new ArrayList();
        for (BaseInfo item : (List<BaseInfo>) appItems) {
            if (item instanceof AppInfo) {
                this.appItems.add(item);
            }
        }
        this.fallbackItems = fallbackItems;
    }

    /**
     * Returns false once closed. Closing here also turns off confirm().
     */
    @Override
    public boolean cancel(boolean userInitiated) {
        boolean cancelled;
        if (closed) {
            cancelled = false;
        } else {
            super.cancel(userInitiated);
            closed = true;
            if (userInitiated) {
                promptCancelled();
            }
            cancelled = true;
        }
        return cancelled;
    }

    @Override
    public SessionType getType() {
        return SessionType.OpenApp;
    }

    @Override
    public boolean canCancel() {
        return !closed;
    }

    @Override
    public boolean canSelect() {
        return !launched;
    }

    @Override
    public boolean canConfirm() {
        return intent != null && !closed;
    }

    /**
     * Starts the stored intent once. closed is set first, so a second confirm returns false.
     */
    @Override
    public boolean confirm() {
        boolean ok;
        if (closed || intent == null) {
            ok = false;
        } else {
            super.confirm();

            callback.stop();
            closed = true;
            dispatchIntent(intent);
            ok = true;
        }
        return ok;
    }
}
