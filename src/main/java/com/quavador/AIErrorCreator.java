package com.quavador;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link AIError#CREATOR}: rebuilds an AIError from the fields writeToParcel wrote.
 */
final class AIErrorCreator implements Parcelable.Creator<AIError> {

	@Override
	public AIError createFromParcel(Parcel source) {
		return new AIError(source, (byte) 0);
	}

	@Override
	public AIError[] newArray(int size) {
		return new AIError[size];
	}
}
