/*
 * Runs a spoken "send a text" request, from choosing the recipient to handing a finished message
 * to the messaging app. Callers first give either a ready number through setPhoneNumber or contact
 * lists through setContacts. Then execute asks for the message or a recipient, or narrows the
 * contacts. select and chooseContact settle on one number through resolveNumber, and appendInput
 * builds the text into smsBody and an on-screen reply. confirm and cancel share the completed
 * flag, so only the first of them takes effect.
 */
package com.quavador.aicover.session;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quavador.aicover.R;
import com.quavador.aicover.config.FeatureFlags;
import com.quavador.aicover.config2.CardBuilder;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class SendSmsSession extends BaseAction {

	private String phoneNumber;// 输入的手机号
	/**
	 * Only chunks passed to appendInput with finished or preserveSpeech set are appended here;
	 * other partial chunks are shown but not kept.
	 */
	private StringBuffer smsBody = new StringBuffer();// 短信内容
	/**
	 * filterContacts can replace this with a narrowed list.
	 */
	private List contacts;// 展示给用户的联系人列表
	private List matchedContacts;// 匹配到的所有联系人列表
	/**
	 * Stays 0 until a contact is picked, and select uses that to decide whether an index names a
	 * contact or a number.
	 */
	private int contactIndex;// 用户选择的联系人序号，从1开始
	private int numberIndex;// 用户选择的联系人号码序号，从1开始
	private ContactInfo selectedContact;// 用户选择的联系人
	/**
	 * Once true, select returns Finished and chooseContact, canSelect, canChooseNumber and
	 * canChooseContact all refuse.
	 */
	private boolean contactChosen = false;// 是否已选择联系人
	private boolean completed = false;// 是否已执行完成
	/**
	 * While set, appendInput edits this reply's body in place instead of building a new one.
	 */
	private ContactTextReply pendingSms;// view中等待输入短信内容的reply
	private boolean fromLockScreen;// 是否是从锁屏界面打开

	public SendSmsSession(Context context) {
		super(context);
	}

	/**
	 * 根据联系人与序号确定取用的号码
	 * 
	 * @param contact
	 * @param numberIndex
	 * @return
	 */
	private SessionState resolveNumber(ContactInfo contact, int numberIndex) {

		// numberIndex is 1-based. The result tells the caller what comes next: Finished when the
		// contact or the picked number is empty, Selecting to ask again when the index is out of
		// range, and Input once phoneNumber is stored. For example, a contact with two numbers and
		// numberIndex 3 gives Selecting.
		if (contact == null || contact.getNumbers() == null
				|| contact.getNumbers().size() == 0) {
			// 联系人的号码不存在
			promptEmptyNumber(contact == null ? "" : contact.getName());
			return SessionState.Finished;
		} else if (numberIndex < 1 || numberIndex > contact.getNumbers().size()) {
			// 指定的号码序号不存在
			promptInvalidIndex();
			return SessionState.Selecting;
		} else {
			// 选择的号码存在，但号码为空
			if (TextUtils.isEmpty(contact.getNumbers().get(numberIndex - 1))) {
				promptEmptyNumber(contact == null ? "" : contact.getName());
				return SessionState.Finished;
			} else {
				phoneNumber = contact.getNumbers().get(numberIndex - 1);
				confirmSmsNumber(contact.getName(), phoneNumber);
				return SessionState.Input;
			}
		}
	}

	/**
	 * 根据联系人与号码确定发送短信
	 * 
	 * @param contactName
	 * @param number
	 * @param continueListening
	 */
	private void promptSmsNumber(String contactName, String number,
			boolean continueListening) {

		// The on-screen reply names the contact and number, and a fixed phrase is spoken. Without
		// TTS, listening is resumed here directly so the user can dictate the message.
		String text = String.format(getContext().getString(
				R.string.asr_session_call_contact_send_sms_by_number_tip),
				contactName, number);
		reply(text, continueListening, false);
		speak(getContext().getString(
				R.string.asr_session_call_contact_send_sms_tts));
		if (!FeatureFlags.ttsEnabled && callback != null) {
			callback.resume();
		}
	}

	/**
	 * 显示联系人选择列表
	 * 
	 * @param contacts
	 */
	private void showContactChoices(List contacts) {

		// An empty or null list shows and speaks nothing.
		if (contacts == null || contacts.size() == 0) {
			return;
		} else {
			CardBuilder.addSearchItemsWithTitle(contacts, callback,
					ContactMode.SendSMS,
					getContext()
							.getString(
									R.string.asr_session_send_sms_select_contact_tip));
			callback.stop();
			speak(getContext().getString(
					R.string.asr_session_send_sms_select_contact_tts));
			if (!FeatureFlags.ttsEnabled && callback != null) {
				callback.pause();
			}
		}
	}

	/**
	 * 执行短信发送
	 * 
	 * @param toNumber
	 * @param text
	 * @return
	 */
	private boolean sendSmsIntent(String toNumber, String text) {

		// 上报事件
		EventLog.logEventWithReport(getContext(), fromLockScreen ? "lock_ASR_search_result_contacts_item_message_click"
				: "desktop_ASR_search_result_contacts_item_message_click", null, true);

		// ACTION_SENDTO with an smsto URI and the sms_body extra opens a compose screen with the
		// recipient and text filled in. This code does not send the message itself.
		Uri uri = Uri.parse("smsto:" + toNumber);

		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", text);

		// Returns false when no view is attached, and then nothing is launched.
		if (intent != null && view != null) {
			view.onLaunchIntent(null, intent);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 显示号码选择列表
	 * 
	 * @param contactIndex
	 */
	private void showNumberChoices(int contactIndex) {

		// contactIndex is 1-based, and an out-of-range value shows nothing. The reply carries the
		// whole contact together with a tip that names it.
		if (contactIndex > 0 && contactIndex <= contacts.size()) {
			ContactReply reply = new ContactReply();
			reply.setContact((ContactInfo) contacts.get(contactIndex - 1));
			reply.setText(String.format(
					getContext().getString(
							R.string.asr_session_send_sms_select_tip),
					((ContactInfo) contacts.get(contactIndex - 1)).getName()));
			reply.setType(ContactMode.SendSMS);
			callback.addResult(reply);
			callback.stop();
			speak(reply.getText());
			if (!FeatureFlags.ttsEnabled && callback != null) {
				callback.pause();
			}
		}
	}

	/**
	 * 播报确定短信号码
	 * 
	 * @param name
	 * @param number
	 */
	private void confirmSmsNumber(String name, String number) {

		promptSmsNumber(name, number, false);
	}

	/**
	 * 初始化短信View
	 * 
	 * @param body
	 */
	private void startSms(String body) {

		// Used when a number is known but no contact list exists, so the reply has no contact.
		ContactTextReply reply = new ContactTextReply();
		reply.setNumber(phoneNumber);
		reply.setBody(body);

		callback.addResult(reply);
		callback.stop();
		setReply(reply);
		pendingSms = reply;// 记录当前正创建的短信
	}

	/**
	 * 更新短信View
	 * 
	 * @param body
	 */
	private void updateSms(String body) {

		// The reply's contact is selectedContact if chooseContact set it, otherwise
		// contacts[contactIndex-1]. It falls back to the first entry when contactIndex is 0 or out
		// of range, so with 3 contacts and contactIndex 0 it uses contacts[0].
		if (contacts == null || contacts.size() == 0) {
			return;
		}

		ContactTextReply reply = new ContactTextReply();
		if (selectedContact != null) {
			reply.setContact(selectedContact);
		} else {
			reply.setContact((ContactInfo) contacts.get(contactIndex > 0
					&& contactIndex <= contacts.size() ? contactIndex - 1 : 0));
		}
		reply.setNumber(phoneNumber);
		reply.setBody(body);

		callback.addResult(reply);
		callback.stop();
		setReply(reply);
		pendingSms = reply;// 记录当前正创建的短信
	}

	/**
	 * 播放联系人号码为空提示
	 * 
	 * @param contactName
	 */
	private void promptEmptyNumber(String contactName) {
		String text = String.format(getContext().getString(
				R.string.asr_session_call_contact_empty_number_tip),
				contactName);
		say(text);
	}

	/**
	 * 解析联系人，指定用户确定联系人
	 * 
	 * @return
	 */
	private SessionState resolveContacts() {

		// With one contact, its numbers are scanned and empty entries are skipped. For ["", "a"],
		// "a" becomes phoneNumber and the result is Input. For ["", "a", "b"], the second
		// non-empty number brings up the number list and the result is Selecting. All-empty
		// numbers give Finished.
		if (contacts == null || contacts.size() == 0) {
			return SessionState.Finished;
		}

		if (contacts.size() == 1) {
			if (((ContactInfo) contacts.get(0)).getNumbers() == null
					|| ((ContactInfo) contacts.get(0)).getNumbers().size() == 0) {
				promptEmptyNumber(((ContactInfo) contacts.get(0)).getName());
				return SessionState.Finished;
			} else {
				boolean hasNumber = false;
				String validNumber = null;
				for (String number : ((ContactInfo) contacts.get(0))
						.getNumbers()) {
					if (!TextUtils.isEmpty(number)) {
						if (hasNumber == false) {
							hasNumber = true;
							validNumber = number;
						} else {
							showNumberChoices(1);
							return SessionState.Selecting;
						}
					}
				}

				if (!hasNumber) {
					promptEmptyNumber(((ContactInfo) contacts.get(0))
							.getName());
					return SessionState.Finished;
				} else {
					phoneNumber = validNumber;
					confirmSmsNumber(((ContactInfo) contacts.get(0)).getName(),
							phoneNumber);
					return SessionState.Input;
				}

			}
		} else if (contacts.size() > 1) {
			showContactChoices(contacts);
			return SessionState.Selecting;
		}

		return SessionState.Finished;
	}

	private void promptCancel() {

		say(getContext().getString(R.string.asr_session_send_sms_cancel_tip));
	}

	/**
	 * Asks who to text; without TTS, listening is paused.
	 */
	private void promptSendSms() {
		say(getContext().getString(R.string.asr_session_send_sms_tip));
		if (!FeatureFlags.ttsEnabled && callback != null) {
			callback.pause();
		}
	}

	/**
	 * Asks for the message text; without TTS, listening is resumed.
	 */
	private void promptSmsContent() {
		say(getContext().getString(
				R.string.asr_session_send_sms_content_input_tip));
		if (!FeatureFlags.ttsEnabled && callback != null) {
			callback.resume();
		}
	}

	private void promptSending() {
		say(getContext().getString(R.string.asr_session_send_sms_sending_tts));
		if (!FeatureFlags.ttsEnabled && callback != null) {
			callback.pause();
		}
	}

	private void promptInvalidIndex() {

		say(getContext().getString(
				R.string.asr_session_select_invalid_index_tip));
	}

	@Override
	public SessionState execute() {

		// A number set through setPhoneNumber skips contact handling and goes straight to asking
		// for the message.
		if (!TextUtils.isEmpty(phoneNumber)) {
			promptSmsContent();
			return SessionState.Input;
		}

		// Contacts are resolved only when both lists are non-empty. Otherwise the user is asked
		// for a recipient, and with no callback the result is Started with nothing said.
		if (matchedContacts == null || matchedContacts.size() == 0
				|| contacts == null || contacts.size() == 0) {
			if (callback != null) {
				promptSendSms();
				return SessionState.Started;
			} else {
				return SessionState.Started;
			}
		} else {
			return resolveContacts();
		}
	}

	@Override
	public SessionState select(int index) {

		// The meaning of index depends on state. With one contact it is a number index, with
		// several contacts and none picked it is a contact index, and after a pick it is a number
		// of that contact. For example, with 3 contacts, select(2) on a two-number contact sets
		// contactIndex 2 and shows its numbers, and a following select(1) resolves that contact's
		// first number.
		super.select(index);

		if (contacts == null || contacts.size() == 0) {
			return SessionState.Finished;
		}

		// 已完成选择时
		if (contactChosen) {
			return SessionState.Finished;
		}

		if (contacts.size() == 1) {

			ContactInfo contact = (ContactInfo) contacts.get(0);
			// 只有1个联系人，但为空联系人
			if (contact == null || contact.getNumbers() == null
					|| contact.getNumbers().size() == 0) {
				promptEmptyNumber(contact == null ? "" : contact.getName());
				return SessionState.Finished;
			} else if (index < 1 || index > contact.getNumbers().size()) {
				// 选择了不存在的号码
				promptInvalidIndex();
				return SessionState.Selecting;
			} else {
				// 指定号码
				this.contactIndex = 1;
				numberIndex = index;
				// Set before resolveNumber, so even a Finished outcome blocks further selection.
				this.contactChosen = true;

				return resolveNumber(contact, numberIndex);
			}
		} else if (contactIndex < 1) {
			if (index < 1 || index > contacts.size()) {
				// 选择了不存在的联系人
				promptInvalidIndex();
				return SessionState.Selecting;
			} else {
				ContactInfo selectedContact = (ContactInfo) contacts
						.get(index - 1);
				if (selectedContact.getNumbers() == null
						|| selectedContact.getNumbers().size() == 0) {
					// 选择了无号码的联系人
					promptEmptyNumber(selectedContact == null ? ""
							: selectedContact.getName());
					return SessionState.Finished;
				} else if (selectedContact.getNumbers().size() == 1) {
					// 只有1个号码的联系人
					this.contactIndex = index;
					this.contactChosen = true;
					return resolveNumber(selectedContact, 1);
				} else {
					// 选择了有多号码联系人
					this.contactIndex = index;
					showNumberChoices(this.contactIndex);

					return SessionState.Selecting;
				}
			}
		} else {
			ContactInfo selectedContact = (ContactInfo) contacts
					.get(contactIndex - 1);
			// 选择了不存在的号码
			if (index < 1 || index > selectedContact.getNumbers().size()) {
				promptInvalidIndex();

				return SessionState.Selecting;
			} else {
				if (TextUtils.isEmpty(selectedContact.getNumbers().get(
						index - 1))) {
					// 选择了空号码
					promptEmptyNumber(selectedContact == null ? ""
							: selectedContact.getName());
					return SessionState.Finished;
				} else {
					this.numberIndex = index;
					this.contactChosen = true;

					return resolveNumber(selectedContact, index);
				}
			}
		}
	}

	/**
	 * Direct-number mode: execute will then go straight to the message prompt.
	 */
	public void setPhoneNumber(String number, boolean fromLockScreen) {
		this.phoneNumber = number;
		this.fromLockScreen = fromLockScreen;
	}

	public void setContacts(List matchedContacts, List contacts, boolean fromLockScreen) {
		this.matchedContacts = matchedContacts;
		this.contacts = contacts;
		this.fromLockScreen = fromLockScreen;
	}

	/**
	 * 选择联系人号码
	 * 
	 * @param contact
	 * @param number
	 * @return
	 */
	public boolean chooseContact(ContactInfo contact, String number) {

		// Takes the contact and number as given, without the index checks, and keeps listening
		// afterwards. It returns false if there is no list or a choice was already made.
		if (contacts == null || contacts.size() == 0 || contactChosen) {
			return false;
		}

		this.selectedContact = contact;
		this.phoneNumber = number;
		this.contactChosen = true;
		promptSmsNumber(this.selectedContact == null ? ""
				: this.selectedContact.getName(), number, true);

		return true;
	}

	@Override
	public boolean cancel(boolean userInitiated) {

		// Only the first call returns true. The spoken notice is played only when userInitiated is
		// true.
		if (completed) {
			return false;
		}

		// completed is set so that a later confirm returns false.
		super.cancel(userInitiated);

		this.completed = true;

		if (userInitiated) {
			promptCancel();
		}

		return true;
	}

	@Override
	public SessionType getType() {
		return SessionType.SendSMS;
	}

	public boolean appendInput(String body, boolean finished,
			boolean preserveSpeech) {

		// A finished call before any message view exists asks for the content again and returns
		// false. Otherwise the shown body is smsBody plus the chunk. For example, with smsBody
		// "Hi", a partial " the" shows "Hi the", and then a finished " there" shows "Hi there" and
		// is kept. The return value tells whether input ended.
		if (finished && pendingSms == null) {
			promptSmsContent();
			finished = false;
		} else {
			if (!TextUtils.isEmpty(body)) {

				if (pendingSms != null) {
					pendingSms.setBody(smsBody + body);
					callback.stop();
				} else {
					// With no contacts and no number, updateSms returns at once, so nothing is
					// shown and pendingSms stays null.
					if ((contacts != null && contacts.size() != 0)
							|| TextUtils.isEmpty(phoneNumber)) {

						updateSms(smsBody + body);
					} else {
						startSms(smsBody + body);
					}

					if (pendingSms != null) {
						// Marked as started while dictation runs and cleared once input is
						// finished.
						pendingSms.setStarted(true);
					}
				}

				if (finished || preserveSpeech) {
					smsBody.append(body);
				}
			}

			if (finished) {
				promptSending();
				if (pendingSms != null) {
					pendingSms.setStarted(false);
				}
			}
		}

		return finished;
	}

	/**
	 * Matches whole names ignoring case, so "Anna" matches "ANNA" but not "Annabel". Matches
	 * replace contacts and resolution runs again; with no match the list is kept and the result is
	 * Finished.
	 */
	public SessionState filterContacts(String name) {

		if (contacts == null || contacts.size() == 0 || TextUtils.isEmpty(name)) {
			return SessionState.Finished;
		}

		List filteredContacts = null;
		for (ContactInfo contact : (List<ContactInfo>) contacts) {
			if (contact.getName() != null
					&& contact.getName().equalsIgnoreCase(name)) {
				if (filteredContacts == null) {
					filteredContacts = new ArrayList();
				}
				filteredContacts.add(contact);
			}
		}

		if (filteredContacts != null && filteredContacts.size() > 0) {
			contacts = filteredContacts;
			return resolveContacts();
		} else {
			return SessionState.Finished;
		}
	}

	@Override
	public boolean canCancel() {

		if (completed) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean canSelect() {

		if (contacts == null || contacts.size() == 0) {
			return false;
		}

		if (contactChosen) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean canConfirm() {

		// Needs a number, and nothing completed yet.
		if ((!TextUtils.isEmpty(phoneNumber))
				&& !completed) {
			return true;
		}

		return false;
	}

	@Override
	public boolean confirm() {

		// Only the first confirm proceeds. It sends smsBody, the kept text only, not whatever
		// pendingSms last displayed.
		if (completed) {
			return false;
		}

		super.confirm();

		this.completed = true;

		return sendSmsIntent(phoneNumber, smsBody.toString());

	}

	/**
	 * 当前可以选择号码
	 * 
	 * @return
	 */
	public boolean canChooseNumber() {

		if (contacts == null || contacts.size() == 0) {
			return false;
		} else if (contactChosen) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 当前可以选择联系人
	 * 
	 * @return
	 */
	public boolean canChooseContact() {

		if (contacts == null || contacts.size() == 0) {
			return false;
		} else if (contactChosen) {
			return false;
		} else {
			return true;
		}
	}
}
