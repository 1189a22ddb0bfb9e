/*
 * Stand-in for the social share and sign-in SDK's platform list (not served on Maven Central):
 * the platforms the app names, each with the Android package of its app.
 */
package com.umeng.socialize.bean;

/**
 * Only eight platforms are listed; the SDK's enum has many more.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.qzone"),
    SINA("com.sina.weibo"),
    FACEBOOK("com.facebook.katana"),
    TWITTER("com.twitter.android"),
    GOOGLEPLUS("com.google.android.apps.plus");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    /** The package of the platform's own app, which shares and signs in for this SDK. */
    public String getPackageName() {
        return packageName;
    }
}
