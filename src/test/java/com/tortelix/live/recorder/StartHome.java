package com.tortelix.live.recorder;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tortelix.live.recorder.biz.api.resp.LoginResp;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.stub.AppServer;
import com.tortelix.live.recorder.ui.MainActivity;
import com.tortelix.live.recorder.util.PrefAppStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
            Application app = RuntimeEnvironment.getApplication();
            LoginResp login = StubServerSupport.registerAndLogin(server, "13800000000", "Teacher", "secret");
            PrefAppStore.setUserInfo(app, login.data);
            PrefAppStore.setIsLogin(app, true);
            StubServerSupport.addServerRoom("Fractions", "2");
            RoomMo draft = new RoomMo();
            draft.name = "Draft on verbs";
            draft.roomType = RoomMo.RoomMoType.LOCAL_DATA_UPLOAD;
            draft.local_time = System.currentTimeMillis();
            PrefAppStore.addRoomCache(app, draft);

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            final View root = activity.getWindow().getDecorView();
            StubServerSupport.waitUntil(() -> StubServerSupport.visibleTexts(root).contains("Fractions"));

            System.out.println("Screen texts:");
            for (String text : StubServerSupport.visibleTexts(root)) {
                System.out.println("  " + text);
            }
            try {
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
