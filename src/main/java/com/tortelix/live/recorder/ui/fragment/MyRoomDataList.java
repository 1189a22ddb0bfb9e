/*
 * Holds one flat list for a room grid in three sections. First come two fixed head rows, a HEAD
 * and an ADD_WHITE entry, then the rooms read from PrefAppStore's room cache, then the headEnd
 * HEAD row followed by server rooms. processingEndPosition marks where the cached section ends and
 * headEnd starts. Each refresh method clears one section by index range and refills it, keeping
 * that mark in step.
 */
package com.tortelix.live.recorder.ui.fragment;

import android.content.Context;

import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.util.PrefAppStore;

import java.util.ArrayList;
import java.util.List;

public class MyRoomDataList extends ArrayList {

    private List<RoomMo> processList;

    private List<RoomMo> headList;

    /**
     * Index just past the cached rooms, where headEnd sits; with 3 cached rooms it is 2 + 3 = 5.
     */
    private int processingEndPosition;


    /**
     * The same object is reinserted each time the server section is rebuilt.
     */
    RoomMo headEnd;

    private Context mContext;

    public MyRoomDataList(Context context) {
        this.mContext = context;
        headEnd = new RoomMo();
        headList = new ArrayList<>(HEAD_SIZE);
        RoomMo headIng = new RoomMo();
        headIng.roomType = RoomMo.RoomMoType.HEAD;
        RoomMo addRoom = new RoomMo();
        addRoom.roomType = RoomMo.RoomMoType.ADD_WHITE;
        headList.add(headIng);
        headList.add(addRoom);
        addAll(headList);


        processList = PrefAppStore.getAllRoomCacheList(mContext);

        if (null == processList) {
            processList = new ArrayList<>();
        }

        addAll(processList);
        headEnd.roomType = RoomMo.RoomMoType.HEAD;
        add(headEnd);
        processingEndPosition = processList.size() + headList.size();

    }

    public int getProcessingEndPosition() {
        return processingEndPosition;
    }

    private static final int HEAD_SIZE = 2;

    public void refreshServerData(List<RoomMo> datas) {

        // Clears headEnd as well, so with null datas neither headEnd nor any server room remains.
        subList(processingEndPosition, size()).clear();

        if (datas != null) {
            add(headEnd);
            addAll(datas);
        }

    }

    public void refreshLocalData() {
        // Only the cached rooms are replaced; headEnd and the server rooms shift to follow the new
        // cached list.
        subList(HEAD_SIZE, processingEndPosition).clear();
        processingEndPosition = HEAD_SIZE;

        List<RoomMo> processList = PrefAppStore.getAllRoomCacheList(mContext);

        if (processList != null) {
            addAll(HEAD_SIZE, processList);
            processingEndPosition = processList.size() + HEAD_SIZE;
        }

    }

    public void refreshAllData(List<RoomMo> serverData, List<RoomMo> processList) {

        // Clears everything after the two head rows, the cached section included.
        subList(HEAD_SIZE, size()).clear();
        processingEndPosition = HEAD_SIZE;

        if (processList != null) {
            addAll(processList);
            processingEndPosition = processList.size() + HEAD_SIZE;
        }

        if (serverData != null) {
            add(headEnd);
            addAll(serverData);
        }

    }


    public void addServerData(int position, RoomMo mo) {
        // position counts within the server section, so 0 lands right after headEnd, for example
        // at index 6 when processingEndPosition is 5.
        add(processingEndPosition + 1 + position, mo);
    }

    public void addServerData(List<RoomMo> datas) {
        addAll(datas);
    }

    public void removeAllData() {
        // Drops headEnd together with the server rooms and leaves the head rows and cached rooms.
        subList(processingEndPosition, size()).clear();
    }

}
