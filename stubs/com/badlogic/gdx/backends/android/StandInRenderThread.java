// Stand-in for GLSurfaceView's render thread where no OpenGL ES context exists (a JVM run): in a
// board's AndroidGraphics it puts StandInGL20 in place of the GL binding, then drives the game as
// the thread would: surfaceCreated and surfaceChanged make the surface (the game's create and
// resize), drawFrame runs the posted runnables, the queued touches and the game's render. The
// game needs libGDX's desktop natives for its textures and batches (x86 only).
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.GLVersion;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class StandInRenderThread {
    private final AndroidGraphics graphics;
    private final GL20 gl = new StandInGL20();
    /**
     * AndroidGraphics sets the viewport through the thread's GL10, which draws nothing here.
     */
    private final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    // Void GL10 calls do nothing, but a GL10 method returning a primitive, such as
                    // glGetError, throws NullPointerException, because a proxy cannot return null
                    // for a primitive.
                    return null;
                }
            });

    public StandInRenderThread(AndroidFragmentApplication application) {
        graphics = (AndroidGraphics) application.getGraphics();
    }

    /**
     * The surface exists: the GL binding, its version and an RGBA8888 buffer with a 16-bit depth
     * take the place of what AndroidGraphics reads from the EGL context.
     */
    public void surfaceCreated() throws ReflectiveOperationException {
        graphics.gl20 = gl;
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        graphics.glVersion = new GLVersion(Application.ApplicationType.Android, gl.glGetString(GL20.GL_VERSION),
                gl.glGetString(GL20.GL_VENDOR), gl.glGetString(GL20.GL_RENDERER));
        Field bufferFormat = AndroidGraphics.class.getDeclaredField("bufferFormat");
        bufferFormat.setAccessible(true);
        bufferFormat.set(graphics, new Graphics.BufferFormat(8, 8, 8, 8, 16, 0, 0, false));
    }

    /**
     * The surface has its size: the first call creates the game, every call resizes it.
     */
    public void surfaceChanged(int width, int height) {
        graphics.onSurfaceChanged(gl10, width, height);
    }

    /**
     * A frame runs only when a caller calls this, where GLSurfaceView's thread repeats onDrawFrame
     * by itself while rendering continuously.
     */
    public void drawFrame() {
        graphics.onDrawFrame(gl10);
    }
}
