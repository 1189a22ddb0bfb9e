/*
 * Stand-in for the social share SDK's share request (not served on Maven Central): hands the text
 * and video to the platform's own app with the standard send intent, and reports the result that
 * app returns (see UMShareAPI.onActivityResult).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMVideo;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private UMVideo video;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        this.video = video;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(platform.getPackageName());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Only the video's title goes along, as the subject; unlike the SDK, which shares the
        // video itself, its address, thumbnail and description are dropped.
        intent.putExtra(Intent.EXTRA_SUBJECT, video.getTitle());
        UMShareAPI.get(activity).startShare(activity, intent, platform, callback);
    }
}
