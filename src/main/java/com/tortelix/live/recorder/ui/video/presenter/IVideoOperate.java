/*
 * Callbacks a view implements to receive favourite state, recommended rooms and request failures
 * from VideoOperatePresenter.
 */
package com.tortelix.live.recorder.ui.video.presenter;

import com.tortelix.live.recorder.mo.RoomMo;

import java.util.List;

public interface IVideoOperate {

    public void  setIsFavourite(boolean isFavourite);

    public void setRoomListData(List<RoomMo> list);

    public void onError();
}
