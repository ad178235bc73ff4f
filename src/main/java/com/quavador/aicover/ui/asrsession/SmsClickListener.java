/*
 * Opens an SMS draft for the owner's item. It builds a SENDTO intent from an smsto: URI with the
 * item's number and the text currently in the content view, then passes it to the search listener
 * to launch.
 */
package com.quavador.aicover.ui.asrsession;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SmsClickListener implements View.OnClickListener {
    final SmsView owner;

    SmsClickListener(SmsView smsView) {
        owner = smsView;
    }

    @Override
    public void onClick(View view) {
        // Without an item nothing happens; for example, number 12345 gives the URI smsto:12345.
        if (owner.item != null) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + owner.item.getNumber()));
            intent.putExtra("sms_body", owner.contentView.getText());
            if (owner.searchViewListener != null) {
                owner.searchViewListener.onLaunchIntent(null, intent);
            }
        }
    }
}
