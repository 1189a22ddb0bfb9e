/*
 * Reply whose payload is a plain list of RoomMo entries.
 */
package com.tortelix.live.recorder.biz.api.resp;

import com.tortelix.live.recorder.mo.RoomMo;

import java.util.List;

public class RecommendationResp extends BaseResponse {
    public List<RoomMo> data;
}
