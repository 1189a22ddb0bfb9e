/*
 * Shared steps for the Robolectric runs: start and stop the local app server, make a user and
 * content through the app's own API, read and refresh views, and wait on the main looper.
 * startServer must come before any API call, as Env reads the server address from a system
 * property, which stopServer clears. The login and room helpers run synchronous Retrofit calls on
 * the test thread, while screens get their replies as main-looper callbacks, which waitUntil
 * drains.
 */
package com.tortelix.live.recorder;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import com.blankj.utilcode.utils.EncryptUtils;
import com.tortelix.live.recorder.biz.api.NodeApiService;
import com.tortelix.live.recorder.biz.api.resp.LoginResp;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.stub.AppServer;
import com.tortelix.live.recorder.util.Env;
import com.tortelix.live.recorder.util.PrefAppStore;
import com.tortelix.live.recorder.widget.PullLoadRecyclerView;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app server stand-in on a free loopback port for a test, points Env at it, and waits
 * for main-thread callbacks.
 */
public final class StubServerSupport {

    private StubServerSupport() {
    }

    public static AppServer startServer() throws IOException {
        // Port 0 lets the system pick a free port; getAddress reports the port taken.
        AppServer server = AppServer.start(0);
        System.setProperty(Env.LOCAL_SERVER_PROPERTY, server.getAddress());
        return server;
    }

    public static void stopServer(AppServer server) {
        // Cleared before stopping, so later code no longer points at the stopped server.
        System.clearProperty(Env.LOCAL_SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Registers the number with the code the server sent and logs in through the API, as the
     * account screens do (password as lower-case MD5).
     */
    public static LoginResp registerAndLogin(AppServer server, String mobile, String nickname, String password) throws IOException {
        NodeApiService api = App.apiService(NodeApiService.class);
        // Hashed once and sent the same way for both register and login.
        String md5 = EncryptUtils.encryptMD5ToString(password).toLowerCase();
        // The code is requested first, so the server has one to return from getVerifyCode.
        api.sendVerifyCode(mobile).execute();
        api.register(mobile, nickname, md5, server.getVerifyCode(mobile)).execute();
        // execute() runs each call on this thread; the login reply's body is returned as received.
        return api.login(mobile, md5).execute().body();
    }

    /**
     * Creates a finished room for the logged-in user through roomAdd (with a small PNG as its
     * background), as the upload does once the video is stored.
     */
    public static void addServerRoom(String name, String category) throws IOException {
        File image = File.createTempFile("background", ".png");
        // A 30 x 20 RGB image with all pixels black, written to a temp file.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", image);
        HashMap<String, RequestBody> files = new HashMap<>();
        // The filename is folded into the part name, so the multipart part goes out as
        // backgroundImg with that filename.
        files.put("backgroundImg\"; filename=\"" + image.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), image));
        App.apiService(NodeApiService.class)
                .roomAdd("1", name, category, "", Env.getVideoServerPreFix() + "video/1/" + name + ".mp4", files)
                .execute();
    }

    /**
     * Registers and logs the user in, and stores them as the account screens do.
     */
    public static void logIn(AppServer server, String mobile, String nickname, String password) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The user data from the login reply is stored first, then the logged-in flag is set.
        PrefAppStore.setUserInfo(app, registerAndLogin(server, mobile, nickname, password).data);
        PrefAppStore.setIsLogin(app, true);
    }

    /**
     * Logs the user in with the room "Fractions" finished on the
     * server and the local draft "Draft on verbs": what the home screen shows.
     */
    public static void logInWithARoomAndADraft(AppServer server, String mobile, String nickname) throws IOException {
        logIn(server, mobile, nickname, "secret");
        addServerRoom("Fractions", "2");
        RoomMo draft = new RoomMo();
        draft.name = "Draft on verbs";
        draft.roomType = RoomMo.RoomMoType.LOCAL_DATA_UPLOAD;
        // Stamped with the current time; the draft is stored only in preferences, never sent to
        // the server.
        draft.local_time = System.currentTimeMillis();
        PrefAppStore.addRoomCache(RuntimeEnvironment.getApplication(), draft);
    }

    /**
     * The texts of the shown TextViews under the view, in tree order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false for a hidden view or one under a hidden ancestor, so whole hidden
        // subtrees are skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; any TextView subclass counts, buttons and edit fields
        // included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Measures and lays the view out again at its own size, so that changed rows are bound.
     */
    public static void relayout(View view) {
        // EXACTLY at the current size, so the view keeps its bounds while its children are
        // measured and bound again.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /**
     * Pulls the list down far enough to refresh it. View animations do not run here, so the end
     * of the spinner's animation, which starts the refresh, is signalled by hand.
     */
    public static void pullDown(PullLoadRecyclerView pullLoad) throws Exception {
        long time = SystemClock.uptimeMillis();
        pullLoad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // After a down at y 10, twenty moves run from y 30 to 600 in steps of 30, a pull of 590
        // pixels, all with the same event time.
        for (int y = 30; y <= 600; y += 30) {
            pullLoad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pullLoad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 600, 0));
        // The spinner is the swipe layout's child beside the list.
        ViewGroup swipe = (ViewGroup) pullLoad.getChildAt(0);
        // Whichever of the first two children is not the list is taken as the spinner.
        View spinner = swipe.getChildAt(0) == pullLoad.getRecyclerView() ? swipe.getChildAt(1) : swipe.getChildAt(0);
        // onAnimationEnd is protected on View, so it is called by reflection.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
    }

    /**
     * Runs the main looper until the condition holds (network callbacks arrive on it).
     */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is ten seconds away. The condition is checked before each idle, so one that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short real sleep lets network and other threads deliver before the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
