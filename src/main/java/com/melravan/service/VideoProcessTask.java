/*
 * Finishes a recording off the main thread while a non-cancelable spinner dialog shows.
 * onPreExecute shows the dialog, doInBackground asks the WBWritingFileService20 singleton to
 * finish from source into dest, and onPostExecute closes the dialog and tells the listener:
 * onRecordFailed for a null result, onRecordComplete with the path otherwise.
 */
package com.melravan.service;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.melravan.wb20.service.WBWritingFileService20;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class VideoProcessTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private String source;
    private String dest;
    private Recorder.RecorderListener listener;
    ProgressDialog progress;

    public VideoProcessTask(Context inContext, String source, Recorder.RecorderListener listener, String dest) {
        this.dest = dest;
        this.source = source;
        this.context = inContext;
        this.listener = listener;
    }

    @Override
    protected void onCancelled() {
    }

    // 执行耗时操作
    @Override
    protected String doInBackground(Void... params) {
        // A null return is the failure signal read in onPostExecute.
        return WBWritingFileService20.getInstance().finishRecord(source, dest);
    }

    //执行之前的准备工作
    @Override
    protected void onPreExecute() {
        showProgress();
    }

    @Override
    protected void onPostExecute(String result) {
        dismissDialog();
        // With no listener set, the result is dropped.
        if (result == null) {
            if (listener != null) {
                listener.onRecordFailed();
            }
        }
        else {
            if (listener != null) {
                listener.onRecordComplete(result);
            }
        }
    }

    protected void showProgress() {
        if (progress == null) { //防止重复点击，生成多个dialog
            progress = new ProgressDialog(context);
            progress.setTitle("请稍等..");
            progress.setMessage("视频处理中");
            progress.setIndeterminate(false);
            progress.setCancelable(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        // Shown only when not already visible, so calling showProgress twice keeps one dialog on
        // screen.
        if (progress.isShowing() == false) {
            progress.show();
        }
    }

    protected void dismissDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
