/*
 * Drives a voice request to call someone, from picking the target to dialing. Input comes either
 * as a raw number through setNumber or as candidate contacts through setContacts. execute then
 * prompts, and select, selectContact or resolveByName narrow the candidates to one number kept in
 * selectedNumber. Every path that fixes a number also posts a delayed ConfirmSession and returns
 * Confirming, and confirm then builds a tel: intent and hands it to the view. The flag resolved
 * stops further selection once a number is chosen, and dialed lets at most one call of confirm or
 * cancel take effect.
 */
package com.quavador.aicover.session;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.quavador.aicover.R;
import com.quavador.aicover.config.FeatureFlags;
import com.quavador.aicover.config2.CardBuilder;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.loader.ContactLoader;
import com.quavador.aicover.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class CallSession extends BaseAction {

    /**
     * 1-based position in contacts of the contact picked by select. It stays -1 until then, which
     * is how select tells that it is still choosing a contact rather than a number.
     */
    private int selectedIndex = -1;
    /**
     * 1-based position of the chosen number within that contact's numbers, or -1 before any number
     * is picked.
     */
    private int selectedOption = -1;

    /**
     * Set once select or selectContact fixes a number. After that select returns Finished, and
     * canSelect, selectContact and hasUnresolvedContacts report that nothing is left to choose.
     */
    private boolean resolved = false;
    /**
     * Set by the first successful confirm or cancel, so neither can take effect again, and
     * canCancel and canConfirm both turn false.
     */
    private boolean dialed = false;

    /**
     * Chooses whether dialNumber logs the lock-screen event name or the desktop one.
     */
    private boolean lockScreen;
    /**
     * The number that confirm dials. setNumber fills it directly; the selection paths fill it once
     * they find a non-empty number.
     */
    private String selectedNumber;

    /**
     * Only tested for being non-empty in execute; the contacts list is what actually gets
     * resolved.
     */
    private List pendingContacts;
    private ContactInfo chosenContact;
    /**
     * Candidate contacts. resolveByName may replace this list with its name matches, and each
     * index given to select is 1-based into this list or into one contact's numbers.
     */
    private List<ContactInfo> contacts;

    public CallSession(Context context) {
        super(context);
    }

    /**
     * Takes a 1-based index into the contact's numbers. A missing or empty number list, or an
     * empty string at that slot, speaks the empty-number tip and finishes. An out-of-range index
     * keeps Selecting. Otherwise byName picks the prompt style, the number is stored and the
     * confirm timeout is started. Example: numbers ["111","222"] with index 2 gives "222" and
     * Confirming.
     */
    private SessionState chooseNumber(ContactInfo contact, int index, boolean byName) {
        SessionState state;
        if (contact == null || contact.getNumbers() == null || contact.getNumbers().size() == 0) {
            promptEmptyNumber(contacts.get(0).getName());
            state = SessionState.Finished;

        } else if (index < 1 || index > contact.getNumbers().size()) {
            promptInvalidIndex();
            state = SessionState.Selecting;

        } else {
            String selected = contact.getNumbers().get(index - 1);
            if (TextUtils.isEmpty(selected)) {
                promptEmptyNumber(contact.getName());
                state = SessionState.Finished;

            } else {
                if (byName) {
                    promptCallNumber(contact.getName(), selected);
                } else {
                    confirmContactNumber(contact, selected);
                }
                selectedNumber = selected;
                startConfirmTimeout();

                state = SessionState.Confirming;
            }
        }
        return state;
    }

    /**
     * Shows the contact name and number with the confirmed hint, sets the reply's silent flag as
     * asked, then speaks only the name. silent is true when called from selectContact and false
     * when called from confirmContactNumber. When ttsEnabled is off, the callback is paused after
     * speaking.
     */
    private void promptCallContact(ContactInfo contact, String number, boolean silent) {

        PlainResult reply = new PlainResult();
        reply.setText(String.format(
                getContext().getString(R.string.asr_session_call_contact_calling_by_number_tip),
                contact.getName(),
                number));
        reply.setHint(getContext().getString(R.string.asr_session_call_confirmed_tip));
        reply.setSilent(silent);

        callback.addResult(reply);
        callback.stop();
        setReply(reply);

        speak(String.format(
                getContext().getString(R.string.asr_session_call_contact_calling_tts),
                contact.getName()));

        if (!FeatureFlags.ttsEnabled && callback != null) {
            callback.pause();
        }
    }

    /**
     * Same display and speech as promptCallContact, but takes a bare name and leaves the reply's
     * silent flag at its default of false.
     */
    private void promptCallNumber(String name, String number) {

        PlainResult reply = new PlainResult();
        reply.setText(String.format(
                getContext().getString(R.string.asr_session_call_contact_calling_by_number_tip),
                name,
                number));
        reply.setHint(getContext().getString(R.string.asr_session_call_confirmed_tip));

        callback.addResult(reply);
        callback.stop();
        setReply(reply);

        speak(String.format(
                getContext().getString(R.string.asr_session_call_contact_calling_tts),
                name));

        if (!FeatureFlags.ttsEnabled && callback != null) {
            callback.pause();
        }
    }

    /**
     * Renders the whole list as a titled search card in ContactMode.Call and speaks the select
     * tip. A null or empty list shows and speaks nothing.
     */
    private void promptSelectContact(List contacts) {
        if (contacts == null || contacts.size() == 0) {
            return;
        }
        CardBuilder.addSearchItemsWithTitle(
                contacts,
                callback,
                ContactMode.Call,
                getContext().getString(R.string.asr_session_call_select_contact_tip));
        callback.stop();
        speak(getContext().getString(R.string.asr_session_call_select_contact_tts));

        if (!FeatureFlags.ttsEnabled && callback != null) {
            callback.pause();
        }
    }

    /**
     * Shows the contact at the 1-based selection as a ContactReply and speaks the reply's text;
     * out-of-range values return without any prompt. resolveContacts and select call it to ask
     * which of that contact's numbers to use.
     */
    private void promptSelectIndex(int selection) {

        if (selection <= 0 || selection > contacts.size()) {
            return;
        }

        ContactReply reply = new ContactReply();
        reply.setContact(contacts.get(selection - 1));
        reply.setText(String.format(
                getContext().getString(R.string.asr_session_call_contact_calling_select_tip),
                contacts.get(selection - 1).getName()));
        reply.setType(ContactMode.Call);

        callback.addResult(reply);
        callback.stop();
        setReply(reply);

        speak(reply.getText());

        if (!FeatureFlags.ttsEnabled && callback != null) {
            callback.pause();
        }
    }

    private void confirmContactNumber(ContactInfo contact, String number) {
        promptCallContact(contact, number, false);
    }

    /**
     * Logs the call click, builds a tel: URI from the number exactly as given, and launches it
     * through the view. Returns true only when a view is attached.
     */
    private boolean dialNumber(String number) {
        EventLog.logEventWithReport(
                getContext(),
                lockScreen ? "lock_ASR_search_result_contacts_item_call_click"
                        : "desktop_ASR_search_result_contacts_item_call_click",
                null,
                true);

        // Without the CALL_PHONE permission only the dialer is opened
        Intent dialIntent;
        if (PackageManager.PERMISSION_GRANTED ==
                context.getPackageManager().checkPermission(
                        Manifest.permission.CALL_PHONE,
                        context.getPackageName())) {
            dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        } else {
            dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        }

        boolean ok;
        if (dialIntent != null && view != null) {
            view.onLaunchIntent(null, dialIntent);
            ok = true;
        } else {
            ok = false;
        }
        return ok;
    }

    /**
     * number is the one passed to setNumber. If lookupContactName finds a contact name for it, that
     * name is shown and spoken; otherwise the number is shown and the by-number speech is spoken.
     */
    private void promptCallByName(String number) {
        PlainResult reply = new PlainResult();
        String contactName = ContactLoader.getInstance().lookupContactName(getContext(), number);
        if (!TextUtils.isEmpty(contactName)) {
            reply.setText(String.format(
                    getContext().getString(R.string.asr_session_call_contact_calling_tip),
                    contactName));
        } else {
            reply.setText(String.format(
                    getContext().getString(R.string.asr_session_call_contact_calling_tip),
                    number));
        }
        reply.setHint(getContext().getString(R.string.asr_session_call_confirmed_tip));

        callback.addResult(reply);
        callback.stop();
        setReply(reply);

        if (!TextUtils.isEmpty(contactName)) {
            speak(String.format(
                    getContext().getString(R.string.asr_session_call_contact_calling_tts),
                    contactName));
        } else {
            speak(getContext().getString(R.string.asr_session_call_contact_calling_by_number_tts));
        }

        if (!FeatureFlags.ttsEnabled && callback != null) {
            callback.pause();
        }
    }

    /**
     * Speaks the empty-number tip formatted with the name; callers pass "" when they have no
     * contact.
     */
    private void promptEmptyNumber(String name) {
        say(String.format(getContext().getString(R.string.asr_session_call_contact_empty_number_tip),
                name));
    }

    /**
     * Decides the next state from contacts. An empty list finishes, several contacts show the
     * selection card, and a single contact depends on how many non-empty numbers it has. Example:
     * ["", "555"] confirms "555"; ["555", "", "777"] stops at "777" and asks the user to choose;
     * ["", ""] speaks the empty tip and finishes.
     */
    private SessionState resolveContacts() {
        SessionState state;
        if (contacts == null || contacts.size() == 0) {
            state = SessionState.Finished;

        } else if (contacts.size() == 1) {

            if (contacts.get(0).getNumbers() == null || contacts.get(0).getNumbers().size() == 0) {
                promptEmptyNumber(contacts.get(0).getName());
                state = SessionState.Finished;

            } else {
                // More than one non-empty number means the user has to pick one
                String first = null;
                for (String number : contacts.get(0).getNumbers()) {
                    if (!TextUtils.isEmpty(number)) {
                        if (first == null) {
                            first = number;
                        } else {
                            // Shows the only contact so the user can pick a number. Because
                            // contacts holds one entry, the next select treats its argument as a
                            // number position.
                            promptSelectIndex(1);
                            return SessionState.Selecting;
                        }
                    }
                }

                if (TextUtils.isEmpty(first)) {
                    promptEmptyNumber(contacts.get(0).getName());
                    state = SessionState.Finished;

                } else {
                    selectedNumber = first;
                    confirmContactNumber(contacts.get(0), selectedNumber);
                    startConfirmTimeout();

                    state = SessionState.Confirming;
                }
            }
        } else {
            promptSelectContact(contacts);
            state = SessionState.Selecting;
        }
        return state;
    }

    /**
     * Posts a ConfirmSession, whose execute returns Confirmed, to run after 3000 ms. Each call
     * posts a new one.
     */
    private void startConfirmTimeout() {
        ConfirmSession confirmSession = new ConfirmSession(getContext());
        callback.postAction(confirmSession, 3000L);
    }

    private void promptCallStart() {
        say(getContext().getString(R.string.asr_session_call_contact_tip));

        if (!FeatureFlags.ttsEnabled && callback != null) {
            callback.pause();
        }
    }

    private void promptInvalidIndex() {
        say(getContext().getString(R.string.asr_session_select_invalid_index_tip));
    }

    private void promptCancelled() {
        say(getContext().getString(R.string.asr_session_call_cancel_tip));
    }

    /**
     * Chooses by what was set beforehand: a number from setNumber comes first, then a non-empty
     * pair of pending and candidate lists, then the opening call prompt with Started if a callback
     * exists. With nothing set and no callback, it finishes.
     */
    @Override
    public SessionState execute() {
        SessionState state;
        if (!TextUtils.isEmpty(selectedNumber)) {
            promptCallByName(selectedNumber);
            startConfirmTimeout();

            state = SessionState.Confirming;

        } else if (pendingContacts != null && pendingContacts.size() != 0 &&
                contacts != null && contacts.size() != 0) {
            state = resolveContacts();

        } else if (callback != null) {
            promptCallStart();
            state = SessionState.Started;

        } else {
            state = SessionState.Finished;
        }
        return state;
    }

    /**
     * Reads selection as 1-based, and its meaning depends on state. With one contact it picks a
     * number directly. With several it first picks a contact; if that contact has more than one
     * number, it stores selectedIndex and a later call picks the number. Example: with three
     * contacts, select(2) on a contact with numbers ["a","b"] asks again, and a following
     * select(2) confirms "b". Out-of-range values speak the invalid-index tip and keep Selecting.
     */
    @Override
    public SessionState select(int selection) {
        SessionState state;

        if (contacts == null || contacts.size() == 0) {
            state = SessionState.Finished;

        } else if (resolved) {
            state = SessionState.Finished;

        } else if (contacts.size() == 1) {
            ContactInfo contact = contacts.get(0);
            if (contact == null || contact.getNumbers() == null ||
                    contact.getNumbers().size() == 0) {
                promptEmptyNumber(contact == null ? "" : contact.getName());
                state = SessionState.Finished;

            } else if (selection <= 0 || selection > contact.getNumbers().size()) {
                promptInvalidIndex();
                state = SessionState.Selecting;

            } else {
                // A single contact is always at position 1.
                selectedIndex = 1;
                selectedOption = selection;
                resolved = true;
                state = chooseNumber(contact, selectedOption, true);
            }
        } else if (selectedIndex < 1) {
            if (selection <= 0 || selection > contacts.size()) {
                promptInvalidIndex();
                state = SessionState.Selecting;

            } else {
                ContactInfo contact = contacts.get(selection - 1);
                if (contact.getNumbers() == null || contact.getNumbers().size() == 0) {
                    promptEmptyNumber(contact == null ? "" : contact.getName());
                    state = SessionState.Finished;

                } else if (contact.getNumbers().size() == 1) {
                    selectedIndex = selection;
                    resolved = true;
                    // A contact with exactly one number skips the second question and goes
                    // straight to confirming with the contact-style prompt.
                    state = chooseNumber(contact, 1, false);
                } else {
                    selectedIndex = selection;
                    promptSelectIndex(selectedIndex);
                    state = SessionState.Selecting;
                }
            }
        } else {
            // Second stage: selection now counts the numbers of the contact chosen earlier.
            ContactInfo contact = contacts.get(selectedIndex - 1);
            if (selection <= 0 || selection > contact.getNumbers().size()) {
                promptInvalidIndex();
                state = SessionState.Selecting;

            } else {
                String number = contact.getNumbers().get(selection - 1);
                if (TextUtils.isEmpty(number)) {
                    promptEmptyNumber(contact == null ? "" : contact.getName());
                    state = SessionState.Finished;

                } else {
                    selectedOption = selection;
                    resolved = true;
                    state = chooseNumber(contact, selectedOption, true);
                }
            }
        }
        return state;
    }

    /**
     * Presets a raw number, so that execute prompts for it and skips the contact flow.
     */
    public void setNumber(String number, boolean isLock) {
        selectedNumber = number;
        lockScreen = isLock;
    }

    /**
     * Stores both lists and the lock flag; execute resolves only when both lists are non-empty.
     */
    public void setContacts(List pendingContacts, List contacts, boolean isLock) {
        this.pendingContacts = pendingContacts;
        this.contacts = contacts;
        this.lockScreen = isLock;
    }

    /**
     * Accepts a contact and number picked directly from the card, bypassing select's index logic.
     * It works only while candidates exist and nothing is resolved yet, and it takes the number as
     * given.
     */
    public boolean selectContact(ContactInfo contact, String number) {

        boolean ok = false;

        if (contacts != null && contacts.size() != 0 && !resolved) {
            chosenContact = contact;
            selectedNumber = number;
            resolved = true;

            promptCallContact(chosenContact, number, true);
            startConfirmTimeout();

            ok = true;
        }
        return ok;
    }

    /**
     * The first cancel runs the base cancel and marks the session dialed, so confirm can no longer
     * dial. It speaks the cancel tip only if the user asked to cancel. Later calls return false.
     */
    @Override
    public boolean cancel(boolean userInitiated) {

        boolean ok = false;
        if (!dialed) {
            super.cancel(userInitiated);

            dialed = true;
            if (userInitiated) {
                promptCancelled();
            }
            ok = true;
        }
        return ok;
    }

    @Override
    public SessionType getType() {
        return SessionType.Call;
    }

    /**
     * Keeps only contacts whose name equals the given name ignoring case, then resolves them like
     * execute(). contacts is replaced, so later select() indexes count within the matches only. An
     * empty name or no match finishes.
     */
    public SessionState resolveByName(String name) {
        SessionState state;

        if (contacts == null || contacts.size() == 0 || TextUtils.isEmpty(name)) {
            state = SessionState.Finished;

        } else {
            List selected = null;
            for (ContactInfo contact : contacts) {
                // Contacts with a null name never match.
                if (contact.getName() != null && contact.getName().equalsIgnoreCase(name)) {
                    if (selected == null) {
                        selected = new ArrayList();
                    }
                    selected.add(contact);
                }
            }
            if (selected != null && selected.size() > 0) {
                contacts = selected;
                state = resolveContacts();
            } else {
                state = SessionState.Finished;
            }
        }
        return state;
    }

    @Override
    public boolean canCancel() {
        return !dialed;
    }

    @Override
    public boolean canSelect() {
        return contacts != null && contacts.size() != 0 && !resolved;
    }

    @Override
    public boolean canConfirm() {
        return !TextUtils.isEmpty(selectedNumber) && !dialed;
    }

    /**
     * Dials at most once, and only when a number exists. dialed is set and the callback stopped
     * before dialing, so the session counts as dialed even when dialNumber returns false for lack
     * of a view.
     */
    @Override
    public boolean confirm() {
        boolean ok = false;

        if (!dialed && !TextUtils.isEmpty(selectedNumber)) {
            super.confirm();

            dialed = true;
            callback.stop();
            ok = dialNumber(selectedNumber);
        }
        return ok;
    }

    /**
     * Uses the same test as canSelect and hasPendingContacts: candidates exist and none has been
     * resolved.
     */
    public boolean hasUnresolvedContacts() {
        return contacts != null && contacts.size() != 0 && !resolved;
    }

    public boolean hasPendingContacts() {
        return contacts != null && contacts.size() != 0 && !resolved;
    }
}
