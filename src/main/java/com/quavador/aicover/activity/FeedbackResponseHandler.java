/*
 * Handles the feedback submission response. Status 2000 reports success and closes the screen. Any
 * other status, or a network failure, reports failure. Each result is passed to the activity's
 * showResult with code 1001, which matches the toast case in FeedbackHandler.
 */
package com.quavador.aicover.activity;

import org.apache.http.Header;

import com.quavador.aicover.R;
import com.quavador.aicover.api.BaseResponse;
import com.quavador.aicover.api.BaseResponseParser;
import com.quavador.util.Logger;

class FeedbackResponseHandler extends BaseResponseParser {

    final FeedbackActivity activity;

    FeedbackResponseHandler(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response) {
        // A null response or one of another type produces no result message at all.
        if (response != null && response instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus() == 2000) {
                activity.showResult(
                        1001,
                        activity.getResources().getString(R.string.feedback_success),
                        R.drawable.success, activity.handler);
                // The activity finishes right after requesting the success message, so the message
                // is requested first.
                activity.finish();
            } else {
                activity.showResult(1001, activity.getResources()
                        .getString(R.string.feedback_fail), R.drawable.fail, activity.handler);
            }
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // The base failure handling runs first. The failure result is then reported, and the
        // response content is logged at error level.
        super.onFailure(error, content);
        activity.showResult(1001, activity.getResources().getString(R.string.feedback_fail),
                R.drawable.fail, activity.handler);
        Logger.error(FeedbackActivity.class.getName(),
                "feedback send on failure -> " + "content : " + content + " . lisi");
    }
}
