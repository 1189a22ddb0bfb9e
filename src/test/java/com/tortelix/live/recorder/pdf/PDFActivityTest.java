/*
 * Drives the PDF viewer end to end under Robolectric, reaching PDFActivity the way another app's
 * VIEW intent would: through MainActivity. setUp starts a fresh stub server and writes a two-page
 * PDF, red then blue, into the app's cache directory. open() checks how the intent is routed,
 * builds PDFActivity and idles the main looper, and every test starts from it. The tests read the
 * shown page back as a bitmap to check paging and fitting in landscape, and they also check thread
 * shutdown on close and an upload that later appears in the cloud drive list.
 */
package com.tortelix.live.recorder.pdf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.StubServerSupport;
import com.tortelix.live.recorder.stub.AppServer;
import com.tortelix.live.recorder.ui.MainActivity;
import com.tortelix.live.recorder.ui.yunpan.YunPanListActivity;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PDFActivityTest {

    private AppServer server;
    /**
     * Named lesson.pdf, which is the text the title and the cloud drive list are expected to show.
     */
    private File pdf;

    @Before
    public void setUp() throws Exception {
        server = StubServerSupport.startServer();
        pdf = TwoPagePdf.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.pdf"));
    }

    @After
    public void tearDown() {
        StubServerSupport.stopServer(server);
    }

    /** Another app views the file: the system starts the app's handler, which opens the PDF screen. */
    private ActivityController<PDFActivity> open() {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf");
        // Resolving the intent through the package manager checks that the manifest routes a PDF
        // view to MainActivity, not straight to the viewer.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(MainActivity.class.getName(), handler.activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        // The READ_PHONE_STATE request comes first.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Started intents without a component are skipped until the explicit one that MainActivity
        // sends onwards is reached; if the queue empties first, getNextStartedActivity yields null
        // and the test ends with an exception.
        while (intent.getComponent() == null) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(PDFActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PDFActivity> activity = Robolectric.buildActivity(PDFActivity.class, intent).setup();
        // Runs the work queued on the main thread during setup, so the views hold the first page
        // before the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Bitmap shownPage(PDFActivity activity) {
        // The casts assume iv_pdf holds a BitmapDrawable, whose bitmap is the page as shown.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_pdf)).getDrawable()).getBitmap();
    }

    private static int centrePixel(PDFActivity activity) {
        Bitmap bitmap = shownPage(activity);
        // Each page is filled edge to edge with one colour, so the centre pixel names the page
        // whatever the scaling: red is page 1 and blue is page 2.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void aPdfOpenedFromAnotherAppShowsItsPagesInTurn() {
        PDFActivity activity = open().get();
        TextView pageText = (TextView) activity.findViewById(R.id.tv_page);
        assertEquals("lesson.pdf", ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals("1/2", pageText.getText().toString());
        assertEquals(Color.RED, centrePixel(activity));

        activity.findViewById(R.id.iv_next_page).performClick();
        assertEquals("2/2", pageText.getText().toString());
        assertEquals(Color.BLUE, centrePixel(activity));
        // A second next on the last page leaves the counter at 2/2, so paging does not wrap.
        activity.findViewById(R.id.iv_next_page).performClick();
        assertEquals("2/2", pageText.getText().toString());

        // iv_last_page steps back one page.
        activity.findViewById(R.id.iv_last_page).performClick();
        assertEquals("1/2", pageText.getText().toString());
        assertEquals(Color.RED, centrePixel(activity));
    }

    @Test
    @Config(qualifiers = "land")
    public void aPortraitPageInALandscapeViewShowsWhole() {
        Bitmap bitmap = shownPage(open().get());
        // The page fits the view's height, so its bottom edge is drawn, as wide as A5's shape gives.
        int pageWidth = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // Only the page area is red, so the red pixels along the bottom row measure the drawn
            // page width.
            pageWidth += bitmap.getPixel(x, bitmap.getHeight() - 1) == Color.RED ? 1 : 0;
        }
        // The expected width is the height times A5's width over its height, about 0.705: a
        // 600-pixel-high bitmap gives about 423 red pixels, and the delta of 2 absorbs rounding.
        assertEquals(bitmap.getHeight() * PDRectangle.A5.getWidth() / PDRectangle.A5.getHeight(), pageWidth, 2);
    }

    @Test
    public void closingThePdfEndsTheThreadItStarted() {
        // Snapshot of live threads, so only threads started after it are checked.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        ActivityController<PDFActivity> controller = open();
        controller.get().findViewById(R.id.tv_cancel).performClick();
        controller.pause().stop().destroy();
        // The server's request threads (also pool-N-thread-M) end with it.
        StubServerSupport.stopServer(server);
        // Polls until no thread born after the snapshot has a name starting with pool-, the prefix
        // of threads from the default executor thread factory.
        StubServerSupport.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> !earlier.contains(thread) && thread.getName().startsWith("pool-")));
    }

    @Test
    public void anUploadedPdfIsListedInTheCloudDrive() throws Exception {
        StubServerSupport.registerAndLogin(server, "13800000009", "Pat", "secret");
        PDFActivity activity = open().get();

        activity.findViewById(R.id.tv_upload).performClick();
        // The upload runs asynchronously, so the test waits until any toast appears before reading
        // it.
        StubServerSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(activity.getString(R.string.upload_success),
                ((TextView) toast.getView().findViewById(R.id.message)).getText().toString());

        YunPanListActivity list = Robolectric.buildActivity(YunPanListActivity.class).setup().get();
        ListView files = (ListView) list.findViewById(R.id.lv_yunpan);
        // The new list activity fetches the drive contents from the server, and the wait ends when
        // exactly one entry, the uploaded file, has arrived.
        StubServerSupport.waitUntil(() -> files.getAdapter().getCount() == 1);
        // Makes the ListView create its row views; without this, getChildAt(0) would have nothing
        // to return.
        shadowOf(files).populateItems();
        assertEquals("lesson.pdf", ((TextView) files.getChildAt(0).findViewById(R.id.tv_yunpan_file_name)).getText().toString());
    }
}
