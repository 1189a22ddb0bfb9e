/*
 * Gates MainActivity.initDeviceUUID behind READ_PHONE_STATE. MainActivity calls
 * initDeviceUUIDWithCheck, which runs the method at once, shows the activity's rationale dialog,
 * or asks the system; the answer returns through onRequestPermissionsResult under request code 0.
 * A refusal leads to no callback on the activity.
 */
package com.tortelix.live.recorder.ui;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {

    private static final int REQUEST_INITDEVICEUUID = 0;

    /**
     * The single permission checked and requested for device ID setup.
     */
    private static final String[] PERMISSION_INITDEVICEUUID = new String[]{Manifest.permission.READ_PHONE_STATE};

    private MainActivityPermissionsDispatcher() {

    }

    static void initDeviceUUIDWithCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITDEVICEUUID)) {
            target.initDeviceUUID();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITDEVICEUUID)) {
            target.showRationaleForContact(new InitDeviceUUIDPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_INITDEVICEUUID, REQUEST_INITDEVICEUUID);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {

            case REQUEST_INITDEVICEUUID:
                // Does nothing when the app targets below API 23 and the permission is still not
                // held; otherwise initDeviceUUID runs only if verifyPermissions accepts all grant
                // results.
                if (!(PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_INITDEVICEUUID)) && PermissionUtils.verifyPermissions(grantResults)) {
                    target.initDeviceUUID();
                }
                break;
            default:
                break;
        }
    }

    private static final class InitDeviceUUIDPermissionRequest implements PermissionRequest {

        /**
         * Held weakly because the rationale dialog can outlive the activity; proceed then returns
         * without requesting.
         */
        private final WeakReference<MainActivity> weakTarget;

        private InitDeviceUUIDPermissionRequest(MainActivity target) {
            this.weakTarget = new WeakReference<MainActivity>(target);
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(
                    target,
                    PERMISSION_INITDEVICEUUID,
                    REQUEST_INITDEVICEUUID
            );
        }

        /**
         * Declining in the rationale dialog ends the flow with no further action.
         */
        @Override
        public void cancel() {
        }
    }

}
