/*
 * Makes libGDX's OpenGL ES 2.0 check pass under Robolectric by shadowing AndroidGraphics, so no GL
 * context is ever made.
 */
package com.melravan.wb20;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for libGDX's EGL probe, which needs the EGL JNI library that Robolectric cannot
 * load: answers that OpenGL ES 2.0 is there, so the board's GLSurfaceView can be made. No context
 * or surface is ever created; GLSurfaceView's render thread stays waiting for a surface.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        // Answers true on every call; the host is never checked.
        return true;
    }
}
