/*
 * Robolectric tests that drive the account screens (register, log in, reset password, log out,
 * edit profile, about) against a stub app server started fresh for each test. Each test types into
 * views with `type`, presses buttons with `click`, then waits for the server replies. It then
 * checks what `PrefAppStore` saved, what the screens show and how many login or logout events the
 * bus delivered. `setUp` must run first: it starts the server and registers the `Events` counter
 * on `RxBus`. `tearDown` unregisters the counter before stopping the server, so one test's events
 * are never counted in another.
 */
package com.tortelix.live.recorder.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.StubServerSupport;
import com.tortelix.live.recorder.biz.api.resp.LoginResp;
import com.tortelix.live.recorder.biz.exception.ExceptionProcessor;
import com.tortelix.live.recorder.biz.exception.ResultException;
import com.tortelix.live.recorder.event.BaseEvent;
import com.tortelix.live.recorder.stub.AppServer;
import com.tortelix.live.recorder.ui.MainActivity;
import com.tortelix.live.recorder.ui.crop.CropImageActivity;
import com.tortelix.live.recorder.util.PrefAppStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The single phone number every test uses. `typeSentCode` and `registered` both key on it, and
     * the tests expect the remembered password to be stored under it as the custom key.
     */
    private static final String MOBILE = "13800000021";

    /**
     * Replaced in each `setUp` and stopped in `tearDown`. `typeSentCode` also asks it for the
     * verification code it issued for `MOBILE`.
     */
    private AppServer server;
    private Application app;
    /**
     * JUnit 4 builds a new test instance for every test method, so both counters start at zero in
     * each test.
     */
    private final Events events = new Events();

    /** Hears the events the home screen listens on. */
    public static class Events {
        /**
         * Tests wait for this to equal exactly 1, so each test expects a single login post.
         */
        int logins;
        int logouts;

        /**
         * Delivery is requested on the main thread, so the count moves only as the main looper
         * runs its tasks.
         */
        @Subscribe(tags = {@Tag("LOGIN_EVENT")}, thread = EventThread.MAIN_THREAD)
        public void login(BaseEvent event) {
            // Counts only; the event's contents are never read.
            logins++;
        }

        @Subscribe(tags = {@Tag("LOGIN_OUT_EVENT")}, thread = EventThread.MAIN_THREAD)
        public void logout(BaseEvent event) {
            // `logsOutFromTheUserInfoScreen` waits on this reaching 1 before checking the cleared
            // preferences.
            logouts++;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The server has to be up before any activity is built, because screens created in the
        // tests send requests as soon as they are used.
        server = StubServerSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // Registered before any test body runs, so a login posted during screen setup is still
        // counted.
        RxBus.get().register(events);
    }

    @After
    public void tearDown() {
        // Unregistered first, so no event posted while the server shuts down reaches a counter
        // whose test has already finished.
        RxBus.get().unregister(events);
        StubServerSupport.stopServer(server);
    }

    /**
     * Sets the text directly with `setText`, with no key events; text watchers on the field still
     * fire as they would for typing.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Fails the test when the view is disabled, instead of clicking a button the user could not
     * press.
     */
    private static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).isEnabled());
        activity.findViewById(id).performClick();
    }

    /**
     * When Glide cross-fades, the view holds a `TransitionDrawable` whose layer at index 1 is the
     * new image, so that layer is checked instead. A null drawable, a placeholder or a non-Glide
     * drawable all give false.
     */
    private static boolean showsALoadedImage(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return drawable instanceof GlideDrawable;
    }

    /** Sends a code from the screen and types the one the server sent. */
    private void typeSentCode(Activity activity) {
        // Typed before the send button is pressed, since the screen sends the code to the number
        // in this field.
        type(activity, R.id.et_mobile_no, MOBILE);
        click(activity, R.id.tv_send_code);
        // The send button turning disabled is the sign the request was handled. The code is read
        // only after this, so it is the one issued by this click.
        StubServerSupport.waitUntil(() -> !activity.findViewById(R.id.tv_send_code).isEnabled());
        type(activity, R.id.et_verify_code, server.getVerifyCode(MOBILE));
    }

    private LoginResp registered() throws Exception {
        // The fixed password `secret1` is what the login tests type and what the reset test
        // replaces.
        return StubServerSupport.registerAndLogin(server, MOBILE, "Ann", "secret1");
    }

    @Test
    public void registersWithACodeAndIsLoggedIn() {
        // Built with no prior account, so the registration itself creates the user on the server.
        RegActivity activity = Robolectric.setupActivity(RegActivity.class);
        typeSentCode(activity);
        type(activity, R.id.et_password, "secret1");
        type(activity, R.id.et_nick_name, "Ann");
        click(activity, R.id.bt_reg);

        // The screen stays until the login that follows the registration has closed its progress
        // dialog: the replies are run one at a time.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop stops the moment `isFinishing` turns true and leaves later queued tasks unrun.
        // The dialog check below therefore sees the state at the instant the screen closed.
        StubServerSupport.waitUntil(() -> {
            while (!looper.isIdle() && !activity.isFinishing()) looper.runOneTask();
            return activity.isFinishing();
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The login event is waited for separately, because it may arrive after the screen has
        // already finished.
        StubServerSupport.waitUntil(() -> events.logins == 1);
        assertEquals("Ann", PrefAppStore.getUserInfo(app).nickname);
        // The app token kept on its own must match the token inside the stored user info.
        assertEquals(PrefAppStore.getUserInfo(app).token, PrefAppStore.getAppToken(app));
        // The registered password is remembered under the phone number as its key.
        assertEquals("secret1", PrefAppStore.getCustomKeyValue(app, MOBILE));
    }

    @Test
    public void logsInWithPhoneAndPasswordAndRemembersThem() throws Exception {
        // The account must exist on the server before the login screen is opened.
        registered();
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity, R.id.et_phone, MOBILE);
        type(activity, R.id.et_pwd, "secret1");
        // Turns on remembering, which is what the second `LoginActivity` below relies on to
        // prefill both fields.
        click(activity, R.id.tv_remember_password);
        click(activity, R.id.btn_login);

        StubServerSupport.waitUntil(() -> events.logins == 1);
        assertTrue(activity.isFinishing());
        assertEquals("Ann", PrefAppStore.getUserInfo(app).nickname);
        // A fresh screen built after the login; it must show the phone number and password
        // remembered by the first one.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(MOBILE, ((TextView) again.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("secret1", ((TextView) again.findViewById(R.id.et_pwd)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        registered();
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity, R.id.et_phone, MOBILE);
        type(activity, R.id.et_pwd, "wrong-1");
        click(activity, R.id.btn_login);

        // Waits for any toast at all, then reads the `message` view of the toast's custom layout.
        StubServerSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        // The server's rejection is expected to surface as the `login_failed_code_str` text, with
        // no login stored and the screen left open.
        assertEquals(app.getString(R.string.login_failed_code_str), message.getText().toString());
        assertFalse(PrefAppStore.isLogin(app));
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void resetsThePasswordAndLogsInWithTheNewOneAndMyRoomsShowsTheirRooms() throws Exception {
        registered();
        // Gives the registered account one room, which the home screen must list once the reset's
        // login completes.
        StubServerSupport.addServerRoom("Fractions", "2");
        // Home is created before the reset screen so it is alive to react to the login. The wait
        // below looks for the room name among its visible texts.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ForgetAndModifyPwdActivity activity = Robolectric.setupActivity(ForgetAndModifyPwdActivity.class);
        typeSentCode(activity);
        type(activity, R.id.et_password, "better2");
        click(activity, R.id.bt_reg);

        StubServerSupport.waitUntil(() -> StubServerSupport.visibleTexts(home.getWindow().getDecorView()).contains("Fractions"));
        assertTrue(PrefAppStore.isLogin(app));
        assertTrue(activity.isFinishing());
        // The remembered password is replaced by the new one.
        assertEquals("better2", PrefAppStore.getCustomKeyValue(app, MOBILE));
    }

    @Test
    public void logsInThroughTheSignInStandInAndTheHomeHeaderHearsIt() {
        // Home is built while logged out, so tapping the user icon starts `LoginActivity`. The
        // started intent is then used to build that screen.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.iv_user_icon);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // This button starts an activity for a result. The test answers it with `RESULT_OK` and a
        // profile intent holding the extras `id`, `first_name`, an empty `profilePictureUri` and
        // `accessToken`.
        click(activity, R.id.btn_login_facebook);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent profile = new Intent().putExtra("id", "fb-7").putExtra("first_name", "Fay")
                .putExtra("profilePictureUri", "").putExtra("accessToken", "token-7");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, profile);

        TextView name = home.findViewById(R.id.tv_name);
        // The header's name comes from `first_name` in that reply. Seeing it shows home heard the
        // login without being recreated.
        StubServerSupport.waitUntil(() -> name.getText().toString().equals("Fay"));
        assertTrue(activity.isFinishing());
        assertTrue(PrefAppStore.isLogin(app));
    }

    @Test
    public void logsOutFromTheUserInfoScreen() throws Exception {
        // Logged in before the screen opens, so it fills the nickname field from the stored user
        // info.
        StubServerSupport.logIn(server, MOBILE, "Ann", "secret1");
        UserInfoActivity activity = Robolectric.setupActivity(UserInfoActivity.class);
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.et_nick_name)).getText().toString());
        click(activity, R.id.bt_login_out);

        StubServerSupport.waitUntil(() -> events.logouts == 1);
        assertTrue(activity.isFinishing());
        assertFalse(PrefAppStore.isLogin(app));
        // A logout clears the user info to null and the token to an empty string, not null.
        assertNull(PrefAppStore.getUserInfo(app));
        assertEquals("", PrefAppStore.getAppToken(app));
    }

    @Test
    public void changesTheAvatarAndTheNicknameSeenOnTheHomeHeader() throws Exception {
        StubServerSupport.logIn(server, MOBILE, "Ann", "secret1");
        // The controller is kept so home can be paused and resumed at the end of the test.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        click(home.get(), R.id.iv_user_icon);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        // Tapping the avatar starts the crop screen for a result. The crop screen is then built
        // from that same intent.
        click(activity, R.id.civ_user_icon);
        Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // The crop screen opens a dialog right away. Its gallery row starts a picker for a result,
        // which the test answers with a file URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_open_gallery).performClick();
        File photo = File.createTempFile("photo", ".png");
        // Writes a real 80×60 PNG, so the crop screen has a decodable image to work on.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        StubServerSupport.waitUntil(crop::isFinishing);
        // The crop's own result code is passed back with no data. The user info screen is expected
        // to take the image from somewhere other than the reply intent.
        shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), null);
        // A non-empty `avatar_url` in the stored user info marks the upload as done.
        StubServerSupport.waitUntil(() -> PrefAppStore.getUserInfo(app).avatar_url.length() > 0);
        type(activity, R.id.et_nick_name, "Bea");
        click(activity, R.id.tv_save);
        StubServerSupport.waitUntil(activity::isFinishing);

        // The header is checked only after a pause and resume. The assertion expects resuming to
        // show the saved nickname, and the wait after it expects a loaded Glide image.
        home.pause().resume();
        assertEquals("Bea", ((TextView) home.get().findViewById(R.id.tv_name)).getText().toString());
        ImageView header = home.get().findViewById(R.id.iv_user_icon);
        StubServerSupport.waitUntil(() -> showsALoadedImage(header));
    }

    @Test
    public void loggedInOnAnotherDeviceAsksToLogInAgain() throws Exception {
        StubServerSupport.logIn(server, MOBILE, "Ann", "secret1");
        UserInfoActivity activity = Robolectric.setupActivity(UserInfoActivity.class);
        // The test expects this result code to bring up an `AlertDialog` whose positive button
        // clears the login and opens `LoginActivity`.
        ExceptionProcessor.showExceptionToast(activity, new ResultException(10403, "other device"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks posted by the button, so the logout and the activity start happen before
        // the assertions.
        ShadowLooper.idleMainLooper();

        assertFalse(PrefAppStore.isLogin(app));
        assertNull(PrefAppStore.getUserInfo(app));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        // The expected text is the `version_name` string formatted with `1.0`.
        assertEquals(app.getString(R.string.version_name, "1.0"),
                ((TextView) activity.findViewById(R.id.tv_version_name)).getText().toString());
        click(activity, R.id.tv_about);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the end of the URL is checked, so the host may vary.
        assertTrue(view.getData().toString().endsWith("/agreement.html"));
    }
}
