/*
 * Callbacks through which a presenter reports a loaded, empty or failed page of rooms, each tagged
 * with its page number.
 */
package com.tortelix.live.recorder.ui.fragment.presenter;

import com.tortelix.live.recorder.mo.RoomMo;

import java.util.List;

public interface IContentDataVew {
    void setRoomsData(List<RoomMo> rooms,int pageNo);
    void onDataEmpty(int pageNo);
    void onDataFail(int pageNo);
}
