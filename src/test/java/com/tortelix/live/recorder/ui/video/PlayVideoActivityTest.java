/*
 * Robolectric tests of the server-video player screen against a stub app server holding one
 * logged-in account and two rooms. `setUp` makes the shared Rx schedulers, server and API client
 * ready in that order. It also sets a `ShadowMediaPlayer` provider that records every data source
 * opened and gives each a one-minute length. `open` fetches a room from the server by name, sets
 * the stored login flag and builds the screen with it. Tests then drive clicks, touches and looper
 * time and check the screen, the recorded sources, toasts, dialogs, the clipboard and the server's
 * own answers through `api`.
 */
package com.tortelix.live.recorder.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.RxTestSchedulers;
import com.tortelix.live.recorder.StubServerSupport;
import com.tortelix.live.recorder.biz.api.NodeApiService;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.stub.AppServer;
import com.tortelix.live.recorder.ui.user.LoginActivity;
import com.tortelix.live.recorder.util.PrefAppStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    /**
     * One minute in milliseconds. The seek test expects half of it (30000 ms) within a twentieth
     * (3000 ms).
     */
    private static final int VIDEO_LENGTH = 60000;

    private AppServer server;
    private NodeApiService api;
    /**
     * Filled in the order the player asks for sources, so index 0 is the first room opened and the
     * last entry is the most recent.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // Called before the server starts or any request is made.
        RxTestSchedulers.runInPlace();
        server = StubServerSupport.startServer();
        // The test's own client, used to read server state directly: rooms, favourite flag and
        // history.
        api = App.apiService(NodeApiService.class);
        // The platform player stands in for decoding: every address the view opens plays a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(VIDEO_LENGTH, 0);
        });
        // Both rooms belong to this account, and the recommendation test expects exactly two rows.
        StubServerSupport.registerAndLogin(server, "13800000001", "Teacher", "secret1");
        StubServerSupport.addServerRoom("Fractions", "2");
        StubServerSupport.addServerRoom("Decimals", "2");
    }

    @After
    public void tearDown() {
        StubServerSupport.stopServer(server);
    }

    /**
     * Each call requests page 1 of the account's rooms again and matches on name; it throws
     * `AssertionError` with the name when none matches.
     */
    private RoomMo room(String name) throws IOException {
        for (RoomMo room : api.roomListMy(1).execute().body().data.list) {
            if (name.equals(room.name)) {
                return room;
            }
        }
        throw new AssertionError(name);
    }

    private PlayVideoActivity open(String name, boolean loggedIn) throws IOException {
        // Only the stored flag changes. The server session stays logged in even when `loggedIn` is
        // false.
        PrefAppStore.setIsLogin(RuntimeEnvironment.getApplication(), loggedIn);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        intent.putExtra("ROOM_DATA", room(name));
        intent.putExtra("is_server", true);
        // After setup, 100 ms of looper time lets the screen act on the intent before the test
        // continues.
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        idle(100);
        return activity;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Down time and event time are the same instant, and y is always the view's vertical middle,
     * so only x carries meaning.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /**
     * Returns the resource id Robolectric recorded for the drawable, so tests compare icons by id.
     */
    private static int imageOf(PlayVideoActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aFinishedRoomPlaysPausesAndSeeks() throws IOException {
        PlayVideoActivity activity = open("Fractions", true);
        assertEquals("Fractions", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The first source opened must be the room's `video_url`.
        assertEquals(DataSource.toDataSource(activity, Uri.parse(room("Fractions").video_url)), played.get(0));
        idle(2000);
        assertTrue(activity.ijkVideo.isPlaying());

        activity.findViewById(R.id.pause).performClick();
        idle(200);
        assertFalse(activity.ijkVideo.isPlaying());
        assertEquals(R.drawable.ic_play_video, imageOf(activity, R.id.pause));

        View seekArea = activity.findViewById(R.id.frame_seek_bar);
        // The x of the progress bar's centre: with a left of 100 and a width of 600 it is 400.
        // Touching there should seek near 30000 ms.
        float middle = activity.findViewById(R.id.mediacontroller_progress).getLeft()
                + activity.findViewById(R.id.mediacontroller_progress).getWidth() / 2f;
        touch(seekArea, MotionEvent.ACTION_DOWN, middle);
        touch(seekArea, MotionEvent.ACTION_UP, middle);
        idle(200);
        assertEquals(VIDEO_LENGTH / 2, activity.ijkVideo.getCurrentPosition(), VIDEO_LENGTH / 20);
    }

    @Test
    public void fullScreenHidesThePanelsAndBackBringsThemBack() throws IOException {
        PlayVideoActivity activity = open("Fractions", true);
        activity.findViewById(R.id.iv_change_screen).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_right).getVisibility());
        assertEquals(R.drawable.ic_warp_screen, imageOf(activity, R.id.iv_change_screen));

        // The first back press only leaves full screen; the second one finishes the screen.
        activity.findViewById(R.id.tv_title_back).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_right).getVisibility());
        assertEquals(R.drawable.ic_match_screen, imageOf(activity, R.id.iv_change_screen));

        activity.findViewById(R.id.tv_title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipingUpRaisesBrightnessOnTheLeftAndVolumeOnTheRight() throws IOException {
        PlayVideoActivity activity = open("Fractions", true);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at 2 so the rise can be measured.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        View video = activity.findViewById(R.id.ijk_video);
        // Two swipes, one at a quarter of the width (brightness) and one at three quarters
        // (volume), each rising from 90% to 40% of the height, half the view.
        for (float x : new float[]{video.getWidth() / 4f, video.getWidth() * 3 / 4f}) {
            long now = SystemClock.uptimeMillis();
            video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, video.getHeight() * 0.9f, 0));
            video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, video.getHeight() * 0.4f, 0));
            video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, video.getHeight() * 0.4f, 0));
        }
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Half the height is expected to add half the maximum: with a maximum of 15 that is 2 + 7
        // = 9.
        assertEquals(2 + max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theFavouriteIsAddedAndRemovedOnTheServer() throws IOException {
        PlayVideoActivity activity = open("Fractions", true);
        String id = String.valueOf(room("Fractions").id);
        TextView label = (TextView) activity.findViewById(R.id.tv_video_love);
        // The favourite button is waited for before its label is read.
        StubServerSupport.waitUntil(() -> activity.findViewById(R.id.ll_love).getVisibility() == View.VISIBLE);
        assertEquals("Favourite", label.getText().toString());

        activity.findViewById(R.id.ll_love).performClick();
        StubServerSupport.waitUntil(() -> "Favourited".equals(label.getText().toString()));
        // The server is asked directly: 1 after adding, 0 after removing.
        assertEquals(1, api.roomIsFavourite(id).execute().body().data);

        idle(10);
        activity.findViewById(R.id.ll_love).performClick();
        StubServerSupport.waitUntil(() -> "Favourite".equals(label.getText().toString()));
        assertEquals(0, api.roomIsFavourite(id).execute().body().data);
    }

    @Test
    public void aFavouriteWhileLoggedOutAsksToLogIn() throws IOException {
        // The server account is logged in, but the stored flag says it is not. Only the stored
        // flag decides whether the dialog appears.
        PlayVideoActivity activity = open("Fractions", false);
        activity.findViewById(R.id.ll_love).performClick();
        idle(10);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(StubServerSupport.visibleTexts(dialog.getWindow().getDecorView()).contains("Please log in first"));
        // The positive button is expected to start `LoginActivity`.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingARoomAddsItToTheHistoryOnTheServer() throws IOException {
        open("Fractions", true);
        // Each check sends a new request. An `IOException` is rethrown as `AssertionError`, so a
        // failed request fails the test instead of counting as false.
        StubServerSupport.waitUntil(() -> {
            try {
                List<RoomMo> history = api.roomGetHistory(1).execute().body().data.list;
                return history.size() == 1 && "Fractions".equals(history.get(0).name);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aTappedRecommendationPlaysInPlace() throws IOException {
        PlayVideoActivity activity = open("Fractions", true);
        StubServerSupport.waitUntil(() -> {
            // Idling inside the condition gives the list main-looper time between checks.
            idle(20);
            return activity.recyclerView.getChildCount() == 2;
        });
        View decimals = activity.recyclerView.getChildAt(0);
        assertEquals("Decimals", ((TextView) decimals.findViewById(R.id.tv_name)).getText().toString());
        // The shown time is expected to be the first 16 characters of `create_time`, the length of
        // the pattern string.
        assertEquals(room("Decimals").create_time.substring(0, "yyyy-MM-dd HH:mm".length()),
                ((TextView) decimals.findViewById(R.id.tv_show_time)).getText().toString());

        decimals.performClick();
        idle(2000);
        assertEquals("Decimals", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The last recorded source must be the tapped room's `video_url`, so the player switched
        // in place.
        assertEquals(DataSource.toDataSource(activity, Uri.parse(room("Decimals").video_url)), played.get(played.size() - 1));
        assertTrue(activity.ijkVideo.isPlaying());
    }

    private PopupWindow openShare(PlayVideoActivity activity) {
        activity.findViewById(R.id.ll_share).performClick();
        // The popup is read from the application's shadow, as the latest one shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    @Config(qualifiers = "zh")
    public void theLinkIsCopied() throws IOException {
        PlayVideoActivity activity = open("Fractions", true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_share).getVisibility());
        PopupWindow popup = openShare(activity);
        popup.getContentView().findViewById(R.id.ll_share_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the room's `video_url`, with the popup dismissed and a toast
        // shown.
        assertEquals(room("Fractions").video_url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(popup.isShowing());
        assertEquals("Link copied", toastText());
    }

    @Test
    @Config(qualifiers = "zh")
    public void aShareReportsWhatThePlatformAppReturned() throws IOException {
        PlayVideoActivity activity = open("Fractions", true);
        openShare(activity).getContentView().findViewById(R.id.ll_share_weixin).performClick();

        // The share is started for a result as `ACTION_SEND` with the URL in its text. A
        // `RESULT_OK` reply with no data is expected to toast "Shared".
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(room("Fractions").video_url));
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, null);
        idle(10);
        assertEquals("Shared", toastText());
    }
}
