/*
 * Abstract list adapter whose items are session reply and result objects; getView maps each item's
 * runtime class to its own row view and rebinds a recycled view only when it is already that
 * class. Rows receive the session and UI callbacks and the launch-from-home flag stored here, and
 * cancel and SMS rows allow their actions only while the entry is neither started nor done.
 * findLastInvalidPosition looks backward for the latest TextReply, silent or invalid-action tip
 * entry. Only BaseInfo items count as clickable, and WapInfo ones also feed the account expiry
 * check in ItemClickListener.
 */
package com.quavador.aicover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quavador.aicover.R;
import com.quavador.aicover.model.BaseInfo;
import com.quavador.aicover.model.WapInfo;
import com.quavador.aicover.session.ChoiceReply;
import com.quavador.aicover.session.ContactMode;
import com.quavador.aicover.session.ContactReply;
import com.quavador.aicover.session.ContactTextReply;
import com.quavador.aicover.session.ItemResult;
import com.quavador.aicover.session.ListResult;
import com.quavador.aicover.session.PlainResult;
import com.quavador.aicover.session.Reply;
import com.quavador.aicover.session.TextReply;
import com.quavador.aicover.session.TextValueReply;
import com.quavador.aicover.ui.ASRSearchActionListener;
import com.quavador.aicover.ui.asrsession.CancelAppView;
import com.quavador.aicover.ui.asrsession.CancelCallView;
import com.quavador.aicover.ui.asrsession.CloudAppView;
import com.quavador.aicover.ui.asrsession.ContactView;
import com.quavador.aicover.ui.asrsession.NativeAppView;
import com.quavador.aicover.ui.asrsession.RecognitionView;
import com.quavador.aicover.ui.asrsession.SessionActionListener;
import com.quavador.aicover.ui.asrsession.SmsView;
import com.quavador.aicover.ui.asrsession.TitleTipView;

import java.util.List;

public abstract class AsrSessionAdapter extends BaseListAdapter {
    /**
     * Handed to cancel-call, cancel-app, contact and SMS rows on every bind, so a new value
     * reaches only rows bound after it is set.
     */
    private SessionActionListener sessionCallback;
    /**
     * Handed to cancel-app, contact and SMS rows on every bind; null until setUiCallback is
     * called.
     */
    private ASRSearchActionListener uiCallback;

    /**
     * Read by cloud-app and contact rows at bind time; setLaunchFromHome does not refresh rows
     * already shown.
     */
    private boolean launchFromHome;
    public AsrSessionAdapter(Context context) {
        super(context);
    }


    /**
     * Like each helper below, this reuses convertView only when it already is the needed view
     * class and otherwise builds a new one.
     */
    private View getCancelCallView(PlainResult result, View convertView) {
        CancelCallView cancelCallView = null;
        if (convertView != null && convertView instanceof CancelCallView) {
            cancelCallView = (CancelCallView) convertView;
        } else {
            cancelCallView = new CancelCallView(context);
        }
        cancelCallView.setContent(result.getText(), sessionCallback, !result.isStarted()
                && !result.isDone());
        return cancelCallView;
    }

    private View getCancelAppView(ItemResult result, View convertView) {

        CancelAppView cancelAppView = null;
        if (convertView != null && convertView instanceof CancelAppView) {
            cancelAppView = (CancelAppView) convertView;
        } else {
            cancelAppView = new CancelAppView(context);
        }
        // The text shows until the result is done; after that a non-empty hint replaces it, while
        // an empty or null hint keeps the text.
        String hint = result.getText();
        if(result.isDone() && !TextUtils.isEmpty(result.getHint())){
        	hint = result.getHint();
        }

        cancelAppView.bind(hint, result.getItem(), sessionCallback,
                !result.isStarted() && !result.isDone(),
                uiCallback);

        return cancelAppView;
    }

    private View getCloudAppView(ListResult result, View convertView) {
        CloudAppView cloudAppView = null;
        if (convertView != null && convertView instanceof CloudAppView) {
            cloudAppView = (CloudAppView) convertView;
        } else {
            cloudAppView = new CloudAppView(context);
        }
        // Rows share the adapter's one click listener; the result's mode also chooses the
        // background.
        cloudAppView.setOnClickListener(clickListener);
        cloudAppView.setData(result.getTarget(), launchFromHome);
        cloudAppView.setBackground(result.getMode());
        return cloudAppView;
    }

    private View getNativeAppView(ChoiceReply result, View convertView) {
        NativeAppView nativeAppView = null;
        if (convertView != null && convertView instanceof NativeAppView) {
            nativeAppView = (NativeAppView) convertView;
        } else {
            nativeAppView = new NativeAppView(context);
        }
        nativeAppView.setOnClickListener(clickListener);
        nativeAppView.setItems(result.getPrimaryItem(), result.getSecondaryItem(),
                result.getTertiaryItem(), result.getQuaternaryItem());
        nativeAppView.updateLayoutPadding(result.getMode());
        return nativeAppView;
    }

    private View getContactView(ContactReply reply, View convertView) {
        ContactView view = null;
        if (convertView != null && convertView instanceof ContactView) {
            view = (ContactView) convertView;
        } else {
            view = new ContactView(context);
        }
        // The flag argument is true only for a reply whose type is ContactMode.Search; the
        // launch-from-home flag is applied after binding.
        view.bind(reply, null == reply ? null : reply.getText(),
                ContactMode.Search == reply.getType(), sessionCallback, uiCallback);
        view.setIsLaunchFromHome(launchFromHome);
        return view;
    }

