package com.tortelix.live.recorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.melravan.service.Recorder;
import com.melravan.wb20.ShadowAndroidGraphics;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.ui.video.LocalPreviewVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class WhiteBoardFinishPreviewTest {

    /**
     * The recording left two segments. The board's render thread does not run here, so the test
     * makes its last step of finishing: telling the activity that the board's picture is saved.
     */
    @Test
    public void finishingARecordingOpensThePreviewOfTheDraftsMergedVideo() throws Exception {
        GdxNativesLoader.disableNativesLoading = true;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RoomMo room = new RoomMo();
        room.local_time = 3000;
        room.paper_type = 2;
        WhiteBoardActivity20 activity = Robolectric.buildActivity(WhiteBoardActivity20.class,
                new Intent().putExtra("room_data", room)).setup().get();
        String tempDir = Recorder.getsaveDirectory("tempVideo", true);
        for (String name : new String[] {"0.mp4", "1.mp4"}) {
            try (InputStream in = getClass().getResourceAsStream("/segments/" + name)) {
                Files.copy(in, new File(tempDir + name).toPath());
            }
        }

        activity.onScreenShot(Recorder.getsaveDirectory("room_3000", false) + "thumb.jpg");
        Intent preview = null;
        for (int i = 0; i < 200 && preview == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            preview = shadowOf(activity).getNextStartedActivity();
        }

        assertNotNull(preview);
        assertEquals(LocalPreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        RoomMo draft = preview.getParcelableExtra("ROOM_DATA");
        Movie video = MovieCreator.build(draft.local_path);
        for (Track track : video.getTracks()) {
            // Each segment holds 5 frames and 9 AAC frames (1 s).
            assertEquals(track.getHandler(), track.getHandler().equals("vide") ? 10 : 18, track.getSamples().size());
        }
        assertEquals(2, video.getTracks().size());
        Robolectric.buildActivity(LocalPreviewVideoActivity.class, preview).setup();
    }
}
