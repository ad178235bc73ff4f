/*
 * Shows one contact from a voice-search reply as a card with a title line, a portrait with an
 * initial-letter fallback, the name, and one row per phone number. bind is the entry point: it
 * stores the two listeners, fills the views and builds the number rows. Each row is wired to small
 * listener classes that call back into callNumber, sendSms, openContact or the session listener.
 * Those three actions log an event named by launchFromHome, build an intent and hand it to
 * searchViewListener to launch, so with no listener set nothing starts. launchFromHome is read at
 * click time, so setIsLaunchFromHome affects the event names of any later clicks.
 */
package com.quavador.aicover.ui.asrsession;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavador.aicover.R;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.model.ContactInfo;
import com.quavador.aicover.session.ContactReply;
import com.quavador.aicover.session.ReplyMode;
import com.quavador.aicover.ui.ASRSearchActionListener;
import com.quavador.aicover.ui.image.ImageLoaderUtil;
import com.quavador.util.PermissionHelper;

import java.util.List;

/**
 * 电话短信 布局
 */
public class ContactView extends LinearLayout {
    private Context context;
    private View rootLayout;
    private View titleLayout;
    private TextView titleView;
    private RelativeLayout contentLayout;

    /**
     * Package-private so ContactPortraitListener can swap its image when the photo fails to load.
     */
    ImageView portraitView;

    /**
     * Initial-letter overlay on the portrait; ContactPortraitListener shows it when the photo
     * fails and hides it once a photo loads.
     */
    TextView surnameView;
    private TextView nameView;
    private LinearLayout numbersLayout;

    /**
     * Receives the contact and chosen number from NumberSelectListener when rows are bound without
     * directCall; if it is null, those row taps do nothing.
     */
    SessionActionListener operationListener;

    /**
     * Launches every intent this view builds; if it is null, taps still log their event but start
     * nothing.
     */
    private ASRSearchActionListener searchViewListener;

    /**
     * True selects the "lock_" event names and false selects the "desktop_" ones.
     */
    private boolean launchFromHome;

    public ContactView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Builds one row for the phone number at `index` in contact.getNumbers(). With
     * directCall, tapping the row places the call. Otherwise the tap hands the choice to
     * operationListener. The send and call icons act on their own either way.
     */
    private View createNumberView(ContactInfo contact, int index, boolean directCall) {
        // Inflated against numbersLayout for its layout params but not attached (false); bind adds
        // the row itself.
        View layout = LayoutInflater.from(context).inflate(R.layout.asr_session_contact_number_view, numbersLayout, false);
        TextView numberView = (TextView) layout.findViewById(R.id.contact_number_textview);
        ImageView sendView = (ImageView) layout.findViewById(R.id.contact_send_imageview);
        ImageView callView = (ImageView) layout.findViewById(R.id.contact_call_imageview);

        // index must be a valid position in getNumbers(); bind only passes 0 to size-1.
        String numberStr = contact.getNumbers().get(index);
        numberView.setText(numberStr);

        sendView.setOnClickListener(new SendSmsClickListener(this, numberStr));

        callView.setOnClickListener(new CallClickListener(this, numberStr));

        if (directCall){
            layout.setOnClickListener(new ContactNumberClickListener(this, numberStr));
        }else {
            layout.setOnClickListener(new NumberSelectListener(this, contact, numberStr));
        }
        return layout;
    }

