/*
 * Stand-in for the social share and sign-in SDK's entry point (not served on Maven Central): only
 * the members the app calls. Sharing and sign-in start the platform's own app for a result; the
 * activity hands that result back through onActivityResult and the waiting listener hears it:
 * RESULT_OK is success (for sign-in only with the profile the platform app returned as string
 * extras), RESULT_CANCELED is a cancel, anything else, a missing app or an empty profile is an
 * error.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** Request code of a share handed to a platform app. */
    public static final int REQUEST_SHARE = 0x5301;
    /** Request code of a sign-in handed to a platform app. */
    public static final int REQUEST_AUTH = 0x5302;
    /** Action a platform app answers with the signed-in user's profile. */
    public static final String ACTION_AUTH = "com.umeng.socialize.action.GET_PLATFORM_INFO";
    /** The action number reported to UMAuthListener for a profile request. */
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingShare;
    private UMAuthListener pendingAuth;

    /**
     * The context is not used here; the SDK keeps it to set itself up.
     */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** True when the platform's own app is installed on this device. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return activity.getPackageManager().getLaunchIntentForPackage(platform.getPackageName()) != null;
    }

    /** Asks the platform's app for the signed-in user's profile. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        pendingPlatform = platform;
        pendingAuth = listener;
        pendingShare = null;
        listener.onStart(platform);
        Intent intent = new Intent(ACTION_AUTH);
        intent.setPackage(platform.getPackageName());
        try {
            activity.startActivityForResult(intent, REQUEST_AUTH);
        } catch (ActivityNotFoundException e) {
            pendingAuth = null;
            listener.onError(platform, ACTION_GET_PROFILE, e);
        }
    }

    void startShare(Activity activity, Intent intent, SHARE_MEDIA platform, UMShareListener listener) {
        pendingPlatform = platform;
        pendingShare = listener;
        pendingAuth = null;
        listener.onStart(platform);
        try {
            activity.startActivityForResult(intent, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            pendingShare = null;
            listener.onError(platform, e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE && pendingShare != null) {
            UMShareListener listener = pendingShare;
            pendingShare = null;
            if (resultCode == Activity.RESULT_OK) {
                listener.onResult(pendingPlatform);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener.onCancel(pendingPlatform);
            } else {
                listener.onError(pendingPlatform, new Exception("share failed: " + resultCode));
            }
        } else if (requestCode == REQUEST_AUTH && pendingAuth != null) {
            UMAuthListener listener = pendingAuth;
            pendingAuth = null;
            Map<String, String> profile = new HashMap<String, String>();
            Bundle extras = data != null ? data.getExtras() : null;
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value != null) {
                        profile.put(key, value.toString());
                    }
                }
            }
            if (resultCode == Activity.RESULT_OK && !profile.isEmpty()) {
                listener.onComplete(pendingPlatform, ACTION_GET_PROFILE, profile);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener.onCancel(pendingPlatform, ACTION_GET_PROFILE);
            } else {
                listener.onError(pendingPlatform, ACTION_GET_PROFILE, new Exception("no profile: " + resultCode));
            }
        }
    }

    /** Pending requests live in this process-wide object, so nothing goes into the state. */
    public void onSaveInstanceState(Bundle outState) {
    }
}
