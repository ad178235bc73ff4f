/*
 * Runs UI updates for the feedback screen on the thread of this handler's looper. Each message
 * code selects an action. Codes 1001 and 1002 both show a toast built from msg.obj as the text and
 * msg.arg1 as the image. Code 1003 toggles the edit fields, 1004 closes the progress dialog, and
 * 1005 shows the network error toast. Any other code is ignored.
 */
package com.quavador.aicover.activity;

import android.os.Handler;
import android.os.Message;

import com.quavador.aicover.R;
import com.quavador.aicover.ui.FaceMessageToast;

class FeedbackHandler extends Handler {

    final FeedbackActivity activity;

    FeedbackHandler(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        FaceMessageToast toast;
        switch (msg.what) {
        case 1003:
            // Leaves the contact field editable while locking the content field, which can neither
            // take focus nor be edited.
            activity.contactEdit.setEnabled(true);
            activity.contentEdit.setFocusable(false);
            activity.contentEdit.setEnabled(false);
            break;
        case 1004:
            // Dismisses the dialog only when it exists and is showing.
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            break;
        case 1001:
            toast = new FaceMessageToast(activity);
            // msg.obj must be a String, or the cast fails.
            toast.showMessage(activity, (String) msg.obj, msg.arg1, null);
            break;
        case 1002:
            toast = new FaceMessageToast(activity);
            toast.showMessage(activity, (String) msg.obj, msg.arg1, null);
            break;
        case 1005:
            toast = new FaceMessageToast(activity);
            toast.showResId(activity, R.string.network_error, R.drawable.bugeili, null);
            break;
        }
    }
}
