/*
 * Holds a contact's id, photo thumbnail URI and phone numbers for search, with a processed name
 * set by the caller instead of the one BaseInfo.setName computes.
 */
package com.quavador.aicover.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ContactInfo extends BaseInfo {

	private long contactId;

	private final List<String> numbers = new ArrayList<String>(1);

	private Uri photoThumbUri;

	/**
	 * A field separate from BaseInfo's: only getProcessedName returns it, while getNormalizedName
	 * returns the base value.
	 */
	private String processedName;

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public void setPhotoThumbUri(Uri photoThumbUri) {
		this.photoThumbUri = photoThumbUri;
	}

	/**
	 * The check uses equals, so adding a number twice keeps one entry; getNumbers returns this
	 * same list.
	 */
	public void addNumber(String number) {
		if (!numbers.contains(number)) {
			numbers.add(number);
		}
	}

	public List<String> getNumbers() {
		return numbers;
	}

	public void setProcessedName(String processedName) {
		this.processedName = processedName;
	}

	public Uri getPhotoThumbUri() {
		return photoThumbUri;
	}

	@Override
	public String getProcessedName() {
		return processedName;
	}

	@Override
	public String toString() {
		return "[contactId=" + contactId + " ,number=" + numbers
				+ " ,photoThumbUri=" + photoThumbUri + " ], " + super.toString();
	}

	
}
