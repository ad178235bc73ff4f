/*
 * Finds contacts for a voice request, then lists, calls or texts them, depending on ContactMode.
 * setSearchData stores the inputs, and execute starts a SearchContactFilter, whose publishResults
 * stores the matches and calls dispatchResults. Search mode shows cards or an empty tip. Call and
 * SendSMS post a CallSession or SendSmsSession for the matched contacts. If nothing matched but a
 * name was given, that name is used as a single number instead.
 */
package com.quavador.aicover.session;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.aicover.R;
import com.quavador.aicover.config2.CardBuilder;
import com.quavador.aicover.search.LocalSearch;

import java.util.List;

public class SearchContactAction extends BaseAction {
	List localItems;
	List matchedContacts;
	String listSuffix;
	LocalSearch contactSearcher;
	boolean onLockScreen;
	private ContactMode mode;
	private String contactName;
	private String primaryText;
	private String fallbackText;
	private boolean speakFeedback;

	public SearchContactAction(Context context) {
		super(context);
		contactSearcher = new LocalSearch(context);
	}

	/**
	 * Adds the text as a TextReply result. Empty text, or a missing context or callback, sends
	 * nothing. When finish is true, the callback stops after the reply is added.
	 */
	private void sendResponse(String text, boolean finish) {
		if (getContext() == null || callback == null
				|| TextUtils.isEmpty(text)) {
			return;
		}
		TextReply r = new TextReply();
		r.setRecognition(text);
		callback.addResult(r);
		if (finish) {
			callback.stop();
		}
	}

	void dispatchResults(List contacts) {
		if (getContext() == null || callback == null) {
			return;
		}

		// mode comes only from setSearchData, which must run before execute.
		switch (mode) {
		case Search:
			if (contacts == null || contacts.size() == 0) {
				// primaryText is sent when it is non-empty, otherwise fallbackText. This reply
				// does not stop the callback, and the empty tip follows.
				sendResponse(TextUtils.isEmpty(primaryText) ? fallbackText
						: primaryText, false);
				showEmptyTip();
			} else {
				CardBuilder.addSearchItems(contacts, callback,
						ContactMode.Search);
				callback.stop();
				speak(getContext().getString(R.string.asr_session_contact_tip));
			}
			break;
		case Call:
		case SendSMS:
			// No contact matched: fall back to the spoken number if there is one
			boolean single = false;

			if (contacts == null || contacts.size() == 0) {
				if (TextUtils.isEmpty(contactName)) {

					if (speakFeedback) {
						sendResponse(TextUtils
								.isEmpty(primaryText) ? fallbackText
								: primaryText, false);
					}
					showEmptyTip();
					return;
				}
				// With no match but a name given, the name itself becomes the number. fallbackText
				// is sent and stops the callback, even when speakFeedback is false.
				single = true;
				sendResponse(fallbackText, true);
			} else {

				// speakFeedback gates only this reply; the call or text session is posted either
				// way.
				if (speakFeedback) {
					sendResponse(TextUtils.isEmpty(primaryText) ? fallbackText
							: primaryText, true);
				}
			}

			if (mode == ContactMode.SendSMS) {
				SendSmsSession sms = new SendSmsSession(getContext());
				if (single) {
					sms.setPhoneNumber(contactName, onLockScreen);
				} else {
					// contacts is the matched list the filter stored in matchedContacts; localItems
					// is the unfiltered input.
					sms.setContacts(localItems, contacts, onLockScreen);
				}
				sms.setCallback(callback);
				sms.setView(view);
				callback.postAction(sms, 0L);
			} else {
				CallSession session = new CallSession(getContext());
				if (single) {
					session.setNumber(contactName, onLockScreen);
				} else {
					session.setContacts(localItems, contacts, onLockScreen);
				}
				session.setCallback(callback);
				session.setView(view);
				callback.postAction(session, 0L);
			}

			break;
		}
	}

	private void showEmptyTip() {
		say(getContext().getString(R.string.asr_session_search_contact_empty_tip));
	}

	@Override
	public SessionType getType() {
		return SessionType.SearchContact;
	}

	@Override
	public SessionState execute() {
		SearchContactFilter filter = new SearchContactFilter(this);
		filter.filter(null);
		return SessionState.Searching;
	}

	public void setSearchData(List localItems, String name,
			String primaryText, String fallbackText, String listSuffix,
			boolean onLockScreen, ContactMode mode, boolean speakFeedback) {
		this.localItems = localItems;
		this.mode = mode;
		this.contactName = name;
		this.primaryText = primaryText;
		this.fallbackText = fallbackText;
		this.listSuffix = listSuffix;
		this.onLockScreen = onLockScreen;
		this.speakFeedback = speakFeedback;
	}

}
