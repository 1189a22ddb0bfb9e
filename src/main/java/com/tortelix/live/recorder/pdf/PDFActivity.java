/*
 * Shows a PDF file one page at a time and can upload that file. onCreate opens the file named by
 * the intent's data URI with Pdfium. getPDF then renders a page into a bitmap the size of the
 * image view, placed by resetPageFit, and queues a single worker thread to open the next two pages
 * ahead. The page buttons move mCurrentPageIndex, and the upload button sends the file while a
 * progress dialog tracks bytes sent. onDestroy stops the worker before releasing the document.
 */
package com.tortelix.live.recorder.pdf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.biz.api.FileRequestBody;
import com.tortelix.live.recorder.biz.api.NodeApiService;
import com.tortelix.live.recorder.biz.api.RetrofitCallback;
import com.tortelix.live.recorder.biz.api.resp.FileUploadResp;
import com.tortelix.live.recorder.ui.base.BaseActivity;
import com.tortelix.live.recorder.widget.XxbToast;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PDFActivity extends BaseActivity {

    private static final String TAG = PDFActivity.class.getName();

    /**
     * Each view field is filled by ButterKnife.bind in onCreate.
     */
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.iv_pdf)
    ImageView ivPdf;
    @Bind(R.id.tv_title_name)
    TextView tvTitleName;
    @Bind(R.id.iv_last_page)
    ImageView ivLastPage;
    @Bind(R.id.iv_next_page)
    ImageView ivNextPage;
    @Bind(R.id.tv_page)
    TextView tvPage;
    @Bind(R.id.tv_upload)
    TextView tvUpload;

    private PdfiumCore mPdfCore;
    /**
     * Stays null until onCreate opens the file. mPageCount is set only after this succeeds, so a
     * non-zero page count means the document exists.
     */
    private PdfDocument mPdfDoc = null;
    /**
     * Held open while the document is in use; Pdfium reads from a duplicate of its descriptor.
     */
    private FileInputStream mDocFileStream = null;
    /**
     * The page's target area inside the view-sized bitmap. resetPageFit rewrites it on every page
     * change, and getPDF reads it, both on the UI thread.
     */
    private final Rect mPageRect = new Rect();
    private int mCurrentPageIndex = 0;
    /**
     * Stays 0 if opening fails, which makes every getPDF call return at once.
     */
    private int mPageCount = 0;
    /**
     * A single thread, so preload tasks run one after another in submission order.
     */
    private final ExecutorService mPreLoadPageWorker = Executors.newSingleThreadExecutor();
    /**
     * Set before the document is opened, so upload still works for a file that Pdfium could not
     * open.
     */
    private File yunpanFile;
    private PhotoViewAttacher mAttacher;
    private ProgressDialog progressDialog;
    private RetrofitCallback<FileUploadResp> callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the activity from finishing when a touch lands outside its window.
        setFinishOnTouchOutside(false); // 点击无效果
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        ButterKnife.bind(this);
        mPdfCore = new PdfiumCore(this);
        mAttacher = new PhotoViewAttacher(ivPdf);

        Intent intent = getIntent();
        final Uri data = intent.getData();
        // Without a data URI there is no file to show, so the activity closes and no listeners are
        // set.
        if(data == null) {
            finish();
        }else {
            try {
                yunpanFile = new File(data.getPath());

                tvTitleName.setText(yunpanFile.getName());
                mDocFileStream = new FileInputStream(yunpanFile);
                // Pdfium gets a duplicated descriptor of the open stream, while the stream itself
                // is kept in a field.
                mPdfDoc = mPdfCore.newDocument(ParcelFileDescriptor.dup(mDocFileStream.getFD()));
                Log.d("Main", "Open Document");
                mPageCount = mPdfCore.getPageCount(mPdfDoc);
                Log.d(TAG, "Page Count: " + mPageCount);
                // Rendering is queued on the view so it runs once ivPdf has a size.
                // Bitmap.createBitmap rejects a width or height of 0.
                ivPdf.post(new Runnable() {
                    @Override
                    public void run() {
                        getPDF(0);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Main", "Data uri: " + data.toString());
            }catch (Error error){
                error.printStackTrace();
            }

            ivNextPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no upper check here: getPDF ignores an index at or past mPageCount,
                    // such as index 5 of a 5-page file.
                    getPDF(mCurrentPageIndex + 1);
                }
            });

            ivLastPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPDF only checks the upper bound, so the guard against going below page 0
                    // lives here.
                    if(mCurrentPageIndex > 0) {
                        getPDF(mCurrentPageIndex - 1);
                    }
                }
            });

            tvUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadPDF();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    /**
     * Uploads the shown file as a multipart part with a progress dialog. It does nothing if
     * onCreate never set the file.
     */
    private void uploadPDF() {
        if(yunpanFile != null) {
            showLoading();
            // The callback is built once and reused for later uploads. It serves both as
            // FileRequestBody's progress listener and as the Retrofit response callback.
            if(callback == null) {
                callback = new RetrofitCallback<FileUploadResp>() {
                    @Override
                    public void onResponse(Call<FileUploadResp> call, Response<FileUploadResp> response) {
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Success is shown only when the response has a body with data; any other
                        // response just closes the dialog.
                        if(response.body() != null && response.body().data != null) {
                            XxbToast.showShortToast(getString(R.string.upload_success));
                        }
                    }

                    @Override
                    public void onFailure(Call<FileUploadResp> call, Throwable t) {
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        XxbToast.showShortToast(getString(R.string.upload_fail));
                    }

                    @Override
                    public void onLoading(long contentLength, long bytesRead) {
                        // The fraction of bytes sent, scaled to the dialog's 0-100 range; for
                        // example, 512 of 2048 bytes gives 0.25 and progress 25.
                        float percent = (float) bytesRead / contentLength;
                        if(progressDialog != null) {
                            progressDialog.setProgress((int) (percent * 100));
                        }
                    }
                };
            }
            // The whole file is sent as raw bytes with a generic binary media type.
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), yunpanFile);
            FileRequestBody<FileUploadResp> fileRequestBody = new FileRequestBody<>(body, callback);
            HashMap<String, RequestBody> params = new HashMap<>();
            // The key carries more than a part name. Its embedded quotes add a filename attribute
            // holding the file's own name to the part's header.
            params.put("uploadfile\"; filename=\"" + yunpanFile.getName(), fileRequestBody);

            App.apiService(NodeApiService.class).yunpanUploadFile(params).enqueue(callback);
        }
    }

    /**
     * Creates the horizontal 0-100 progress dialog on first use and reuses it afterwards. It shows
     * the dialog only when hidden, so repeated uploads don't stack dialogs.
     */
    private void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
            progressDialog.setTitle("请稍等..");
            progressDialog.setMessage("正在上传");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(true);
            progressDialog.setMax(100);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Shows page pageIndex: it opens the page, fits it, renders it, updates the zoom helper and
     * page label, then queues preloading of the following pages.
     */
    private void getPDF(int pageIndex) {
        // Only the upper bound is checked, so callers must keep the index at 0 or above. With
        // mPageCount at 0, every call stops here.
        if(pageIndex >= mPageCount) {
            return;
        }
        mCurrentPageIndex = pageIndex;
        // The page must be open before resetPageFit reads its size and before it is rendered.
        loadPageIfNeed(pageIndex);
        resetPageFit(pageIndex);
        // A fresh bitmap the size of the view is made on each call. The page is drawn only inside
        // mPageRect, and the rest stays transparent.
        Bitmap bitmap = Bitmap.createBitmap(ivPdf.getWidth(), ivPdf.getHeight(), Bitmap.Config.ARGB_8888);

        mPdfCore.renderPageBitmap(mPdfDoc, bitmap, pageIndex, mPageRect.left, mPageRect.top, mPageRect.width(), mPageRect.height());
        ivPdf.setImageBitmap(bitmap);
        // Makes PhotoViewAttacher recompute its zoom and pan for the new image.
        mAttacher.update();
        // Shows a 1-based position, so index 2 of 10 pages reads 3/10.
        tvPage.setText(mCurrentPageIndex + 1 + "/" + mPageCount);

        // Opens the next two pages on the worker. Indices past the end are dropped, so on the last
        // page nothing is opened.
        mPreLoadPageWorker.submit(new Runnable() {
            @Override
            public void run() {
                loadPageIfNeed(pageIndex + 1);
                loadPageIfNeed(pageIndex + 2);
            }
        });

    }

    /**
     * Opens a page only when it is in range and not open yet, so repeat calls do nothing. The UI
     * thread and the preload worker take turns, so a page is not opened twice at once.
     */
    private synchronized void loadPageIfNeed(int pageIndex) {
        // Callers may pass any index; for example, on page 9 of 10 the worker's call for index 11
        // does nothing.
        if (pageIndex >= 0 && pageIndex < mPageCount && !mPdfDoc.hasPage(pageIndex)) {
            mPdfCore.openPage(mPdfDoc, pageIndex);
        }
    }

    /**
     * Scales the page to fit the view while keeping its aspect ratio, and writes the result to
     * mPageRect. The branch is chosen by the view's shape, so a square view takes the landscape
     * branch.
     */
    private void resetPageFit(int pageIndex) {
        float pageWidth = mPdfCore.getPageWidth(mPdfDoc, pageIndex);
        float pageHeight = mPdfCore.getPageHeight(mPdfDoc, pageIndex);

        float screenWidth = ivPdf.getWidth();
        float screenHeight = ivPdf.getHeight();

        if(screenWidth < screenHeight) {   // 竖屏
            // The page is relatively narrower than the view, so it is fitted to the height and
            // centred horizontally. For example, a 1080x1920 view and a 500x1000 page give width
            // 960 and left 60.
            if (pageWidth / pageHeight < screenWidth / screenHeight) {
                pageWidth = pageWidth * (screenHeight / pageHeight);
                pageHeight = screenHeight;

                mPageRect.top = 0;
                // The cast applies before the halving, so the centring offset uses integer
                // division and rounds down.
                mPageRect.left = (int) (screenWidth - pageWidth) / 2;
                mPageRect.right = (int) (mPageRect.left + pageWidth);
                mPageRect.bottom = (int) pageHeight;
            } else {
                // The page is relatively wider than the view, so it is fitted to the width and
                // centred vertically, unlike the landscape case. For example, a 1080x1920 view and
                // a 595x842 page give height ≈ 1528.3, top (int) 391.7 / 2 = 195, and bottom 1723.
                pageHeight = pageHeight * (screenWidth / pageWidth);
                pageWidth = screenWidth;

                mPageRect.left = 0;
                mPageRect.top = (int) (screenHeight - pageHeight) / 2;
                mPageRect.bottom = (int) (mPageRect.top + pageHeight);
                mPageRect.right = (int) pageWidth;
            }
        }else {  // 横屏
            if (pageWidth / pageHeight < screenWidth / screenHeight) {
                // Page relatively narrower than the view, e.g. any portrait page: fit the height
                // and centre horizontally. E.g. view 1920x1080, page 842x595: width ≈ 1528, left
                // 195.
                pageWidth = pageWidth * (screenHeight / pageHeight);
                pageHeight = screenHeight;

                mPageRect.top = 0;
                mPageRect.left = (int) (screenWidth - pageWidth) / 2;
                mPageRect.right = (int) (mPageRect.left + pageWidth);
                mPageRect.bottom = (int) pageHeight;
            } else {
                // Page relatively wider than the view: fit the width, top-aligned. E.g. view
                // 1920x1080, page 1000x400: height 768.
                pageHeight = pageHeight * (screenWidth / pageWidth);
                pageWidth = screenWidth;

                mPageRect.left = 0;
                mPageRect.top = 0;
                mPageRect.bottom = (int) (mPageRect.top + pageHeight);
                mPageRect.right = (int) pageWidth;
            }
        }
    }

    /**
     * Ends the preload worker (a page it is opening is waited for), then closes the Pdfium document
     * before its file stream; super.onDestroy runs in finally even when closing throws.
     */
    @Override
    public void onDestroy() {
        try {
            // shutdownNow drops preload tasks that have not started, so no further pages are
            // opened during teardown.
            mPreLoadPageWorker.shutdownNow();
            mPreLoadPageWorker.awaitTermination(1, TimeUnit.SECONDS);
            if (mPdfDoc != null) {
                mPdfCore.closeDocument(mPdfDoc);
                Log.d("Main", "Close Document");
            }
            if (mDocFileStream != null) {
                mDocFileStream.close();
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }
}
