/*
 * Tests the room list in MainActivity's home page, which reads the logged-in user's rooms from a
 * stub server one page at a time. Each test starts with 13 server rooms and the first page loaded.
 * That first page puts three fixed rows ahead of 12 rooms, newest first, so counts are written as
 * 3 + rooms. The tests cover loading the next page by scrolling, logging out and in, a pull-down
 * refresh after the server rooms are gone, and deleting a room from its card.
 */
package com.tortelix.live.recorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.StubServerSupport;
import com.tortelix.live.recorder.biz.api.NodeApiService;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.stub.AppServer;
import com.tortelix.live.recorder.ui.user.LoginActivity;
import com.tortelix.live.recorder.ui.user.UserInfoActivity;
import com.tortelix.live.recorder.widget.PullLoadRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class MyRoomFragmentTest {

    private AppServer server;
    /**
     * The home activity stays open while other activities log the user out and in, so its list
     * shows how it reacts to the shared login state.
     */
    private MainActivity activity;
    /**
     * The RecyclerView inside PullLoadRecyclerView, read for item counts and for visible texts.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = StubServerSupport.startServer();
        StubServerSupport.logIn(server, "13800000003", "Cai", "secret");
        // One more than a page, oldest first: "Room 1" comes on the second page.
        for (int i = 1; i <= 13; i++) {
            // Rooms are added oldest first, all in category "1". "Room 13" is the newest and comes
            // first in the list.
            StubServerSupport.addServerRoom("Room " + i, "1");
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = ((PullLoadRecyclerView) activity.findViewById(R.id.pull_load_recycler_view)).getRecyclerView();
        // The first page is loaded: 3 fixed rows plus 12 rooms gives 15.
        StubServerSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3 + 12);
    }

    @After
    public void tearDown() {
        StubServerSupport.stopServer(server);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Scrolling far past the end triggers the load of the next page.
        list.scrollBy(0, 100000);
        // The second page holds only "Room 1", so the count becomes 16.
        StubServerSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3 + 13);

        // Position 15 is the last row, which is "Room 1".
        list.scrollToPosition(3 + 12);
        // The scrolled-to rows must be laid out and bound before their texts can be read.
        StubServerSupport.relayout(list);
        assertTrue(StubServerSupport.visibleTexts(list).contains("Room 1"));
    }

    @Test
    public void loggingOutAndInAgainShowsTheFirstPageUnderFinished() {
        list.scrollBy(0, 100000);
        StubServerSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3 + 13);
        UserInfoActivity userInfo = Robolectric.setupActivity(UserInfoActivity.class);
        userInfo.findViewById(R.id.bt_login_out).performClick();
        // After logout the list drops to 2 rows.
        StubServerSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_phone)).setText("13800000003");
        ((TextView) login.findViewById(R.id.et_pwd)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        // The wait ends on the first load after login. The exact count is checked separately on
        // the next line.
        StubServerSupport.waitUntil(() -> list.getAdapter().getItemCount() > 2);

        // Only the first page comes back (15 rows, not the 16 shown before logout), so paging
        // restarts after login.
        assertEquals(3 + 12, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        StubServerSupport.relayout(list);
        assertEquals(List.of("Drafts", "New room", "Finished", "Room 13"), StubServerSupport.visibleTexts(list).subList(0, 4));
    }

    @Test
    public void aRefreshAfterTheRoomsWentElsewhereEmptiesFinished() throws Exception {
        // The API is called directly as the logged-in user. The list on screen is not touched
        // until the refresh.
        NodeApiService api = App.apiService(NodeApiService.class);
        // Page 2 is deleted first. If page 1's 12 rooms went first, "Room 1" would move up to page
        // 1 and the later read of page 2 would find nothing to delete.
        for (int page = 2; page >= 1; page--) {
            for (RoomMo room : api.roomListMy(page).execute().body().data.list) {
                api.roomDel(String.valueOf(room.id)).execute();
            }
        }
        // The list still shows the old rooms until this pull-down refresh.
        StubServerSupport.pullDown((PullLoadRecyclerView) activity.findViewById(R.id.pull_load_recycler_view));
        // Only the 3 fixed rows remain, with nothing under Finished.
        StubServerSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void deletingAFinishedRoomRemovesItOnTheServerAndInTheList() throws Exception {
        // Position 3 is the first room after the fixed rows, the newest one, "Room 13".
        View card = list.findViewHolderForAdapterPosition(3).itemView;
        // A long click on the card's image shows its delete control.
        card.findViewById(R.id.auto_image).performLongClick();
        StubServerSupport.relayout(list);
        // The view holder is looked up again after the relayout, because the long click may have
        // rebound the card.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_del).performClick();
        // One room fewer: 3 + 11 = 14 rows.
        StubServerSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3 + 11);

        assertFalse(StubServerSupport.visibleTexts(list).contains("Room 13"));
        // The server agrees and now counts 12 rooms for the user.
        assertEquals(12, App.apiService(NodeApiService.class).roomListMy(1).execute().body().data.count);
    }
}
