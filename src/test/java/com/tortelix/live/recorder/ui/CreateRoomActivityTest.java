/*
 * Tests room creation on a large landscape screen against a stub server, with a user registered,
 * logged in and stored in preferences by setUp. The main test goes from the new-room tile in My
 * Rooms into CreateRoomActivity, fills every field and saves. It then hands the result back to
 * MainActivity by hand and checks that the room is cached as a local draft and that the whiteboard
 * starts. Taps go through click(), which idles the main looper between them. The second test
 * checks that saving with an empty name is refused.
 */
package com.tortelix.live.recorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norletia.sdk.utils.PaperType;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.StubServerSupport;
import com.tortelix.live.recorder.mo.RoomMo;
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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class CreateRoomActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServerSupport.startServer();
        // Storing the returned user data is what makes the default room name use this user's name.
        PrefAppStore.setUserInfo(RuntimeEnvironment.getApplication(),
                StubServerSupport.registerAndLogin(server, "13800000011", "Ann", "secret").data);
    }

    @After
    public void tearDown() {
        StubServerSupport.stopServer(server);
    }

    @Test
    public void aRoomCreatedFromMyRoomsIsKeptAsADraftAndOpensTheWhiteboard() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView myRooms = ((PullLoadRecyclerView) home.myRoomFragment.getView()
                .findViewById(R.id.pull_load_recycler_view)).getRecyclerView();
        // Measuring and laying out the list by hand creates its view holders; without it,
        // findViewHolderForAdapterPosition returns null.
        myRooms.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        myRooms.layout(0, 0, 800, 800);
        // The new-room tile follows the Drafts header.
        myRooms.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The request is kept so its result can be handed back to the same activity at the end.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        CreateRoomActivity activity = Robolectric.buildActivity(CreateRoomActivity.class, request).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.et_room_name);
        // Today's date as yyyyMMdd, which together with the user's name forms the expected default
        // name.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        assertEquals(activity.getString(R.string.default_room_name, "Ann", today), name.getText().toString());
        // Non-ASCII characters count twice: 20 of them are cut to 15.
        name.setText("数学数学数学数学数学数学数学数学数学数学");
        assertEquals(15, name.getText().length());
        name.setText("Fractions");
        ((EditText) activity.findViewById(R.id.et_room_detail)).setText("Halves and thirds");

        click(activity, R.id.rl_room_type);
        final RecyclerView categories = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Categories load from the server, so the list is polled until all four arrive. Only then
        // is it laid out and its second item, Maths, picked.
        StubServerSupport.waitUntil(() -> categories.getAdapter().getItemCount() == 4);
        categories.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        categories.layout(0, 0, 800, 800);
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_content).getVisibility());
        assertEquals("Maths", ((TextView) activity.findViewById(R.id.tv_room_type_data)).getText().toString());

        click(activity, R.id.rl_paper_type);
        click(activity, R.id.paper_16_9_p);
        assertEquals("16:9 portrait", ((TextView) activity.findViewById(R.id.tv_paper_data)).getText().toString());
        // Saving sets RESULT_OK with the new room as a parcelable extra, and finishes the
        // activity.
        click(activity, R.id.tv_save);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        RoomMo room = shadowOf(activity).getResultIntent().getParcelableExtra(CreateRoomActivity.INTENT_ROOM_DATA_MO);
        assertEquals("Fractions", room.name);
        assertEquals("Halves and thirds", room.description);
        // The category is stored as the picked item's id, 2, not as its label.
        assertEquals("2", room.category);
        assertEquals(PaperType.PORTRAIT_16_9.value(), room.paper_type);
        // LOCAL_DATA_UPLOAD marks the room as a draft kept on the device, the same type the Drafts
        // tests give their draft.
        assertEquals(RoomMo.RoomMoType.LOCAL_DATA_UPLOAD, room.roomType);

        // Robolectric does not deliver results between activities by itself, so the result is
        // handed to MainActivity here. MainActivity then puts the room first in the cached list
        // and starts the whiteboard.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals("Fractions", PrefAppStore.getAllRoomCacheList(RuntimeEnvironment.getApplication()).get(0).name);
        assertEquals(WhiteBoardActivity20.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Taps a view; idling lets ButterKnife's click debounce enable clicks again.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anEmptyNameIsRefused() {
        // Started with no intent; the name is cleared before saving.
        CreateRoomActivity activity = Robolectric.buildActivity(CreateRoomActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_room_name)).setText("");
        click(activity, R.id.tv_save);

        // A refused save keeps the activity open and gives the reason in a toast.
        assertFalse(activity.isFinishing());
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(activity.getString(R.string.room_name_empty), message.getText().toString());
    }
}
