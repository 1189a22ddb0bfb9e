/*
 * Upload reply whose payload holds the stored file's URL.
 */
package com.tortelix.live.recorder.biz.api.resp;

public class UploadFileResp extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public String url;
    }
}