    /**
     * Checks that the contact still has data rows before opening it, so a deleted or empty contact
     * gives a toast instead of a view intent.
     */
    void openContact(long contactId){
        EventLog.logEvent(context, launchFromHome ? "lock_ASR_search_result_contacts_item_name_click" : "desktop_ASR_search_result_contacts_item_name_click", null);
        Uri uri = Uri.parse("content://com.android.contacts/contacts/" + contactId + "/data");
        // Only MIMETYPE is queried from the contact's /data subdirectory; one row is enough to
        // count as found.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.Data.MIMETYPE}, null, null, null);
        boolean found = cursor.moveToNext();
        // The cursor is closed right after the existence check, and only the boolean is kept.
        cursor.close();
        if(found) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The view intent targets the contact itself, not the /data path used for the check.
            intent.setData(Uri.parse("content://com.android.contacts/contacts/" + contactId));
            if (searchViewListener != null) {
                searchViewListener.onLaunchIntent(null, intent);
            }
        }else {
            Toast.makeText(context, getResources().getString(R.string.contact_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout to this LinearLayout and returns
        // this, so view.findViewById and findViewById search the same tree.
        View view = View.inflate(this.context, R.layout.asr_session_contact_view, this);
        rootLayout = findViewById(R.id.contact_root_layout);
        titleLayout = findViewById(R.id.contact_title_layout);
        titleView = (TextView) findViewById(R.id.contact_title_textview);
        contentLayout = (RelativeLayout) findViewById(R.id.contact_content_layout);

        portraitView = (ImageView) view.findViewById(R.id.contact_portrait_imageview);
        surnameView = (TextView) view.findViewById(R.id.contact_surname_textview);
        nameView = (TextView) view.findViewById(R.id.contact_name_textview);
        numbersLayout = (LinearLayout) view.findViewById(R.id.contact_numbers_layout);
    }

    /**
     * Full adds a top margin to the whole card. Full and Start show the oval title background with
     * its own top margin. FullNoPadding and MiddleStart show a rectangular title with no margin.
     * Every other mode hides the title.
     */
    private void updateTitleLayout(ReplyMode mode) {
        if (mode == ReplyMode.Full) {
            ((LinearLayout.LayoutParams) rootLayout.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.session_margin_top);
        } else {
            ((LinearLayout.LayoutParams) rootLayout.getLayoutParams()).topMargin = 0;
        }
        if (mode == ReplyMode.Full || mode == ReplyMode.Start) {
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout.setBackgroundResource(R.drawable.asr_session_content_title_oval_bg);
            ((RelativeLayout.LayoutParams) titleLayout.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.session_response_title_layout_margin_top);
        } else {
            ((RelativeLayout.LayoutParams) titleLayout.getLayoutParams()).topMargin = 0;
            if (mode == ReplyMode.FullNoPadding || mode == ReplyMode.MiddleStart) {
                titleLayout.setVisibility(View.VISIBLE);
                titleLayout.setBackgroundResource(R.drawable.asr_session_content_title_rec_bg);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
        }
    }

    void sendSms(String numberStr){
        EventLog.logEvent(context, launchFromHome ? "lock_ASR_search_result_contacts_item_message_click" : "desktop_ASR_search_result_contacts_item_message_click", null);

        // The "smsto:" scheme opens a compose screen addressed to the number; nothing is sent by
        // this intent alone.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numberStr));
        if (searchViewListener != null) {
            searchViewListener.onLaunchIntent(null, intent);
        }
    }

    final void callNumber(String numberStr) {
        EventLog.logEvent(context, launchFromHome ? "lock_ASR_search_result_contacts_item_call_click" : "desktop_ASR_search_result_contacts_item_call_click", null);
        Intent intent;
        // ACTION_CALL places the call at once and is used only when CALL_PHONE is granted;
        // otherwise ACTION_DIAL just fills in the dialer for the user.
        if (PermissionHelper.hasPermission(context, android.Manifest.permission.CALL_PHONE)) {
            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + numberStr));
        } else {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numberStr));
        }
        if (searchViewListener != null) {
            searchViewListener.onLaunchIntent(null, intent);
        }
    }

    public void bind(ContactReply response, String searchQuery, boolean directCall, SessionActionListener operationListener, ASRSearchActionListener searchViewListener) {
        // The listeners and title are set before the null check, so an empty reply still updates
        // them while the rest of the card keeps whatever an earlier bind showed.
        this.operationListener = operationListener;
        this.searchViewListener = searchViewListener;
        // A null or empty query falls back to the generic contact tip.
        if(!TextUtils.isEmpty(searchQuery)) {
            titleView.setText(searchQuery);
        }else {
            titleView.setText(R.string.asr_session_contact_tip);
        }

        if(response == null || response.getContact() == null){
            return;
        }
        final ContactInfo contact = response.getContact();
        // ContactPortraitListener decides from the load result whether the initial-letter overlay
        // stays visible.
        ImageLoaderUtil.getInstance().displayImage(this.portraitView, contact.getPhotoThumbUri().toString(),
                R.drawable.contact_surname_bg, getResources().getDimensionPixelSize(R.dimen.contact_portrait_width) / 2,
                false, new ContactPortraitListener(this, contact));
        this.nameView.setText(contact.getName());

        updateTitleLayout(response.getMode());

        // Full, FullNoPadding and End close the card with the bottom background; every other mode
        // uses the middle background with a divider line.
        boolean fullPadding = (response.getMode() == ReplyMode.Full || response.getMode() == ReplyMode.FullNoPadding || response.getMode() == ReplyMode.End);
        if (fullPadding) {
            contentLayout.setBackgroundResource(R.drawable.asr_session_content_bottom_bg);
        } else {
            contentLayout.setBackgroundResource(R.drawable.asr_session_content_middle_line_bg);
        }

        // Taps anywhere on the content area open the contact, except on the number rows and icons,
        // which carry their own listeners.
        this.contentLayout.setOnClickListener(new ContactClickListener(this, contact));

        // Rows from an earlier bind are cleared first so numbers do not pile up; a null or empty
        // list leaves the section empty.
        this.numbersLayout.removeAllViews();
        final List<String> numberStrs = contact.getNumbers();
        if ((numberStrs != null) && (numberStrs.size() > 0)) {
            for (int i = 0; i < numberStrs.size(); i++) {
                final View item = this.createNumberView(contact, i, directCall);
                this.numbersLayout.addView(item);
            }
        }
    }

    public void setIsLaunchFromHome(boolean launchFromHome){
        this.launchFromHome = launchFromHome;
    }
}
