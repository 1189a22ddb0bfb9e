/*
 * Room list reply holding a count field and a list of RoomMo; the two are separate fields, each
 * set on its own.
 */
package com.tortelix.live.recorder.biz.api.resp;

import com.tortelix.live.recorder.mo.RoomMo;

import java.util.List;

public class RoomListMyResp extends BaseResponse {
    public DataBean data;

    public static class DataBean {

        public int count;
        public List<RoomMo> list;

    }
}
