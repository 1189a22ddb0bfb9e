/*
 * Reply carrying a UserMo record as its payload.
 */
package com.tortelix.live.recorder.biz.api.resp;

import com.tortelix.live.recorder.mo.UserMo;

public class UserInfoResp extends BaseResponse {
    public UserMo data;
}
