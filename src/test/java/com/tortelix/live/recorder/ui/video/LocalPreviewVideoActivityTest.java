/*
 * Robolectric test of the local preview screen. It registers a 5-second clip with
 * `ShadowMediaPlayer` for a path under the cache directory, opens the screen through its static
 * starter with a landscape room, and advances the main looper by fixed steps. It checks three
 * things: the playing state and requested orientation, that the completion button shows at the end
 * of the clip, and that tapping it plays again from the start. The media info must be registered
 * before the screen opens the same path.
 */
package com.tortelix.live.recorder.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.norletia.sdk.utils.PaperType;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.mo.RoomMo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocalPreviewVideoActivityTest {

    @Test
    public void aLocalRecordingPlaysToTheEndAndOffersAReplay() {
        // The file never has to exist: the shadow player answers for the data source built from
        // exactly this path.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tempVideo/merged.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video.getPath())),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        RoomMo room = new RoomMo();
        room.name = "Draft";
        room.paper_type = PaperType.LANDSCAPE_16_9.value();
        room.local_path = video.getPath();

        // The starter is called on the application, so the started intent is read from the
        // application's shadow.
        LocalPreviewVideoActivity.startLocalPreviewVideoActivity(RuntimeEnvironment.getApplication(), room);
        LocalPreviewVideoActivity activity = Robolectric.buildActivity(LocalPreviewVideoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(activity.ijkVideo.isPlaying());

        // One second in plus five more passes the clip's 5000 ms end, so the completion button
        // must be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_completion).getVisibility());
        activity.findViewById(R.id.iv_completion).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.ijkVideo.isPlaying());
        // About one second in (±100 ms) after the replay tap and one second of looper time, which
        // shows playback restarted from 0.
        assertEquals(1000, activity.ijkVideo.getCurrentPosition(), 100);
    }
}
