/*
 * Gates WhiteBoardActivity20.doCapturing behind RECORD_AUDIO, with request code 1 tying the
 * system's answer back to it. doCapturingWithCheck runs the capture at once, shows the activity's
 * rationale, or asks the system. Unlike the main screen's dispatcher, every refusal is reported to
 * the activity, split into an ordinary denial and a never-ask-again case.
 */
package com.tortelix.live.recorder.ui;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class WhiteBoardActivity20PermissionsDispatcher {

	private static final int REQUEST_DOCAPTURING = 1;

	private static final String[] PERMISSION_DOCAPTURING = new String[] {"android.permission.RECORD_AUDIO"};

	private WhiteBoardActivity20PermissionsDispatcher() {
	}

	static void doCapturingWithCheck(WhiteBoardActivity20 target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOCAPTURING)) {
			target.doCapturing();
		} else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOCAPTURING)) {
			target.showRationaleForContact(new DoCapturingPermissionRequest(target));
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_DOCAPTURING, REQUEST_DOCAPTURING);
		}
	}

	static void onRequestPermissionsResult(WhiteBoardActivity20 target, int requestCode, int[] grantResults) {
		switch (requestCode) {

			case REQUEST_DOCAPTURING:
				// With a target SDK below 23 and the permission still missing, grant results are
				// not consulted and the denial is reported directly.
				if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_DOCAPTURING)) {
					target.showPermissionDenied();
				} else if (PermissionUtils.verifyPermissions(grantResults)) {
					target.doCapturing();
				} else {
					// After a refusal the rationale flag is false when the system will no longer
					// ask, which is taken as never-ask-again; when it is true, the refusal counts
					// as an ordinary denial.
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOCAPTURING)) {
						target.showNeverAskAgain();
					} else {
						target.showPermissionDenied();
					}
				}
				break;
			default:
				break;
		}
	}

	private static final class DoCapturingPermissionRequest implements PermissionRequest {

		/**
		 * Held weakly because the rationale dialog can outlive the activity; both callbacks do
		 * nothing once it is gone.
		 */
		private final WeakReference<WhiteBoardActivity20> weakTarget;

		private DoCapturingPermissionRequest(WhiteBoardActivity20 target) {
			this.weakTarget = new WeakReference<WhiteBoardActivity20>(target);
		}

		@Override
		public void proceed() {
			WhiteBoardActivity20 target = weakTarget.get();
			if (target == null) return;
			ActivityCompat.requestPermissions(target, PERMISSION_DOCAPTURING, REQUEST_DOCAPTURING);
		}

		@Override
		public void cancel() {
			// Declining the rationale is reported just like a system denial.
			WhiteBoardActivity20 target = weakTarget.get();
			if (target == null) return;
			target.showPermissionDenied();
		}
	}
}
