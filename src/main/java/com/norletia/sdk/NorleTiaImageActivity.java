/*
 * Adds PDF page display to the pen activity. The PDF is decoded on the thread pool, and the
 * requested page is rendered to a 512-pixel-wide JPEG cached under external storage. That image is
 * then given to the fragment as a local image. Each page view opens the document and closes it
 * again through pdfRecycle once the page image is placed, so every page request goes back through
 * showPDFImage. The class also opens the system PDF picker and manages one shared progress dialog
 * for loading and download progress, while subclasses supply image and PDF loading and page-text
 * updates.
 */
package com.norletia.sdk;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.norletia.sdk.utils.PDFDecodeTask;
import com.norletia.sdk.utils.PDFRenderingTask;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.aldavan.proto.WBImageModel;
import com.melravan.utils.BitmapUtil;
import com.melravan.utils.Utils;

import java.io.File;

public abstract class NorleTiaImageActivity extends NorleTiaActivity {
    /**
     * Set only when a download succeeds.
     */
    protected String localPdfPath;
    /**
     * Updated in each loadComplete before the page index is checked against it.
     */
    private int totalPDFPage = 0;
    /**
     * Shared by showLoading and showDownloading: whichever runs first creates it with its own
     * style, and the other then reuses that dialog unchanged.
     */
    private ProgressDialog mProgreddDialog;
    /**
     * PDF SDK
     */
    private PDFDecodeTask decodingAsyncTask;
    /**
     * Created anew for every loaded document and cancelled by pdfRecycle.
     */
    private PDFRenderingTask renderingTask;
    /**
     * PDF 文档
     */
    private PdfDocument pdfDocument;
    private PdfiumCore pdfiumCore;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Cancels pending decode and render work and closes the open document before the base
        // class releases the pen SDK.
        pdfRecycle();
        super.onDestroy();
    }

    /**
     * 打开系统的文件选择器
     */
    public void OpenSystemFile() {
        // Opens only PDF content that can be opened as a stream; neither this class nor its base
        // acts on REQUEST_CODE_FILE_SYSTEM, so the result is left to a subclass.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(
                    Intent.createChooser(intent, "请选择文件!"),
                    REQUEST_CODE_FILE_SYSTEM);
        } catch (ActivityNotFoundException ex) {
            Utils.showToast(this, "请安装文件管理器");
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showPDFImage(String path, final String tempPath, final int pageIdx) {
        // Does nothing unless the fragment is in PDF mode.
        if (baseFragment.isPDFMode()) {
            // Cancels the previous load and closes the previous document first, so only one
            // document is open at a time.
            pdfRecycle();
            File cacheDirFile = new File(Environment.getExternalStorageDirectory(), tempPath);
            if (!cacheDirFile.exists()) {
                cacheDirFile.mkdirs();
            }
            // The result of mkdirs is not checked; instead the directory is tested again here.
            if (!cacheDirFile.exists() || !cacheDirFile.isDirectory()) {
                Utils.showToast(this, "无法创建缓存文件夹");
                return;
            }
            // One PdfiumCore is reused across every load in this activity.
            if (pdfiumCore == null) {
                pdfiumCore = new PdfiumCore(this);
            }
            decodingAsyncTask = new PDFDecodeTask(path,
                    "",
                    pdfiumCore,
                    this,
                    new PDFDecodeTask.OnPDFloadCompeleteListener() {
                        @Override
                        public void loadComplete(PdfDocument loadedDocument) {
                            // 计算总页数
                            totalPDFPage = pdfiumCore.getPageCount(loadedDocument);
                            if (totalPDFPage <= 0) {
                                Utils.showToast(NorleTiaImageActivity.this, "PDF页数为0");
                                pdfiumCore.closeDocument(loadedDocument);
                                return;
                            }
                            // pageIdx is 0-based: with 3 pages, index 2 passes (2+1 > 3 is false).
                            // An out-of-range index returns with no message.
                            if (pageIdx + 1 > totalPDFPage) {
                                pdfiumCore.closeDocument(loadedDocument);
                                return;
                            }
                            // The fields and the fragment are updated on the UI thread; storing
                            // pdfDocument here lets a later pdfRecycle close it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    baseFragment.setTotalPage(totalPDFPage);
                                    pdfDocument = loadedDocument;
                                    renderingTask = new PDFRenderingTask(pdfiumCore,
                                            pdfDocument);
                                    // The rendering task is started before renderPDFImage queues
                                    // the page on it.
                                    renderingTask.executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR);
                                    renderPDFImage(tempPath, pageIdx);
                                    onPageText(pageIdx, totalPDFPage);
                                }
                            });
                        }

                        @Override
                        public void loadError(Throwable t) {
                            // Shows a toast and cancels any remaining work; no page is added.
                            Utils.showToast(NorleTiaImageActivity.this, "PDF 没有内容");
                            pdfRecycle();
                        }
                    });
            decodingAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void renderPDFImage(String tempPath, final int pageIdx) {
        // One cache file per page, relative to external storage: tempPath "wb" and page 2 give
        // "wb/pdf_cache_2.jpg".
        final String pdfPageCacheFile = tempPath + "/pdf_cache_" + pageIdx + ".jpg";
        File cachePDFImageFile = new File(Environment.getExternalStorageDirectory(), pdfPageCacheFile);
        if (cachePDFImageFile.exists()) {
            // The returned array is read as x, y, width and height in that order.
            float[] centerParams = BitmapUtil.getBitmapCenterParams(this,
                    cachePDFImageFile.getAbsolutePath(), getIsVertical());

            WBImageModel wbImageModel = new WBImageModel();
            wbImageModel.x = centerParams[0];
            wbImageModel.y = centerParams[1];
            wbImageModel.width = centerParams[2];
            wbImageModel.height = centerParams[3];
            wbImageModel.local_url = cachePDFImageFile.getAbsolutePath();
            wbImageModel.index = pageIdx;

            baseFragment.addLocalImage(wbImageModel.x,
                    wbImageModel.y,
                    wbImageModel.width,
                    wbImageModel.height,
                    wbImageModel.local_url,
                    wbImageModel.index);
            // This branch is reached from the UI-thread runnable in loadComplete, so the recycle
            // runs at once and closes the document and the render task that was just started.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pdfRecycle();
                }
            });
            return;
        }

        // The page is opened before its size is read.
        pdfiumCore.openPage(pdfDocument, pageIdx);
        int width = pdfiumCore.getPageWidth(pdfDocument, pageIdx);
        int height = pdfiumCore.getPageHeight(pdfDocument, pageIdx);

        // Returns before the scale below would divide by zero; the document stays open until the
        // next pdfRecycle.
        if (width == 0) {
            return;
        }

        // 按 512 宽度等比缩放
        int realHeight = height * 512 / width;

        // Captures the decode task of this load so that both callbacks can compare it with the
        // current one.
        final PDFDecodeTask task = decodingAsyncTask;
        // Queues a 512 x realHeight render written to pdfPageCacheFile, so a later request for the
        // same page takes the cache branch above.
        renderingTask.addRenderingTask(pageIdx,
                pageIdx,
                512,
                realHeight,
                new RectF(0, 0, 1, 1),
                false,
                0,
                false,
                false,
                pdfPageCacheFile,
                new PDFRenderingTask.OnBitmapLoadedListener() {


                    @Override
                    public void onBitmapLoadedComplete(String filePath) {
                        float[] centerParams = BitmapUtil.getBitmapCenterParams(NorleTiaImageActivity.this,
                                filePath,
                                getIsVertical());
                        WBImageModel wbImageModel = new WBImageModel();
                        wbImageModel.x = centerParams[0];
                        wbImageModel.y = centerParams[1];
                        wbImageModel.width = centerParams[2];
                        wbImageModel.height = centerParams[3];
                        wbImageModel.local_url = filePath;
                        wbImageModel.index = pageIdx;

                        baseFragment.addLocalImage(wbImageModel.x,
                                wbImageModel.y,
                                wbImageModel.width,
                                wbImageModel.height,
                                wbImageModel.local_url,
                                wbImageModel.index);
                        // Both success and error close the document on the UI thread, so every
                        // page shown reloads the PDF through showPDFImage; not once a later page
                        // is loading, whose tasks and document it would end.
                        NorleTiaImageActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (decodingAsyncTask == task) pdfRecycle();
                            }
                        });
                    }

                    @Override
                    public void onBitmapLoadedError(Exception e) {
                        NorleTiaImageActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (decodingAsyncTask == task) pdfRecycle();
                            }
                        });
                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void pdfRecycle() {
        // Passing true to cancel may interrupt a running decode.
        if (decodingAsyncTask != null) {
            // 如果任务未结束 结束掉
            decodingAsyncTask.cancel(true);
        }

        // The queue is cleared before the task itself is cancelled, so no queued page starts
        // afterward.
        if (renderingTask != null) {
            // 取消掉所有的任务
            renderingTask.removeAllTasks();

            // 取消掉当前的线性任务
            renderingTask.cancel(true);
        }

        if (pdfiumCore != null) {
            if (pdfDocument != null) {
                pdfiumCore.closeDocument(pdfDocument);
            }
        }
        // Cleared even when pdfiumCore is null, so a later call never closes the same document
        // twice.
        pdfDocument = null;
    }

    /**
     * 加载图片
     */
    public abstract void loadImage(String imgUrl, String imgLocalPath);

    public abstract void loadPDF(String pdfUrl, String localPath);

    /**
     * Called after the requested page is queued or placed, with the 0-based page index and the
     * page count.
     */
    public abstract void onPageText(int pageIdx, int totalPage);

    /**
     * Closes the dialog and shows the fragment's current page of the downloaded file, using the
     * fragment's cache path.
     */
    protected void onDownLoadSuccess(String url, String localPath) {
        if (null != mProgreddDialog && mProgreddDialog.isShowing()) {
            mProgreddDialog.dismiss();
        }
        localPdfPath = localPath;
        showPDFImage(localPath, baseFragment.mCachePath, baseFragment.getCurrentPage());

    }

    protected void onDownLoadProgress(long currentLength, long allLength) {
        if (null != mProgreddDialog) {
            // Float division keeps the fraction before scaling: 512 of 2048 bytes gives 25.
            int progress = (int) ((float) currentLength / allLength * 100.0f);
            mProgreddDialog.setProgress(progress);
        }
    }

    protected void cancelDialog() {
        if (mProgreddDialog != null && mProgreddDialog.isShowing()) {
            mProgreddDialog.dismiss();
        }
    }

    /**
     * If showDownloading created the dialog first, that horizontal dialog, with its title, is
     * shown here instead of a new one.
     */
    protected void showLoading() {
        if (null == mProgreddDialog) {
            mProgreddDialog = new ProgressDialog(this);
            mProgreddDialog.setMessage("正在处理中..");
            mProgreddDialog.setCancelable(true);
        }

        if (!mProgreddDialog.isShowing()) {
            mProgreddDialog.show();
        }
    }

    /**
     * The dialog is only dismissed, not cleared, so later calls reuse it.
     */
    protected void onDownLoadFail() {
        if (null != mProgreddDialog && mProgreddDialog.isShowing()) {
            mProgreddDialog.dismiss();
        }
    }

    /**
     * The initial 0 progress and the maximum of 100 are set only when the dialog is created, so a
     * reused dialog keeps its last progress until the next update.
     */
    protected void showDownloading() {
        if (mProgreddDialog == null) {
            mProgreddDialog = new ProgressDialog(this);
            mProgreddDialog.setTitle("请稍等..");
            mProgreddDialog.setMessage("正在下载");
            mProgreddDialog.setIndeterminate(false);
            mProgreddDialog.setCancelable(true);
            mProgreddDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            //设置当前进度
            mProgreddDialog.setProgress(0);
            //设置最大进度
            mProgreddDialog.setMax(100);
        }
        if (!mProgreddDialog.isShowing()) {
            mProgreddDialog.show();
        }
    }


}
