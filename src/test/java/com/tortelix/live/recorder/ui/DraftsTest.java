/*
 * Tests draft rooms in the My Rooms tab against a stub server. setUp logs in, writes a short video
 * file and a 30×20 PNG to temp files, and stores one local draft pointing at both. showMyRooms
 * then opens MainActivity and waits for four rows, which puts the draft at position 2. The tests
 * upload the draft, including across a recreate of the screen, and check the server's copy, the
 * emptied draft cache and the removed video; another test deletes the draft with a long press.
 */
package com.tortelix.live.recorder.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;

import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.ShadowPlatformDependent;
import com.tortelix.live.recorder.StubServerSupport;
import com.tortelix.live.recorder.biz.api.NodeApiService;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land", shadows = ShadowPlatformDependent.class, instrumentedPackages = "rx.internal.util")
public class DraftsTest {

    private AppServer server;
    private Application app;
    private File video;
    private File thumbnail;
    /**
     * Kept so a test can recreate the same screen after starting an upload.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        server = StubServerSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        StubServerSupport.logIn(server, "13800000021", "Dan", "secret");
        video = File.createTempFile("lesson", ".mp4");
        // These exact bytes are compared with what the server returns after the upload.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        thumbnail = File.createTempFile("lesson", ".png");
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", thumbnail);
        RoomMo draft = new RoomMo();
        draft.name = "Fractions";
        draft.category = "2";
        draft.description = "Halves";
        draft.paper_type = 1;
        draft.roomType = RoomMo.RoomMoType.LOCAL_DATA_UPLOAD;
        draft.local_time = System.currentTimeMillis();
        draft.local_path = video.getAbsolutePath();
        draft.background_img_url = thumbnail.getAbsolutePath();
        // Saved on the device only; the upload is what puts it on the server.
        PrefAppStore.addRoomCache(app, draft);
    }

    @After
    public void tearDown() {
        StubServerSupport.stopServer(server);
    }

    private RecyclerView showMyRooms() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = ((PullLoadRecyclerView) home.get().myRoomFragment.getView()
                .findViewById(R.id.pull_load_recycler_view)).getRecyclerView();
        // Drafts header, the new-room tile, the draft, Finished header.
        StubServerSupport.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // Lays the list out again so view holders exist for the positions the tests tap.
        StubServerSupport.relayout(list);
        return list;
    }

    @Test
    public void anUploadedDraftMovesToFinishedWithItsVideoAndThumbnail() throws Exception {
        // Read up front because the video file is deleted once the upload finishes.
        byte[] videoBytes = Files.readAllBytes(video.toPath());
        byte[] thumbnailBytes = Files.readAllBytes(thumbnail.toPath());
        RecyclerView list = showMyRooms();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_upload).performClick();
        StubServerSupport.waitUntil(() -> {
            // Each poll lays the list out again so the texts follow adapter changes. The wait ends
            // when Fractions is listed after the Finished header, which never holds while it still
            // sits among the drafts above that header.
            StubServerSupport.relayout(list);
            List<String> texts = StubServerSupport.visibleTexts(list);
            return texts.indexOf("Fractions") > texts.indexOf(app.getString(R.string.finished_str));
        });

        // Asks the server directly; the uploaded room is first on page 1 of the user's rooms.
        RoomMo room = App.apiService(NodeApiService.class).roomListMy(1).execute().body().data.list.get(0);
        assertEquals("Fractions", room.name);
        assertEquals("2", room.category);
        assertArrayEquals(videoBytes, read(room.video_url));
        assertArrayEquals(thumbnailBytes, read(room.background_img_url));
        assertTrue(PrefAppStore.getAllRoomCacheList(app).isEmpty());
        StubServerSupport.waitUntil(() -> !video.exists());
    }

    @Test
    public void anUploadGoesOnWhileTheScreenTurns() throws Exception {
        RecyclerView list = showMyRooms();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_upload).performClick();
        // Recreating right after the tap checks that the upload outlives the activity that started
        // it.
        home.recreate();

        StubServerSupport.waitUntil(() -> PrefAppStore.getAllRoomCacheList(app).isEmpty());
        assertEquals("Fractions", App.apiService(NodeApiService.class).roomListMy(1).execute().body().data.list.get(0).name);
    }

    @Test
    public void aLongPressedDraftIsDeletedFromTheDevice() {
        RecyclerView list = showMyRooms();
        // A long press shows tv_del on that row, and the relayout makes it reachable before the
        // tap.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.auto_image).performLongClick();
        StubServerSupport.relayout(list);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_del).performClick();
        StubServerSupport.relayout(list);

        // What is left is both headers and the new-room tile.
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(StubServerSupport.visibleTexts(list).contains("Fractions"));
        assertTrue(PrefAppStore.getAllRoomCacheList(app).isEmpty());
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Fetches the URL's whole body, used to compare the server's files with the originals.
            return in.readAllBytes();
        }
    }
}
