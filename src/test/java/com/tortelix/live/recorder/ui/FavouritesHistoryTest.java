/*
 * Tests the Favourites and History tabs of MainActivity against a stub server. logInWithRooms logs
 * in, creates rooms on the server and returns them newest first. Favourites and history are then
 * added or removed through the app's own API client, as if from the player, and openTab or showTab
 * switch to a tab and wait for its list to reach a row count. The tests cover order, pull-down
 * refresh, long-press deletion, paging, reloading on tab switch and on resume, deletion replies
 * that arrive after a recreate, and the empty and logged-out states.
 */
package com.tortelix.live.recorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class FavouritesHistoryTest {

    private AppServer server;
    private Application app;
    private NodeApiService api;
    /**
     * Set by openTab. showTab reads activity, so after a recreate it must be taken from the
     * controller again.
     */
    private ActivityController<MainActivity> controller;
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
            // Every room is created with category 1.
            StubServerSupport.addServerRoom(name, "1");
        }
        // Newest first.
        List<RoomMo> rooms = api.roomListMy(1).execute().body().data.list;
        // Page 2 is appended so a twenty-room account is returned whole; for Verbs, Nouns, Adverbs
        // the list reads Adverbs, Nouns, Verbs.
        rooms.addAll(api.roomListMy(2).execute().body().data.list);
        return rooms;
    }

    /**
     * Opens the home screen on the tab and returns that tab's list once it holds the count.
     */
    private PullLoadRecyclerView openTab(int tabId, int count) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return showTab(tabId, count);
    }

    private PullLoadRecyclerView showTab(int tabId, int count) {
        activity.findViewById(tabId).performClick();
        // Runs the work the tab click queued, so the fragment's view is ready to be read.
        shadowOf(Looper.getMainLooper()).idle();
        // Any tab other than ll_collection is taken as History.
        BaseFragment fragment = tabId == R.id.ll_collection ? activity.myLoveFragment : activity.historyFragment;
        PullLoadRecyclerView pullLoad = (PullLoadRecyclerView) fragment.getView().findViewById(R.id.pull_load_recycler_view);
        waitForRows(pullLoad.getRecyclerView(), count);
        return pullLoad;
    }

    private static void waitForRows(RecyclerView list, int count) {
        StubServerSupport.waitUntil(() -> list.getAdapter().getItemCount() == count);
        // Laying out after the count matches creates view holders for the rows tapped next.
        StubServerSupport.relayout(list);
    }

    private static void deleteRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.auto_image).performLongClick();
        // Waiting for the unchanged count only lays the list out again, so the delete control just
        // shown can be found. The deletion itself is not awaited; callers wait for the new count.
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
        // Each row shows the room name, then the owner name, so two rows give four texts; Nouns,
        // favourited last, comes first.
        assertEquals(List.of("Nouns", "Eve", "Verbs", "Eve"), StubServerSupport.visibleTexts(list));

        api.roomAddFavourite(String.valueOf(rooms.get(0).id)).execute();
        // The favourite added after the tab opened appears only after a pull-down refresh.
        StubServerSupport.pullDown(pullLoad);
        waitForRows(list, 3);
        // Position 1 of Adverbs, Nouns, Verbs is Nouns, leaving Adverbs and Verbs.
        deleteRow(list, 1);
        waitForRows(list, 2);

        assertEquals(List.of("Adverbs", "Eve", "Verbs", "Eve"), StubServerSupport.visibleTexts(list));
        // The deletion reached the server.
        assertEquals(2, api.roomGetFavourite().execute().body().data.list.size());

        // Both dropped in the player, the favourites are gone on return.
        api.roomDelFavourite(String.valueOf(rooms.get(0).id)).execute();
        api.roomDelFavourite(String.valueOf(rooms.get(2).id)).execute();
        // Pausing and resuming makes the tab reload, which shows the removals.
        controller.pause().resume();
        waitForRows(list, 0);
        // The empty message is searched from the root view, outside the list.
        assertTrue(StubServerSupport.visibleTexts(pullLoad.getRootView()).contains(app.getString(R.string.favorites_empty_str)));
    }

    @Test
    public void leavingAndComingBackShowsEachFavouriteOnce() throws Exception {
        List<RoomMo> rooms = logInWithRooms("13800000035", IntStream.rangeClosed(1, 20).mapToObj(i -> "R" + i).toArray(String[]::new));
        // rooms.get(19) is R1, so this favourites R1 to R17, seventeen rows, with R17 added last.
        for (int i = 19; i >= 3; i--) {
            api.roomAddFavourite(String.valueOf(rooms.get(i).id)).execute();
        }
        RecyclerView list = openTab(R.id.ll_collection, 17).getRecyclerView();
        // Each step adds a favourite elsewhere and waits for the list to change.
        api.roomAddFavourite(String.valueOf(rooms.get(2).id)).execute();
        // Scrolling to the end loads more. The list must grow by just the one new favourite, to
        // 18, without repeating rows already shown.
        list.scrollBy(0, 100000);
        StubServerSupport.waitUntil(() -> list.getAdapter().getItemCount() != 17);
        assertEquals(18, list.getAdapter().getItemCount());
        api.roomAddFavourite(String.valueOf(rooms.get(1).id)).execute();
        // Switching away and back reloads the tab, so a second new favourite makes 19.
        showTab(R.id.ll_history, 0);
        activity.findViewById(R.id.ll_collection).performClick();
        StubServerSupport.waitUntil(() -> list.getAdapter().getItemCount() != 18);
        assertEquals(19, list.getAdapter().getItemCount());
        api.roomAddFavourite(String.valueOf(rooms.get(0).id)).execute();
        // Resuming reloads again; 20 rows means none of the earlier rows was repeated.
        controller.pause().resume();
        StubServerSupport.waitUntil(() -> list.getAdapter().getItemCount() != 19);
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void leavingAndComingBackShowsTheFirstPageOfHistory() throws Exception {
        List<RoomMo> rooms = logInWithRooms("13800000036", IntStream.rangeClosed(1, 20).mapToObj(i -> "R" + i).toArray(String[]::new));
        // Records R1 to R19 as watched, with R19 last, so R19 is the newest.
        for (int i = 19; i >= 1; i--) {
            api.roomAddHistory(String.valueOf(rooms.get(i).id)).toBlocking().single();
        }
        // Only 12 of the 19 entries arrive at first; scrolling to the end loads the rest.
        RecyclerView list = openTab(R.id.ll_history, 12).getRecyclerView();
        list.scrollBy(0, 100000);
        waitForRows(list, 19);
        showTab(R.id.ll_collection, 0);
        activity.findViewById(R.id.ll_history).performClick();
        // Coming back to the tab drops the extra rows and shows the first 12 again.
        StubServerSupport.waitUntil(() -> list.getAdapter().getItemCount() != 19);
        assertEquals(12, list.getAdapter().getItemCount());
        // Watched in the player meanwhile, the newest comes first on return.
        api.roomAddHistory(String.valueOf(rooms.get(0).id)).toBlocking().single();
        controller.pause().resume();
        waitForRows(list, 12);
        list.scrollToPosition(0);
        // Each poll lays the list out again. The first visible text is the top row's room name,
        // which must become R20.
        StubServerSupport.waitUntil(() -> {
            StubServerSupport.relayout(list);
            return StubServerSupport.visibleTexts(list).get(0).equals("R20");
        });
    }

    @Test
    public void deletionsAnsweredAfterTheScreenTurnedLeaveTheNewScreenWorking() throws Exception {
        // One room is both a favourite and in the history, so each tab holds one row to delete.
        List<RoomMo> rooms = logInWithRooms("13800000037", "Verbs");
        api.roomAddFavourite(String.valueOf(rooms.get(0).id)).execute();
        api.roomAddHistory(String.valueOf(rooms.get(0).id)).toBlocking().single();
        RecyclerView favourites = openTab(R.id.ll_collection, 1).getRecyclerView();
        // Each reply comes to the tab of the screen before the turn.
        deleteRow(favourites, 0);
        // Recreates before the deletion is answered; the old screen's favourites list still
        // empties when the reply arrives.
        controller.recreate();
        StubServerSupport.waitUntil(() -> favourites.getAdapter().getItemCount() == 0);

        // The recreated activity replaces the old one before showTab is used.
        activity = controller.get();
        RecyclerView history = showTab(R.id.ll_history, 1).getRecyclerView();
        deleteRow(history, 0);
        controller.recreate();
        // Done once the latest dialog has closed; by then the server has no history left.
        StubServerSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, api.roomGetHistory(1).execute().body().data.list.size());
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
        StubServerSupport.pullDown(pullLoad);
        waitForRows(list, 3);
        // Row 0 is the newest, Adverbs, so Nouns and Verbs remain.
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
        // When logged in, the History tab shows no login button.
        assertFalse(activity.historyFragment.getView().findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void loggingOutEmptiesTheHistoryAndOffersToLogIn() throws Exception {
        List<RoomMo> rooms = logInWithRooms("13800000034", "Verbs");
        api.roomAddHistory(String.valueOf(rooms.get(0).id)).toBlocking().single();
        RecyclerView list = openTab(R.id.ll_history, 1).getRecyclerView();
        UserInfoActivity userInfo = Robolectric.setupActivity(UserInfoActivity.class);
        userInfo.findViewById(R.id.bt_login_out).performClick();
        // Logging out finishes UserInfoActivity, and the wait ends there.
        StubServerSupport.waitUntil(userInfo::isFinishing);

        // Away from History and back again.
        activity.findViewById(R.id.ll_collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ll_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back on History, the old rows are gone and the login button is shown.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(activity.historyFragment.getView().findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void loggedOutTheTabsOfferToLogIn() {
        // No one is logged in here, so both tabs show a login button, and tapping it starts
        // LoginActivity.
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
