/*
 * Handles the city list request for CityActivity. Every callback first dismisses the activity's
 * progress dialog if one exists. A successful response with a city list replaces the adapter on
 * the city list view. A plain failure shows a network error toast, and a JSON failure logs the
 * error body and defers to the parser's base handling.
 */
package com.quavador.aicover.activity;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

import com.quavador.aicover.R;
import com.quavador.aicover.api.CityListResponse;
import com.quavador.aicover.api.CityListResponseParser;
import com.quavador.aicover.model.CityInfo;
import com.quavador.aicover.ui.FaceMessageToast;
import com.quavador.util.Logger;

class CityResponseHandler extends CityListResponseParser {

    final CityActivity activity;

    CityResponseHandler(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, Object response) {
        // The dialog is dismissed before the response is checked, so it closes even when the
        // response is unusable.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        if (response != null && response instanceof CityListResponse) {
            CityListResponse cityListResponse = (CityListResponse) response;
            List<CityInfo> cityInfoList = cityListResponse.getCityList();
            // A null list leaves the current adapter and list untouched.
            if (cityInfoList != null) {
                Logger.debug(CityActivity.cityLogTag, "cityInfoList :" + cityInfoList);
                // A new adapter is built each time, which also discards any filter state from the
                // previous adapter.
                activity.cityAdapter = new CityListAdapter(activity, activity, cityInfoList);
                activity.cityListView.setAdapter(activity.cityAdapter);
            }
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        // The failure is reported with a fixed string and drawable, and the content parameter is
        // not shown.
        FaceMessageToast toast = new FaceMessageToast(activity);
        toast.showResId(activity, R.string.network_error, R.drawable.bugeili, null);
    }

    @Override
    public void onFailure(Throwable error, JSONArray errorResponse) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        // Calls toString on errorResponse, so this path expects a non-null array.
        Logger.debug(CityActivity.cityLogTag, "errorResponse:" + errorResponse.toString());
        super.onFailure(error, errorResponse);
    }
}
