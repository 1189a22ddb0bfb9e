/*
 * Fills a list from the NodeApiService file list. On a tap it either hands over a local copy
 * recorded earlier or downloads the file with OkHttp into a folder on external storage. OkHttp
 * delivers its callbacks off the main thread, so they only do the I/O and post every state change
 * and listener call back through handler. A single downloading flag keeps taps from starting a
 * second transfer. The host sets a YunPanListener to learn of close and selection, and calls
 * refreshData to load or reload the list.
 */
package com.tortelix.live.recorder.widget;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.badlogic.gdx.utils.StreamUtils;
import com.melravan.wb20.FileUtils;
import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.biz.api.NodeApiService;
import com.tortelix.live.recorder.biz.api.resp.YunPanGetFileListResp;
import com.tortelix.live.recorder.biz.exception.BaseCallBack;
import com.tortelix.live.recorder.mo.YunPanFileMo;
import com.tortelix.live.recorder.util.PrefAppStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists the files of the user's cloud drive. A tapped file is downloaded under external storage
 * (once: PrefAppStore keeps the local path by url) and handed to the listener with its url.
 */
public class YunPanListView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Folder created under the external storage root on the first download.
     */
    private static final String DOWNLOAD_DIR = "yunpan";

    private final List<YunPanFileMo> files = new ArrayList<>();
    /**
     * Bound to the main looper so that download results reach the view and the downloading flag on
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private FileAdapter adapter;
    private TextView tvEmpty;
    private YunPanListener yunPanListener;
    /**
     * Set on the UI thread just before a download is queued, and cleared only in the runnables
     * posted on success or failure.
     */
    private boolean downloading;

    public YunPanListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.yunpan_background));
        inflate(getContext(), R.layout.yunpan_list_view, this);
        tvEmpty = (TextView) findViewById(R.id.tv_yunpan_empty);
        ListView listView = (ListView) findViewById(R.id.lv_yunpan);
        adapter = new FileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.tv_yunpan_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yunPanListener != null) {
                    yunPanListener.onClose();
                }
            }
        });
    }

    public void setYunPanListener(YunPanListener yunPanListener) {
        this.yunPanListener = yunPanListener;
    }

    /**
     * The list is replaced only when the response carries a body with data; a null list inside
     * data empties it, while any other reply leaves the old entries in place. The empty notice
     * then follows whatever files holds, so a failed first load still shows it.
     */
    public void refreshData() {
        App.apiService(NodeApiService.class).yunpanGetFileList().enqueue(new BaseCallBack<YunPanGetFileListResp>() {
            @Override
            public void onResponse(Call<YunPanGetFileListResp> call, Response<YunPanGetFileListResp> response) {
                super.onResponse(call, response);
                if (response != null && response.body() != null && response.body().data != null) {
                    files.clear();
                    if (response.body().data.list != null) {
                        files.addAll(response.body().data.list);
                    }
                    adapter.notifyDataSetChanged();
                }
                tvEmpty.setVisibility(files.isEmpty() ? VISIBLE : GONE);
            }

            @Override
            public Context getDialogContext() {
                return getContext();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One download at a time; further taps wait for it.
        if (downloading) {
            return;
        }
        // The ListView has no header rows, so the tap position indexes files directly.
        final YunPanFileMo mo = files.get(position);
        // When no recorded path exists or the recorded file is gone, the tap falls through to a
        // fresh download.
        String localPath = PrefAppStore.getDownLoadPath(getContext(), mo.url);
        if (FileUtils.isExist(localPath)) {
            onDownloaded(mo.url, localPath);
            return;
        }
        downloading = true;
        final File file = new File(new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR), mo.filename);
        Request request = new Request.Builder().url(mo.url).build();
        // enqueue returns at once; the body is read and written on an OkHttp thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                onDownloadFailed();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                try {
                    // A non-2xx status is turned into an IOException so that it takes the same
                    // failure path as a network error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    save(response.body().byteStream(), file);
                } catch (IOException e) {
                    onDownloadFailed();
                    return;
                } finally {
                    // The finally closes the response on both the success and the failure path;
                    // the return above keeps a failed download from reaching the success post.
                    response.close();
                }
                // The path is recorded only after save has written the whole file, so a transfer
                // that fails midway leaves no mapping and the next tap downloads again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloading = false;
                        PrefAppStore.setDownLoadPath(getContext(), mo.url, file.getAbsolutePath());
                        onDownloaded(mo.url, file.getAbsolutePath());
                    }
                });
            }
        });
    }

    /**
     * Creates any missing folders first. The finally closes both streams even when the copy
     * throws, and a half-written file then stays on disk.
     */
    private void save(InputStream input, File file) throws IOException {
        File dir = file.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        FileOutputStream output = new FileOutputStream(file);
        try {
            StreamUtils.copyStream(input, output);
        } finally {
            output.close();
            input.close();
        }
    }

    /**
     * Clearing the flag lets the next tap try again.
     */
    private void onDownloadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                downloading = false;
                XxbToast.showShortToast(getContext().getString(R.string.yunpan_download_fail));
            }
        });
    }

    /**
     * Without a listener the result is dropped; cached copies and fresh downloads both end here.
     */
    private void onDownloaded(String url, String localPath) {
        if (yunPanListener != null) {
            yunPanListener.onSelectYunPanData(url, localPath);
        }
    }

    /**
     * Reads files directly, so every change to files must be followed by notifyDataSetChanged, as
     * refreshData does.
     */
    private class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public YunPanFileMo getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when ListView has no recycled view to offer; the text views are
            // looked up again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.yunpan_file_item, parent, false);
            }
            YunPanFileMo mo = files.get(position);
            ((TextView) convertView.findViewById(R.id.tv_yunpan_file_name)).setText(mo.filename);
            ((TextView) convertView.findViewById(R.id.tv_yunpan_file_info)).setText(mo.size + "  " + mo.last_modified_time);
            return convertView;
        }
    }

    /**
     * onSelectYunPanData receives the remote url and the absolute path of the local copy.
     */
    public interface YunPanListener {
        void onClose();

        void onSelectYunPanData(String uri, String path);
    }
}
