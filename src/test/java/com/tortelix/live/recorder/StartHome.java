/*
 * Runs the home screen against the local app server with one server room and one draft, then
 * prints it and takes a picture of it. The server starts first, so Env points the API at it before
 * the login and MainActivity. It is stopped in finally even when a step fails. The picture is the
 * decor view at the 1024 x 768 dp landscape size set by the qualifiers.
 */
package com.tortelix.live.recorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tortelix.live.recorder.stub.AppServer;
import com.tortelix.live.recorder.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the app server stand-in, logs a user in through the API,
 * gives them a finished room on the server and a local draft, launches MainActivity, prints the
 * texts the screen shows and writes target/home.png. Surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHome {

    @Test
    public void start() throws Exception {
        AppServer server = StubServerSupport.startServer();
        try {
            StubServerSupport.logInWithARoomAndADraft(server, "13800000000", "Teacher");

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            final View root = activity.getWindow().getDecorView();
            // Fractions is the server room added at login. Its row appears once the list request's
            // callback has run on the main looper.
            StubServerSupport.waitUntil(() -> StubServerSupport.visibleTexts(root).contains("Fractions"));

            System.out.println("Screen texts:");
            for (String text : StubServerSupport.visibleTexts(root)) {
                System.out.println("  " + text);
            }
            try {
                // An ARGB_8888 bitmap at the decor view's laid-out size; drawing into it needs
                // Robolectric's native graphics mode.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File("target/home.png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Screenshot: " + png.getAbsolutePath());
            } catch (Throwable e) {
                System.out.println("No screenshot (native graphics unavailable here): " + e);
            }
        } finally {
            StubServerSupport.stopServer(server);
        }
    }
}
