package com.tortelix.live.recorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.StubServerSupport;
import com.tortelix.live.recorder.biz.api.NodeApiService;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.stub.AppServer;
import com.tortelix.live.recorder.ui.fragment.BaseFragment;
import com.tortelix.live.recorder.ui.user.LoginActivity;
import com.tortelix.live.recorder.ui.user.UserInfoActivity;
import com.tortelix.live.recorder.widget.PullLoadRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class FavouritesHistoryTest {

    private AppServer server;
    private Application app;
    private NodeApiService api;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServerSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        api = App.apiService(NodeApiService.class);
    }

    @After
    public void tearDown() {
        StubServerSupport.stopServer(server);
    }

    private List<RoomMo> logInWithRooms(String mobile, String... names) throws Exception {
        StubServerSupport.logIn(server, mobile, "Eve", "secret");
        for (String name : names) {
            StubServerSupport.addServerRoom(name, "1");
        }
        // Newest first.
        return api.roomListMy(1).execute().body().data.list;
    }

    /**
     * Opens the home screen on the tab and returns that tab's list once it holds the count.
     */
    private PullLoadRecyclerView openTab(int tabId, int count) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BaseFragment fragment = tabId == R.id.ll_collection ? activity.myLoveFragment : activity.historyFragment;
        PullLoadRecyclerView pullLoad = (PullLoadRecyclerView) fragment.getView().findViewById(R.id.pull_load_recycler_view);
        waitForRows(pullLoad.getRecyclerView(), count);
        return pullLoad;
    }

    private static void waitForRows(RecyclerView list, int count) {
        StubServerSupport.waitUntil(() -> list.getAdapter().getItemCount() == count);
        StubServerSupport.relayout(list);
    }

    /**
     * Pulls the list down far enough to refresh it. View animations do not run here, so the end
     * of the spinner's animation, which starts the refresh, is signalled by hand.
     */
    private static void pullDown(PullLoadRecyclerView pullLoad) throws Exception {
        long time = SystemClock.uptimeMillis();
        pullLoad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            pullLoad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pullLoad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 600, 0));
        // The spinner is the swipe layout's child beside the list.
        ViewGroup swipe = (ViewGroup) pullLoad.getChildAt(0);
        View spinner = swipe.getChildAt(0) == pullLoad.getRecyclerView() ? swipe.getChildAt(1) : swipe.getChildAt(0);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
    }

    private static void deleteRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.auto_image).performLongClick();
        waitForRows(list, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_del).performClick();
    }

    @Test
    public void favouritesAreShownRefreshedAndDeleted() throws Exception {
        List<RoomMo> rooms = logInWithRooms("13800000031", "Verbs", "Nouns", "Adverbs");
        api.roomAddFavourite(String.valueOf(rooms.get(2).id)).execute();
        api.roomAddFavourite(String.valueOf(rooms.get(1).id)).execute();
        PullLoadRecyclerView pullLoad = openTab(R.id.ll_collection, 2);
        RecyclerView list = pullLoad.getRecyclerView();
        assertEquals(List.of("Nouns", "Eve", "Verbs", "Eve"), StubServerSupport.visibleTexts(list));

        api.roomAddFavourite(String.valueOf(rooms.get(0).id)).execute();
        pullDown(pullLoad);
        waitForRows(list, 3);
        deleteRow(list, 1);
        waitForRows(list, 2);

        assertEquals(List.of("Adverbs", "Eve", "Verbs", "Eve"), StubServerSupport.visibleTexts(list));
        assertEquals(2, api.roomGetFavourite().execute().body().data.list.size());
    }

    @Test
    public void historyIsShownRefreshedAndDeleted() throws Exception {
        List<RoomMo> rooms = logInWithRooms("13800000032", "Verbs", "Nouns", "Adverbs");
        api.roomAddHistory(String.valueOf(rooms.get(2).id)).toBlocking().single();
        api.roomAddHistory(String.valueOf(rooms.get(1).id)).toBlocking().single();
        PullLoadRecyclerView pullLoad = openTab(R.id.ll_history, 2);
        RecyclerView list = pullLoad.getRecyclerView();
        assertEquals(List.of("Nouns", "Eve", "Verbs", "Eve"), StubServerSupport.visibleTexts(list));

        api.roomAddHistory(String.valueOf(rooms.get(0).id)).toBlocking().single();
        pullDown(pullLoad);
        waitForRows(list, 3);
        deleteRow(list, 0);
        waitForRows(list, 2);

        assertEquals(List.of("Nouns", "Eve", "Verbs", "Eve"), StubServerSupport.visibleTexts(list));
        assertEquals(2, api.roomGetHistory(1).execute().body().data.list.size());
    }

    @Test
    public void anEmptyHistorySaysSo() throws Exception {
        logInWithRooms("13800000033", "Verbs");
        openTab(R.id.ll_history, 0);
        StubServerSupport.waitUntil(() -> StubServerSupport.visibleTexts(activity.historyFragment.getView())
                .contains(app.getString(R.string.recents_empty_str)));
        assertFalse(activity.historyFragment.getView().findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void loggingOutEmptiesTheHistoryAndOffersToLogIn() throws Exception {
        List<RoomMo> rooms = logInWithRooms("13800000034", "Verbs");
        api.roomAddHistory(String.valueOf(rooms.get(0).id)).toBlocking().single();
        RecyclerView list = openTab(R.id.ll_history, 1).getRecyclerView();
        UserInfoActivity userInfo = Robolectric.setupActivity(UserInfoActivity.class);
        userInfo.findViewById(R.id.bt_login_out).performClick();
        StubServerSupport.waitUntil(userInfo::isFinishing);

        // Away from History and back again.
        activity.findViewById(R.id.ll_collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ll_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(activity.historyFragment.getView().findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void loggedOutTheTabsOfferToLogIn() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ll_collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.myLoveFragment.getView().findViewById(R.id.btn_login).isShown());
        activity.findViewById(R.id.ll_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View login = activity.historyFragment.getView().findViewById(R.id.btn_login);
        assertTrue(login.isShown());

        login.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
