/*
 * Image-load callback for one contact row: a failed load shows a placeholder background with the
 * contact's initial in the surname view, and a successful load with a bitmap hides that initial.
 */
package com.quavador.aicover.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.quavador.aicover.R;
import com.quavador.aicover.config2.InitialUtils;
import com.quavador.aicover.model.ContactInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ContactIconListener implements ImageLoadingListener {
    final ResultListAdapter owner;
    final ResultViewHolder holder;
    final ContactInfo contact;

    ContactIconListener(
            ResultListAdapter resultAdapter,
            ResultViewHolder resultHolder,
            ContactInfo contactInfo) {
        owner = resultAdapter;
        holder = resultHolder;
        contact = contactInfo;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        // Falls back to the surname background and makes the initial visible, undoing the
        // INVISIBLE that app and resource rows set on a recycled view.
        holder.iconView.setImageResource(R.drawable.contact_surname_bg);
        holder.surnameView.setVisibility(View.VISIBLE);
        holder.surnameView.setText(InitialUtils.getInitial(contact.getName()));
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap leaves the surname view as it is.
        if (loadedImage != null) {
            holder.surnameView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
