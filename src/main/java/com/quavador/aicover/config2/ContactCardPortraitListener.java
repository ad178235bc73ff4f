package com.quavador.aicover.config2;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Hides a contact card's initial once the photo has loaded; a failed load keeps it.
 */
class ContactCardPortraitListener implements ImageLoadingListener {
	final TextView surnameView;

	ContactCardPortraitListener(TextView surnameView) {
		this.surnameView = surnameView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		surnameView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		surnameView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
