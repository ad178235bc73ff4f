/*
 * Image-loading callback for a contact's portrait that toggles the initial-letter overlay on
 * ContactView. A failed load shows the letter background with the name's initial, and a finished
 * load hides the overlay. It writes directly to ContactView's package-private portraitView and
 * surnameView, which ContactView's constructor has already looked up.
 */
package com.quavador.aicover.ui.asrsession;

import android.graphics.Bitmap;
import android.view.View;

import com.quavador.aicover.R;
import com.quavador.aicover.config2.InitialUtils;
import com.quavador.aicover.model.ContactInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ContactPortraitListener implements ImageLoadingListener {

    final ContactView contactView;
    final ContactInfo item;

    ContactPortraitListener(ContactView contactView, ContactInfo item){
        this.contactView = contactView;
        this.item = item;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // This is the same drawable bind passes to the loader as the placeholder, so the initial
        // letter is drawn over it.
        contactView.portraitView.setImageResource(R.drawable.contact_surname_bg);
        contactView.surnameView.setVisibility(View.VISIBLE);
        contactView.surnameView.setText(InitialUtils.getInitial(item.getName()));
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // INVISIBLE rather than GONE keeps the overlay's space, so the portrait's layout does not
        // shift.
        contactView.surnameView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
