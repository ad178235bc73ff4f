package com.quavador.aicover.config2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.model.ContactInfo;
import com.quavador.aicover.ui.ASRSearchActionListener;
import com.quavador.aicover.ui.image.ImageLoaderUtil;
import com.quavador.util.PermissionHelper;

import java.util.List;

/**
 * Fills a contact card, as the voice session's ContactView does: the photo, or the name's initial
 * on a disc, the name, and one row per number whose icons call or text it.
 */
public class ContactViewBuilder {

	public static void bindContact(Context context, RelativeLayout card, ImageView portraitView, TextView surnameView,
			TextView nameView, LinearLayout numbersLayout, ContactInfo contact, ASRSearchActionListener listener,
			boolean launchedFromHome) {
		if (contact == null) {
			return;
		}
		nameView.setText(contact.getName());
		// The initial shows until a photo arrives, and stays when there is none.
		portraitView.setImageResource(R.drawable.contact_surname_bg);
		surnameView.setVisibility(View.VISIBLE);
		surnameView.setText(InitialUtils.getInitial(contact.getName()));
		if (contact.getPhotoThumbUri() != null) {
			ImageLoaderUtil.getInstance().displayImage(portraitView, contact.getPhotoThumbUri().toString(),
					R.drawable.contact_surname_bg, context.getResources().getDimensionPixelSize(R.dimen.contact_portrait_width) / 2,
					false, new ContactCardPortraitListener(surnameView));
		}

		numbersLayout.removeAllViews();
		List<String> numbers = contact.getNumbers();
		if (numbers == null) {
			return;
		}
		for (String number : numbers) {
			View row = LayoutInflater.from(context).inflate(R.layout.asr_session_contact_number_view, numbersLayout, false);
			((TextView) row.findViewById(R.id.contact_number_textview)).setText(number);
			row.findViewById(R.id.contact_send_imageview).setOnClickListener(
					new ContactCardClickListener(listener, createSmsIntent(number)));
			ContactCardClickListener call = new ContactCardClickListener(listener, createCallIntent(context, number));
			row.findViewById(R.id.contact_call_imageview).setOnClickListener(call);
			row.setOnClickListener(call);
			numbersLayout.addView(row);
		}
	}

	static Intent createSmsIntent(String number) {
		return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
	}

	/**
	 * A direct call when CALL_PHONE is granted, otherwise the dialer with the number filled in.
	 */
	static Intent createCallIntent(Context context, String number) {
		String action = PermissionHelper.hasPermission(context, android.Manifest.permission.CALL_PHONE)
				? Intent.ACTION_CALL : Intent.ACTION_DIAL;
		return new Intent(action, Uri.parse("tel:" + number));
	}
}
