/*
 * Tests importing a PDF as the whiteboard's page background, either from the system file picker or
 * from the cloud drive list backed by the stub server. A PDF's pages are rendered to
 * pdf_cache_N.jpg files in a cache folder derived from the PDF path. renderedPage waits for one of
 * them and samples its centre pixel, and assertColour compares that pixel's red and blue with a
 * tolerance. Page turns go through DrawFragment2's render-thread queue, so the test counts the
 * queued turn tasks and reports the engine's page change by hand.
 */
package com.tortelix.live.recorder.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.melravan.utils.Utils;
import com.melravan.wb20.DrawFragment2;
import com.melravan.wb20.ShadowAndroidGraphics;
import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.StubServerSupport;
import com.tortelix.live.recorder.biz.api.NodeApiService;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.pdf.TwoPagePdf;
import com.tortelix.live.recorder.stub.AppServer;
import com.tortelix.live.recorder.ui.yunpan.YunPanListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class WhiteBoardPdfImportTest {

    private AppServer server;
    /**
     * A two-page PDF written fresh for each test. Its first page centres on red and its second on
     * blue, as the colour checks show.
     */
    private File pdf;
    private WhiteBoardActivity20 board;

    @Before
    public void setUp() throws Exception {
        GdxNativesLoader.disableNativesLoading = true;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StubServerSupport.startServer();
        pdf = TwoPagePdf.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.pdf"));
        RoomMo room = new RoomMo();
        room.local_time = 1000;
        // This board is opened with paper_type 2.
        room.paper_type = 2;
        board = Robolectric.buildActivity(WhiteBoardActivity20.class, new Intent().putExtra("room_data", room)).setup().get();
    }

    @After
    public void tearDown() {
        StubServerSupport.stopServer(server);
    }

    private String pageText() {
        return ((TextView) board.findViewById(R.id.wb_page_text)).getText().toString();
    }

    /** Waits for the page's rendered background and answers its centre colour. */
    private int renderedPage(String pdfPath, int page) {
        final File file = new File(Environment.getExternalStorageDirectory(),
                Utils.getCacheDirFromPath(pdfPath) + "/pdf_cache_" + page + ".jpg");
        StubServerSupport.waitUntil(() -> file.length() > 0);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        assertEquals(512, bitmap.getWidth());
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Red is read from bits 16 to 23 and blue from bits 0 to 7. Each may be off by up to 24
     * because the page is stored as JPEG. For example, 0xFFFF0000 gives red 255 and blue 0.
     */
    private static void assertColour(int red, int blue, int colour) {
        assertEquals(red, (colour >> 16) & 0xff, 24);
        assertEquals(blue, colour & 0xff, 24);
    }

    /**
     * The board starts a chooser that wraps the real ACTION_GET_CONTENT request in EXTRA_INTENT.
     * The outer intent is returned because the result has to be matched against the intent that
     * was actually started.
     */
    private Intent pickerIntent() {
        board.findViewById(R.id.wb_open_pdf).performClick();
        ShadowActivity.IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
        Intent picker = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("application/pdf", picker.getType());
        return started.intent;
    }

    @Test
    public void aPdfFromThePickerBecomesThePageBackgroundAndFollowsPageTurns() {
        shadowOf(board).receiveResult(pickerIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));

        assertColour(255, 0, renderedPage(pdf.getPath(), 0));
        assertEquals("1/2", pageText());

        DrawFragment2 fragment = (DrawFragment2) board.getSupportFragmentManager().findFragmentById(R.id.wb_fragment_container);
        board.findViewById(R.id.wb_next_page).performClick();
        // The button only queues one turn for the render thread and does not change the page
        // itself.
        assertEquals(1, queuedTurns(fragment));
        // The engine turns to page 2 of 2 and reports it, as it does after the next-page button.
        fragment.wbGame.setCurrentPage(1);
        fragment.onPageChanged(0, 1, 2, 0, false);
        assertColour(0, 255, renderedPage(pdf.getPath(), 1));
        assertEquals("2/2", pageText());

        board.findViewById(R.id.wb_next_page).performClick();
        // On the last page a further click still leaves one queued turn, not two.
        assertEquals(1, queuedTurns(fragment));
    }

    /** The page turns waiting for the engine's render thread. */
    private static int queuedTurns(DrawFragment2 fragment) {
        // The queue is shared with the render thread, so it is read under its own lock.
        synchronized (fragment.getRunnables()) {
            int turns = 0;
            for (Runnable task : fragment.getRunnables()) {
                // Turns are told apart from other queued tasks by their class's simple name.
                if (task.getClass().getSimpleName().equals("ScreenChangeTask")) {
                    turns++;
                }
            }
            return turns;
        }
    }

    @Test
    public void aFileThatIsNotAPdfIsRefused() throws Exception {
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "plain text, not a PDF".getBytes("UTF-8"));

        shadowOf(board).receiveResult(pickerIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));

        // The refusal arrives asynchronously, as a toast.
        StubServerSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("PDF 没有内容", ShadowToast.getTextOfLatestToast());
        // Nothing is rendered for the refused file, and the board keeps its single page.
        assertFalse(new File(Environment.getExternalStorageDirectory(), Utils.getCacheDirFromPath(notes.getPath()) + "/pdf_cache_0.jpg").exists());
        assertEquals("1/1", pageText());
    }

    @Test
    public void aPdfChosenFromTheCloudDriveBecomesThePageBackground() throws Exception {
        // The upload and the cloud drive list both need a logged-in user.
        StubServerSupport.registerAndLogin(server, "13800000010", "Lin", "secret");
        Map<String, RequestBody> parts = new HashMap<>();
        // The key carries the filename into the multipart header. Through Retrofit's part map, the
        // header becomes name="uploadfile"; filename="lesson.pdf".
        parts.put("uploadfile\"; filename=\"lesson.pdf", RequestBody.create(MediaType.parse("application/pdf"), pdf));
        App.apiService(NodeApiService.class).yunpanUploadFile(parts).execute();

        board.findViewById(R.id.wb_cloud_drive).performClick();
        ShadowActivity.IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(WhiteBoardActivity20.REQUEST_CODE_YUN_PAN, started.requestCode);
        // The list activity is built from the board's own request, so it answers the way the board
        // expects.
        YunPanListActivity list = Robolectric.buildActivity(YunPanListActivity.class, started.intent).setup().get();
        ListView files = (ListView) list.findViewById(R.id.lv_yunpan);
        StubServerSupport.waitUntil(() -> files.getAdapter().getCount() == 1);
        // Picking the one file downloads it and then finishes the list with a result.
        shadowOf(files).performItemClick(0);
        StubServerSupport.waitUntil(list::isFinishing);
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        String local = result.getStringExtra(YunPanListActivity.YUN_PAN_PATH);
        // The local copy is byte for byte the uploaded PDF.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(new File(local).toPath()));
        // The remote URI points at the stub server.
        assertEquals(server.getAddress(), result.getStringExtra(YunPanListActivity.YUN_PAN_URI).substring(0, server.getAddress().length()));
        // The list's result is passed back to the board as the answer to its cloud drive request.
        shadowOf(board).receiveResult(started.intent, Activity.RESULT_OK, result);

        // The background is rendered from the downloaded copy's path, so its cache folder follows
        // that path.
        assertColour(255, 0, renderedPage(local, 0));
        assertEquals("1/2", pageText());
    }
}