    private View getRecognitionView(TextReply result, View convertView) {
        RecognitionView recognitionView = null;
        if (convertView != null && convertView instanceof RecognitionView) {
            recognitionView = (RecognitionView) convertView;
        } else {
            recognitionView = new RecognitionView(context);
        }
        recognitionView.setRecognition(result.getRecognition());
        return recognitionView;
    }

    private View getSmsView(ContactTextReply reply, View convertView) {
        SmsView smsView = null;
        if (convertView != null && convertView instanceof SmsView) {
            smsView = (SmsView) convertView;
        } else {
            smsView = new SmsView(context);
        }
        smsView.bind(reply, true, sessionCallback, uiCallback);
        if (!reply.isStarted() && !reply.isDone()) {
            smsView.setOperationAvailability(true);
        } else {
            smsView.setOperationAvailability(false);
        }
        return smsView;
    }

    private View getTitleTipView(TextValueReply result, View convertView) {
        TitleTipView tipView = null;
        if (convertView != null && convertView instanceof TitleTipView) {
            tipView = (TitleTipView) convertView;
        } else {
            tipView = new TitleTipView(context);
        }
        tipView.setTip(result.getValue(), result.getMode());
        return tipView;
    }

    /**
     * Walks from the last item down to 0 and stops at the first TextReply, Reply marked silent, or
     * TextValueReply whose value equals either invalid-action tip; the loop counter is the result,
     * so -1 means no match or an empty list. Example: with four items where index 1 is a TextReply
     * and indexes 2 and 3 match none of these tests, it returns 1.
     */
    public int findLastInvalidPosition() {
        int position = -1;
        for (position = this.getCount() - 1; position >= 0; position--) {
            Object object = this.getItem(position);
            if (object instanceof TextReply || ((Reply) object).isSilent()) {
                break;
            } else if (object instanceof TextValueReply) {
                TextValueReply reply = (TextValueReply) object;
                // The value is compared with two localized tip strings read from resources on each
                // step.
                if (reply.getValue().equals(
                        context.getString(R.string.asr_session_action_invalid_tip))
                        || reply.getValue().equals(
                        context.getString(R.string.asr_session_invalid_action_tip))) {
                    break;
                }
            }
        }
        return position;
    }

    public void setSessionCallback(SessionActionListener callback) {
        this.sessionCallback = callback;
    }

    public void setUiCallback(ASRSearchActionListener callback) {
        this.uiCallback = callback;
    }

    @Override
    public void setItems(List data) {
        // The list is stored by reference in the base class, and rows redraw at once.
        super.setItems(data);
        notifyDataSetChanged();
    }

    public void setLaunchFromHome(boolean launchFromHome) {
        this.launchFromHome = launchFromHome;
    }

    /**
     * Only a WapInfo among supported items maps to a result item; anything else gives null, which
     * makes ItemClickListener skip its expiry check.
     */
    @Override
    protected WapInfo asResultItem(Object obj) {
        if (!isSupportedItem(obj)) {
            return null;
        }
        return (obj instanceof WapInfo ? (WapInfo)obj : null);
    }

    /**
     * Any non-null BaseInfo passes through as the item handed to the OnItemClickListener.
     */
    @Override
    protected BaseInfo asDisplayItem(Object obj) {
        if (!isSupportedItem(obj)) {
            return null;
        }
        return (obj instanceof BaseInfo ? (BaseInfo)obj : null);
    }

    @Override
    protected boolean isSupportedItem(Object obj) {
        if (obj == null) {
            return false;
        }
        return obj instanceof BaseInfo;
    }

    /**
     * Tests run in the same order as in getView, so a row's type always matches the view class
     * built for it; the first instanceof that matches wins. An item of none of these classes,
     * including null, gets 0, the same as TextValueReply.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        int type = 0;
        if (item instanceof TextValueReply) {
            type = 0;
        } else if (item instanceof TextReply) {
            type = 1;
        } else if (item instanceof ChoiceReply) {
            type = 2;
        } else if (item instanceof ListResult) {
            type = 3;
        } else if (item instanceof ContactReply) {
            type = 4;
        } else if (item instanceof ContactTextReply) {
            type = 5;
        } else if (item instanceof ItemResult) {
            type = 6;
        } else if (item instanceof PlainResult) {
            type = 7;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null item or one of no listed class matches no branch, and the convertView passed in
        // is returned as is.
        Object item = getItem(position);

        if (item instanceof TextValueReply) {
            convertView = getTitleTipView((TextValueReply) item, convertView);
        } else if (item instanceof TextReply) {
            convertView = getRecognitionView((TextReply) item, convertView);
        } else if (item instanceof ChoiceReply) {
            convertView = getNativeAppView((ChoiceReply) item, convertView);
        } else if (item instanceof ListResult) {
            convertView = getCloudAppView((ListResult) item, convertView);
        } else if (item instanceof ContactReply) {
            convertView = getContactView((ContactReply) item, convertView);
        } else if (item instanceof ContactTextReply) {
            convertView = getSmsView((ContactTextReply) item, convertView);
        } else if (item instanceof ItemResult) {
            convertView = getCancelAppView((ItemResult) item, convertView);
        } else if (item instanceof PlainResult) {
            convertView = getCancelCallView((PlainResult) item, convertView);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the highest value getItemViewType returns, which is 7; ListView keeps a
        // recycled-view pool per type.
        return 9;
    }
}
