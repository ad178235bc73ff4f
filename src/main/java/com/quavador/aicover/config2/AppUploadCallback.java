/*
 * Handles the server reply to the installed-app upload sent by AppUploader.uploadApps. A reply
 * with status 2000 and a non-empty alias list goes to AppUploader.applyAppAliases; any other reply
 * is only logged.
 */
package com.quavador.aicover.config2;

import android.content.Context;

import com.quavador.aicover.api.AppListAliasParser;
import com.quavador.aicover.api.AppListAliasResponse;
import com.quavador.util.Logger;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * app别名回复(AppListAliasResponse)的回调,处理上传APP安装列表后的返回
 * 发起app请求见{@link AppUploader#uploadApps}
 */
final class AppUploadCallback extends AppListAliasParser {
	final Context context;

	AppUploadCallback(Context context) {
		this.context = context;
	}

	@Override
	public void handleSuccess(int statusCode, Header[] headers, Object baseObj) {
        // Null or an object of another type is ignored without logging.
        if(baseObj == null || !(baseObj instanceof AppListAliasResponse)){
            return ;
        }
        AppListAliasResponse response = (AppListAliasResponse) baseObj;
        if(response.getStatus()!= 2000){
            Logger.warn(AppUploader.TAG, "uploadApps success with status="+response.getStatus());
        }else if(response.getAliasList() == null || response.getAliasList().size() == 0){
            Logger.warn(AppUploader.TAG, "uploadApps success with app alias empty");
        }else{
            AppUploader.applyAppAliases(context, response.getAliasList());
        }
	}

	@Override
	public void handleFailure(Throwable throwable, JSONArray response) {
		// Failure only falls back to the parser's default handling, and nothing is retried.
		super.handleFailure(throwable, response);
	}

};
