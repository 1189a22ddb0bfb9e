/*
 * Shadows RxJava 1's Android version probe so that it returns the version Robolectric emulates.
 */
package com.tortelix.live.recorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import rx.internal.util.PlatformDependent;

/**
 * RxJava 1 reads android.os.Build through the system class loader, where the class cannot
 * initialise under Robolectric, so its observeOn fails. Under this shadow (with the package
 * rx.internal.util instrumented) it reads the Android version the test runs on.
 */
@Implements(PlatformDependent.class)
public class ShadowPlatformDependent {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        // Read inside the sandbox, where Build is shadowed, so the value follows the test's
        // configured SDK.
        return android.os.Build.VERSION.SDK_INT;
    }
}
