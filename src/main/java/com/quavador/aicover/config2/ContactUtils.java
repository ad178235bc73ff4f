/*
 * Builds an intent that opens a contact's detail page from its contact id.
 */
package com.quavador.aicover.config2;

import android.content.Intent;
import android.net.Uri;

import com.quavador.util.Logger;

/**
 * 联系人详情页
 */
public class ContactUtils {

	private static final String TAG = ContactUtils.class.getName();
	
	public static final Intent getContactDetailsIntent(long contactId) {
		Logger.debug(TAG, "viewContactDetails:" + contactId);
		Uri uri = Uri.parse("content://com.android.contacts/contacts/"
				+ contactId);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(uri);
		return intent;
	}
}
