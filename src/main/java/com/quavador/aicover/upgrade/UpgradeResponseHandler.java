/*
 * Receives the version request result for an UpgradeChecker: it dismisses the checker's dialog and
 * treats a VersionUpdateResponse with non-null upgrade info as a new version. The info is stored
 * in updateInfo and routed by the interactive flag to the tip activity, a notification, or an
 * up-to-date toast. A failure shows the error message as a toast.
 */
package com.quavador.aicover.upgrade;

import android.widget.Toast;

import com.quavador.aicover.R;
import com.quavador.aicover.api.VersionUpdateParser;
import com.quavador.aicover.api.VersionUpdateResponse;
import com.quavador.util.Logger;

import org.apache.http.Header;
import org.json.JSONArray;

class UpgradeResponseHandler extends VersionUpdateParser {
	final UpgradeChecker checker;

	UpgradeResponseHandler(UpgradeChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, Object response) {
		if (checker.progressDialog != null) {
			checker.progressDialog.dismiss();
		}

		boolean noNew = true;
		// Any other response type leaves updateInfo unchanged but still counts as no new version.
		if (response != null && response instanceof VersionUpdateResponse) {
			VersionUpdateResponse updateResponse = (VersionUpdateResponse) response;
			checker.updateInfo = updateResponse.getUpgradeInfo();
			if (checker.updateInfo != null) {
				noNew = false;
			}
		}
		if (noNew) {
			if (checker.interactive) {
				Toast.makeText(
						checker.context,
						checker.context.getString(R.string.already_new_version),
						Toast.LENGTH_LONG).show();
			}
		} else {
			if (checker.interactive) {
				checker.openUpgradeTip();
			} else {
				checker.showUpgradeNotification();
			}
		}
	}

	@Override
	public void onFailure(Throwable error, JSONArray errorResponse) {
		super.onFailure(error, errorResponse);
		if (checker.progressDialog != null) {
			checker.progressDialog.dismiss();
		}
		Toast.makeText(checker.context, error.getMessage(), Toast.LENGTH_SHORT)
				.show();
		Logger.log("RESPONSE",
				"uploadContacts FAILURE" + errorResponse.toString());
	}
}
