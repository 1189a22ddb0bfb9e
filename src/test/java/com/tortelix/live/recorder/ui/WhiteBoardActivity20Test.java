package com.tortelix.live.recorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.melravan.wb20.DrawFragment2;
import com.melravan.wb20.ShadowAndroidGraphics;
import com.melravan.wb20.service.WBWritingFileService20;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.mo.RoomMo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class WhiteBoardActivity20Test {

    @Before
    public void setUp() {
        GdxNativesLoader.disableNativesLoading = true;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private ActivityController<WhiteBoardActivity20> open(RoomMo room) {
        Intent intent = new Intent().putExtra("room_data", room);
        return Robolectric.buildActivity(WhiteBoardActivity20.class, intent).setup();
    }

    @Test
    public void opensTheBoardForANewRoom() {
        RoomMo room = new RoomMo();
        room.local_time = 1000;
        room.paper_type = 2;
        WhiteBoardActivity20 activity = open(room).get();

        DrawFragment2 fragment = (DrawFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.wb_fragment_container);
        assertNotNull(fragment);
        assertNotNull(WBWritingFileService20.getInstance());
        assertEquals("1/1", ((TextView) activity.findViewById(R.id.wb_page_text)).getText().toString());
    }
}
