/*
 * Records whiteboard sessions: it keeps a play state (init, play, pause, stop) under a lock, runs
 * a one-second timer on a background handler thread, and reports config, timer and state events to
 * a ResultReceiver taken from the launching Intent. Each handler message is posted only after an
 * item is put on a blocking queue, and the handler takes one item per message. Whiteboard commands
 * are serialized, Base64-encoded and passed to the drawing fragment, and for role 3 also appended
 * as lines to a per-page .wbf file that readFile reads back. setIntent queues the start message,
 * doStateChange then starts and toggles recording, and release stops it all.
 */
package com.melravan.wb20.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.aldavan.proto.WbProto3.WLActivePage;
import com.aldavan.proto.WbProto3.WLClearPage;
import com.aldavan.proto.WbProto3.WLCommand;
import com.melravan.service.Recorder;
import com.melravan.utils.Base64;
import com.melravan.utils.Constants;
import com.melravan.utils.Utils;
import com.melravan.wb20.DrawFragment2;
import com.melravan.wb20.FileToWrite20;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class WBWritingFileService20 {
    protected long curRecordTotalTime = 0;// 当前录音总时长
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000; the timer moves to STOP once the
     * accumulated total reaches it.
     */
    protected long duration = 24 * 60 * 60 * 1000;// 设置录音时长
    /**
     * Ends each Base64 command written to a .wbf file; RandomAccessFile.readLine in readFile
     * strips it again.
     */
    final String lineSep = "\r\n";
    public static final String ACTION_WRITE = "com.melravan.service.action.write";
    public static final int MSG_REC_TIMER = 1;
    public static final int MSG_START = 2;
    private MessageHandler mHandler;
    /**
     * Set by the constructor and cleared by release, so getInstance returns the most recently
     * built service, or null after release.
     */
    public static WBWritingFileService20 _instance = null;
    /**
     * Target of the config, state, timer and begin-record events; each of those event senders does
     * nothing while it is null, as after release.
     */
    private ResultReceiver _readingMsgReceiver;

    /**
     * Holds one item per posted handler message; handleMessage takes one item for each message it
     * gets.
     */
    private LinkedBlockingQueue<FileToWrite20> mQueue;
    private Context mContext;

    private String localWBTempPath;
    /**
     * Guarded by stateLock; preState keeps the state seen just before the last transition and is
     * read by getPreState without the lock.
     */
    private Integer playState = Constants.STATE_INIT;
    private Integer preState = Constants.STATE_INIT;
    private final Object stateLock = new Object();

    // 暂停与恢复的时间间隔记录
    long pauseTime = -1;
    /**
     * Wall-clock millis when pauseService moved PLAY to PAUSE; resumeService subtracts it to get
     * pauseTime.
     */
    long preTimeStamp = 0;

    public static String currentMp3Path = null;
    public static int currentRecType = 0;

    /**
     * writeToFile opens a new append stream whenever the incoming page index differs from this
     * value.
     */
    private int lastPageindex = -1;
    private OutputStream fileOutputStream = null;
    private String lastWBPath;
    public static WBWritingFileService20 getInstance() {
        return _instance;
    }

    /**
     * Copied from the Intent's role extra; only role 3 appends commands to .wbf files and merges
     * the recording in finishRecord.
     */
    private int mRole;


    public WBWritingFileService20(Context context) {
        _instance = this;
        mContext = context;
        localWBTempPath = Utils.getTempWBFilePath(mContext);

        // Handler messages run on this background thread, so the blocking take and the timer work
        // in handleMessage stay off the caller's thread.
        HandlerThread handlerThread = new HandlerThread("PriorityIntentService[Write]");
        handlerThread.start();
        mHandler = new MessageHandler(handlerThread.getLooper());
        mQueue = new LinkedBlockingQueue<FileToWrite20>();
    }

    public void setIntent(Intent intent) {
        if (intent != null) {
            Bundle args = intent.getExtras();
            ResultReceiver rec = intent.getParcelableExtra("receiver");
            String mp3Path = intent.getStringExtra("audio");
            int recAudioType = intent.getIntExtra("recAudioType", 0);
            // Defaults to 3 when the extra is absent, which turns on file writing and the
            // recording merge.
            mRole = intent.getIntExtra("role", 3);
            // Without extras only the role is stored and no start message is posted, so the state
            // stays at its initial value.
            if (args != null) {
                FileToWrite20 fileToWrite = new FileToWrite20();

                currentMp3Path = mp3Path;
                currentRecType = recAudioType;

                _readingMsgReceiver = rec;
                // The start message resets the total time, sends the one-day duration and reports
                // STATE_INIT to the receiver from the handler thread.
                queueMessage(fileToWrite, MSG_START);
            }
        }
    }

    private void prepare() {
        curRecordTotalTime = 0;
    }


    public void startRecord() {

    }

    public void pauseRecord() {

    }

    public void resumeRecord() {

    }

    public void stopRecord() {

    }

    public String finishRecord(String path,String workingPath) {
        // Other roles return null and leave the recording files alone.
        return mRole == 3 ? Recorder.stopAndMerge(path,workingPath) : null;
    }

    /**
     * page routes the command and selects the .wbf file; id is the page id carried inside the
     * ACTIVE_PAGE command.
     */
    public void changePage(AndroidFragmentApplication fragment,int page, int id, int timeStamp) {
        WLCommand.Builder wlCmdBuilder = WLCommand.newBuilder();
        wlCmdBuilder.setType(WLCommand.Type.ACTIVE_PAGE);

        WLActivePage.Builder wlActive = WLActivePage.newBuilder();
        wlActive.setPageId(id);
        // The page data is serialized to bytes and nested in the command, which sendWBMsg
        // serializes again as a whole.
        wlCmdBuilder.setCommandData(wlActive.build().toByteString());
        wlCmdBuilder.setTimestamp(timeStamp);
        sendWBMsg(fragment, wlCmdBuilder.build(),page);
    }


    /**
     * Returns false on null, or once release has dropped the queue, so the caller posts no
     * message. Otherwise a message would have no item to take.
     */
    private boolean addQueue(FileToWrite20 fileToWrite) {
        LinkedBlockingQueue<FileToWrite20> queue = mQueue;
        if (fileToWrite == null || queue == null)
            return false;

        queue.add(fileToWrite);
        return true;
    }


    /**
     * INIT goes to PLAY and starts the timer loop, PLAY goes to PAUSE, PAUSE goes back to PLAY;
     * any other state is left unchanged.
     */
    public void doStateChange() {
        synchronized (stateLock) {
            preState = getState();
            if (preState == Constants.STATE_INIT) {
                playState = Constants.STATE_PLAY;
                // Only the move out of INIT posts a timer message; the handler reposts it each
                // second until STOP, so toggling between PLAY and PAUSE reuses that one loop.
                queueMessage(new FileToWrite20(), MSG_REC_TIMER);
                startRecord();

                sendBeginRec();
            } else if (preState == Constants.STATE_PLAY) {
                playState = Constants.STATE_PAUSE;
                pauseRecord();
            } else if (preState == Constants.STATE_PAUSE){
                playState = Constants.STATE_PLAY;
                resumeRecord();
            }
        }
    }

    private void sendBeginRec() {
        if (_readingMsgReceiver != null) {
            Bundle bundle = new Bundle();
            _readingMsgReceiver.send(Constants.EVENT_BEGIN_REC, bundle);
        }
    }

    public boolean isPause() {
        synchronized (stateLock) {
            return playState == Constants.STATE_PAUSE;
        }
    }

    public boolean isStop() {
        synchronized (stateLock) {
            return playState == Constants.STATE_STOP;
        }
    }

    public boolean isInit() {
        synchronized (stateLock) {
            return playState == Constants.STATE_INIT;
        }
    }

    public boolean isRecording() {
        synchronized (stateLock) {
            return playState == Constants.STATE_PLAY;
        }
    }

    public int getState() {
        synchronized (stateLock) {
            return playState;
        }
    }

    public int getPreState() {
        return preState;
    }

    public void setPlayState(int currentPlayState) {
        synchronized (stateLock) {
            playState = currentPlayState;
        }

    }

    /**
     * Stops the handler thread, drops pending messages and the queue, ends a running or paused
     * recording, closes the page file and detaches the receiver and the singleton.
     */
    public void release() {

        if (mHandler != null) {
            mHandler.getLooper().quit();
            mHandler.removeCallbacksAndMessages(null);
            mQueue = null;
        }

        synchronized (stateLock) {
            preState = getState();
            if (preState != Constants.STATE_STOP) {
                if (preState == Constants.STATE_PLAY) {
                    playState = Constants.STATE_STOP;
                    stopRecord();
                } else if (preState == Constants.STATE_PAUSE){
                    playState = Constants.STATE_STOP;
                    stopRecord();
                }
            }
        }

        // writeToFile keeps the page stream open between commands; it is closed here at the end.
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        _instance = null;
        _readingMsgReceiver = null;
    }

    private void sendTimerMessage(long current, long duration) {
        if (_readingMsgReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("duration", duration);
            bundle.putLong("current", current);
            _readingMsgReceiver.send(Constants.EVENT_TIMER, bundle);
        }
    }

    private void sendConfigInfo() {
        if (_readingMsgReceiver != null) {
            // The limit is reset to one day before it is reported, and only when a receiver is
            // set.
            duration = 24 * 60 * 60 * 1000;
            Bundle bundle = new Bundle();
            bundle.putLong("duration", duration);
            _readingMsgReceiver.send(Constants.EVENT_CONFIG, bundle);
        }
    }

    private void sendUIState() {
        if (_readingMsgReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("state", getState());
            bundle.putInt("preState", getPreState());
            _readingMsgReceiver.send(Constants.EVENT_STATE, bundle);
        }
    }

    private void sendUIScreenShot() {
        if (_readingMsgReceiver != null) {
            Bundle bundle = new Bundle();
            _readingMsgReceiver.send(Constants.EVENT_SC_SHOT, bundle);
        }
    }

    private void queueMessage(FileToWrite20 fileToWrite, int id) {
        if (addQueue(fileToWrite)) {
            Message msg = new Message();
            msg.what = id;
            mHandler.sendMessage(msg);
        }
    }

    private void queueMessageDelayed(FileToWrite20 fileToWrite, int id, long delay) {
        if (addQueue(fileToWrite)) {
            Message msg = new Message();
            msg.what = id;
            mHandler.sendMessageDelayed(msg, delay);
        }
    }


    public class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message type decides the action; the queued item is only checked for null and
            // for touchPoints.
            int what = msg.what;
            FileToWrite20 fileToWrite = null;
            try {
                // Blocks until an item exists; since each post adds an item first, one is normally
                // ready. The item need not be the one added with this message: a start message
                // handled during a timer's one-second delay takes that timer's item.
                fileToWrite = mQueue.take();
            } catch (InterruptedException e) {
                // do nothing
            }
            if (fileToWrite == null || fileToWrite.touchPoints == null) // Early
                // exit
                return;
            switch (what) {
                case MSG_REC_TIMER:
                    if (isRecording()) {
                        // Worked example: after 86,400 ticks the total is 86,400,000 ms, equal to
                        // duration, so the next tick switches to STOP instead of adding, and the
                        // repost below no longer happens.
                        if (curRecordTotalTime >= duration) {
                            setPlayState(Constants.STATE_STOP);
                        } else {
                            curRecordTotalTime += 1000;
                        }
                        sendTimerMessage(curRecordTotalTime, duration);
                    }

                    // Keep sending timer messages while we're playing.
                    if (!isStop())
                        queueMessageDelayed(new FileToWrite20(), MSG_REC_TIMER, 1000);

                    // State is reported on every tick, including while paused, and preState then
                    // mirrors the reported state.
                    sendUIState();
                    preState = getState();
                    break;
                case MSG_START:
                    // LOADING holds only while the total time resets and the config is sent; INIT
                    // replaces it before the state is reported.
                    setPlayState(Constants.STATE_LOADING);
                    prepare();
                    sendConfigInfo();
                    setPlayState(Constants.STATE_INIT);
                    sendUIState();
                    break;

            }
        }
    }

    /**
     * 暂停录制并记录暂停时刻
     */
    public void pauseService() {
        // Only PLAY moves to PAUSE and stamps the time; other states stay as they are, so repeated
        // calls keep the first pause time.
        synchronized (stateLock) {
            preState = getState();
            if (preState != Constants.STATE_STOP) {
                if (preState == Constants.STATE_PLAY) {
                    playState = Constants.STATE_PAUSE;
                    pauseRecord();
                    preTimeStamp = System.currentTimeMillis();
                } else if (preState == Constants.STATE_PAUSE){
                }
            }
        }
    }

    /**
     * 回复操作。
     */
    public long resumeService() {
        // Returns the paused span in ms when coming from PAUSE (paused 2,500 ms ago gives 2500), 0
        // from INIT or STOP, and -1 from any other state such as PLAY.
        synchronized (stateLock) {

            preState = getState();
            if (preState == Constants.STATE_PAUSE) {
                playState = Constants.STATE_PLAY;
                pauseTime = System.currentTimeMillis() - preTimeStamp;
                Log.d("tag", "pause:" + pauseTime);
                resumeRecord();
            } else if (preState != Constants.STATE_INIT && preState != Constants.STATE_STOP) {
                pauseTime = -1;
            } else {
                pauseTime = 0;
            }
        }
        return pauseTime;
    }

    public void sendWBMsg(AndroidFragmentApplication fragment, WLCommand wlCommand,int wbPageIndex) {
        try {
            // The command is serialized, Base64-encoded and handed to the fragment as text; a
            // failure in these steps is printed and skips the file write.
            String content = Base64.encode(Utils.serializeMsg20(wlCommand));
            sendWBCmd(fragment, new String(content.getBytes()),wbPageIndex);

            if (mRole == 3) {
                writeToFile(wlCommand,wbPageIndex);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将wb数据写入文件中
     *
     * @param wlCommand 要写入的数据
     * @param pageIndex 当前页码
     */
    private void writeToFile(WLCommand wlCommand, int pageIndex) {
        // 创建文件

        if (lastPageindex != pageIndex) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Each page has its own file named by its index, opened in append mode so earlier
            // commands for that page are kept; page 4 gives 4.wbf in the whiteboard directory.
            String filePath = Utils.getWBFilePath() + "/" + pageIndex + ".wbf";// 新的地址
            File newFile = new File(filePath);
            try {
                fileOutputStream = new FileOutputStream(newFile, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        try {
            String content = Base64.encode(Utils.serializeMsg20(wlCommand));
            // Each command becomes one ASCII line ending in \r\n, which readFile turns back into
            // one list entry per command.
            content = new String(content.getBytes()) + lineSep;
            fileOutputStream.write(content.getBytes());
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendClearPage(AndroidFragmentApplication fragment, long timeStamp, int pageId) {
        WLClearPage.Builder wlEraser = WLClearPage.newBuilder();
        wlEraser.setPageId(pageId);
        wlEraser.setType(WLClearPage.Type.CLEAR_PAGE_INK);
        wlEraser.setTypeValue(0);

        WLCommand.Builder wlCommand = WLCommand.newBuilder();
        wlCommand.setType(WLCommand.Type.CLEAR_PAGE);
        wlCommand.setCommandData(wlEraser.build().toByteString());
        // The long timestamp is narrowed to int, keeping only its low 32 bits.
        wlCommand.setTimestamp((int) timeStamp);
        sendWBMsg(fragment, wlCommand.build(),pageId);

    }


    private void sendWBCmd(AndroidFragmentApplication fragment, String wbCmd,int wbPageIndex) {

        // Only a DrawFragment2 receives the command; for other fragment types nothing is sent,
        // though sendWBMsg still writes the file for role 3.
        if (fragment instanceof DrawFragment2) {
            ((DrawFragment2) fragment).sendWBMSg(wbCmd,wbPageIndex);
        }

    }

    /**
     * Returns null for an empty path; otherwise a list of the file's lines, which is empty or
     * partial when the file is missing or a read fails.
     */
    public List<String> readFile(String path,int page) {
        List<String> arrayList = null;
        if (!TextUtils.isEmpty(path)) {
            // No separator is added, so path must end with one: "dir/" and page 2 give
            // "dir/2.wbf".
            String nPath = path + page + ".wbf";
            arrayList = new ArrayList<>();
            RandomAccessFile r = null;
            try {
                r = new RandomAccessFile(nPath, "r");

                String str;

                // readLine maps each byte to one char and drops the \r\n, so the ASCII Base64
                // lines come back exactly as written.
                while ((str = r.readLine()) != null) {
                    arrayList.add(str);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if (r != null) {
                    try {
                        r.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return arrayList;

    }


}
