/*
 * Implements WbEventListener by turning each callback into a task posted on one Handler. The work
 * then reaches the service singleton or the fragment on the Handler's thread rather than the
 * caller's. The Handler comes from the no-argument constructor, which binds it to the Looper of
 * the thread that builds the relay, so that thread must have a Looper. Tasks keep a reference to
 * the relay and read its fragment field when they run.
 */
package com.melravan.wb20.android;

import android.os.Handler;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.aldavan.proto.WbProto3;
import com.melravan.wb20.service.WBWritingFileService20;

public class WbEventRelay implements WbEventListener {

    /**
     * Created as the relay is constructed, on the constructing thread, and shared by every task
     * this class posts.
     */
    Handler handler = new Handler();
    AndroidFragmentApplication fragment;

    public WbEventRelay(AndroidFragmentApplication fragment) {

        this.fragment = fragment;
    }

    @Override
    public void showToast(final CharSequence toast) {

        handler.post(new ShowToastTask(this, toast));
    }


    @Override
    public void sendWBMsg(final WbProto3.WLCommand command, final int id) {


        handler.post(new SendCommandTask(this, command, id));
    }

    /**
     * Runs inside SendCommandTask on the Handler thread. The command is dropped if no
     * WBWritingFileService20 instance exists at that moment.
     */
    final void sendCommand(WbProto3.WLCommand command, int id) {
        WBWritingFileService20 service = WBWritingFileService20.getInstance();
        if (service != null) {
            service.sendWBMsg(fragment, command, id);
        }
    }

    @Override
    public void onPageChanged(final int currentPage, final int newPage, final int pageCount, final int timeStamp, final boolean isNewPage) {
        // ChangePageTask takes timeStamp before pageCount, the reverse of this method's order.
        handler.post(new ChangePageTask(this, currentPage, newPage, timeStamp, pageCount, isNewPage));
    }

    @Override
    public void sendClearPage(final long timeStamp, final int pageId) {
        handler.post(new ClearPageTask(this, timeStamp, pageId));
    }


    @Override
    public void setLoading(int pageId, boolean isLoading) {

        handler.post(new SetLoadingTask(this, isLoading));
    }

    @Override
    public void onDrawReady() {

        handler.post(new DrawFragmentIdleTask(this));
    }

    @Override
    public void onFragmentCreated() {

        handler.post(new FragmentCreatedTask(this));
    }
}
