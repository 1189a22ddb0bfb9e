/*
 * Reply whose payload is a UserMo, alongside the inherited status fields.
 */
package com.tortelix.live.recorder.biz.api.resp;

import com.tortelix.live.recorder.mo.UserMo;

public class LoginBy3rdResp extends BaseResponse {
    public UserMo data;
}
