/*
 * Reply whose payload is a list of TypeMo category entries.
 */
package com.tortelix.live.recorder.biz.api.resp;

import com.tortelix.live.recorder.mo.TypeMo;

import java.util.List;

public class RoomGetCategoryListResp extends BaseResponse {
    public List<TypeMo> data;
}
