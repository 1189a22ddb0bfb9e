/*
 * Tests the popular-courses tab of MainActivity. A category list picks which of the stub server's
 * rooms the room list shows. Setup stores a logged-in user directly in PrefAppStore and adds rooms
 * in two categories. The test then switches between categories and reads the visible room names
 * and authors. The "en" qualifier selects the English category names asserted below.
 */
package com.tortelix.live.recorder.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.StubServerSupport;
import com.tortelix.live.recorder.stub.AppServer;
import com.tortelix.live.recorder.util.PrefAppStore;
import com.tortelix.live.recorder.widget.PullLoadRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w1024dp-h768dp-land")
public class PopularCoursesTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServerSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // The login result is stored directly, so the app starts already logged in without going
        // through LoginActivity.
        PrefAppStore.setUserInfo(app, StubServerSupport.registerAndLogin(server, "13800000041", "Fay", "secret").data);
        // One room in category "1" and two in category "2". "Circles" is added last, so it is the
        // newest.
        StubServerSupport.addServerRoom("Poems", "1");
        StubServerSupport.addServerRoom("Angles", "2");
        StubServerSupport.addServerRoom("Circles", "2");
    }

    @After
    public void tearDown() {
        StubServerSupport.stopServer(server);
    }

    /**
     * Waits for the list to reach the expected count and lays it out, then returns its texts.
     * Every row gives a room name followed by its author.
     */
    private static List<String> shownWhenCount(RecyclerView list, int count) {
        StubServerSupport.waitUntil(() -> list.getAdapter().getItemCount() == count);
        StubServerSupport.relayout(list);
        return StubServerSupport.visibleTexts(list);
    }

    @Test
    public void eachPickedCategoryShowsItsRooms() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click commits a fragment transaction, and idling the main looper runs it so the
        // fragment's views exist.
        activity.findViewById(R.id.ll_popular_courses).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView categories = (RecyclerView) activity.findViewById(R.id.recycler_view_class_type);
        RecyclerView rooms = ((PullLoadRecyclerView) activity.popularCoursesFragment.getView()
                .findViewById(R.id.pull_load_recycler_view)).getRecyclerView();
        // The first category is shown at once.
        assertEquals(List.of("Poems", "Fay"), shownWhenCount(rooms, 1));

        assertEquals(List.of("Chinese", "Maths", "English", "Physics"), shownWhenCount(categories, 4));
        // Position 1, "Maths", shows the category "2" rooms.
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Newest first: "Circles" comes before "Angles", each followed by its author.
        assertEquals(List.of("Circles", "Fay", "Angles", "Fay"), shownWhenCount(rooms, 2));

        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Going back to position 0 replaces the list with the single category "1" room again.
        assertEquals(List.of("Poems", "Fay"), shownWhenCount(rooms, 1));
    }
}
