/*
 * When the user cancels the checking dialog, interrupts the checker's pending check future if it
 * is still running and clears the reference.
 */
package com.quavador.aicover.upgrade;

import android.content.DialogInterface;

class UpgradeCancelListener implements DialogInterface.OnCancelListener {
	final UpgradeChecker checker;

	UpgradeCancelListener(UpgradeChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (checker.pendingCheck != null
				&& !checker.pendingCheck.isCancelled()
				&& !checker.pendingCheck.isDone()) {
			checker.pendingCheck.cancel(true);
			checker.pendingCheck = null;
		}
	}
}
