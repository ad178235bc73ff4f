package com.quavador;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link AIResult#CREATOR}: rebuilds an AIResult from the fields writeToParcel wrote.
 */
final class AIResultCreator implements Parcelable.Creator<AIResult> {

	@Override
	public AIResult createFromParcel(Parcel source) {
		return new AIResult(source, (byte) 0);
	}

	@Override
	public AIResult[] newArray(int size) {
		return new AIResult[size];
	}
}
