/*
 * Upload reply whose payload carries only the resulting URL.
 */
package com.tortelix.live.recorder.biz.api.resp;

public class FileUploadResp extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public String url;
    }
}
