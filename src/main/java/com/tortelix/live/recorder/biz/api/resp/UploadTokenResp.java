/*
 * Reply whose payload is a single string, not a nested object.
 */
package com.tortelix.live.recorder.biz.api.resp;

public class UploadTokenResp extends BaseResponse {
    public String data;

}
