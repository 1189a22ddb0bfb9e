/*
 * Drives the home screen, MainActivity, against a stub server started and stopped around each
 * test, on a landscape tablet-sized screen. The tests cover what the home page shows for a
 * logged-in user, which tab stays shown after the activity is recreated, the back key, and the
 * device id kept in PrefAppStore. Server data and loads run off the main thread, so each check
 * waits with StubServerSupport.waitUntil until the expected text or stored value appears.
 */
package com.tortelix.live.recorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.StubServerSupport;
import com.tortelix.live.recorder.stub.AppServer;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class MainActivityTest {

    /**
     * A fresh stub server for each test, so no rooms or users carry over from one test to the
     * next.
     */
    private AppServer server;
    /**
     * The Robolectric application, used as the Context for PrefAppStore reads and for granting
     * permissions.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, so the home page's first requests reach this
        // server.
        server = StubServerSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StubServerSupport.stopServer(server);
    }

    @Test
    public void homeShowsTheTabsTheLocalDraftsAndTheUsersFinishedRooms() throws Exception {
        // Seeds the server with a logged-in user named "Ben" who has one finished room and one
        // local draft.
        StubServerSupport.logInWithARoomAndADraft(server, "13800000002", "Ben");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The room list loads asynchronously, so the test waits for the finished room's name
        // before it reads any text.
        StubServerSupport.waitUntil(() -> StubServerSupport.visibleTexts(activity.getWindow().getDecorView()).contains("Fractions"));

        // Texts come back in layout order, which lets the index checks below test the order on
        // screen.
        List<String> texts = StubServerSupport.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Ben", "My rooms", "Favourites", "History",
                "Popular courses", "Drafts", "Draft on verbs", "Finished", "Fractions")));
        // Drafts are listed before the Finished header, and the finished room comes after that
        // header.
        assertTrue(texts.indexOf("Draft on verbs") < texts.indexOf("Finished"));
        assertTrue(texts.indexOf("Finished") < texts.indexOf("Fractions"));
        // The Finished card's date line, as the server gave it.
        assertTrue(texts.get(texts.indexOf("Fractions") + 1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // The room categories are stored under the "en" key as a side effect of opening home, and
        // that may finish after the rooms show.
        StubServerSupport.waitUntil(() -> PrefAppStore.getRoomCategory(app, "en") != null);
        // The first stored category is "Chinese", the same first entry that PopularCoursesTest
        // shows.
        assertEquals("Chinese", PrefAppStore.getRoomCategory(app, "en").get(0).name);
    }

    @Test
    public void aTurnedScreenShowsOneTabOverTheOthers() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Clicking ll_collection adds a second fragment's view to frame_content before the
        // activity is recreated.
        controller.get().findViewById(R.id.ll_collection).performClick();
        // The fragment transaction must run before recreate, or the second view would not exist to
        // be restored.
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity activity = controller.get();
        ViewGroup content = activity.findViewById(R.id.frame_content);
        // Both fragment views survive recreation.
        assertEquals(2, content.getChildCount());
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // Exactly one child is visible, and it is myRoomFragment's view. Every other child
            // must be hidden.
            assertEquals(child == activity.myRoomFragment.getView(), child.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same key event is sent twice with no time passing in between, so both presses fall
        // inside any time window the activity checks.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first back press only warns and keeps the activity open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStoredDeviceIdIsKeptAndAMissingOneIsMade() {
        // The permission is granted before either launch, so both launches run with it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        // The first launch finds no stored id and must create one.
        Robolectric.buildActivity(MainActivity.class).setup();
        String made = PrefAppStore.getDeviceUUID(app);
        // The second launch must find the stored id and keep it instead of making a new one.
        Robolectric.buildActivity(MainActivity.class).setup();

        // The stored id is a text holding a "PUID" key. The id itself is the failure message, so a
        // bad value is printed.
        assertTrue(made, made.contains("\"PUID\""));
        assertEquals(made, PrefAppStore.getDeviceUUID(app));
    }
}
