/*
 * Reply whose payload holds a stream URL and an integer video status.
 */
package com.tortelix.live.recorder.biz.api.resp;

public class CheckVideoResp extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        // 流地址
        public String url;
        /**
         * 视频状态
         */
        public int videoStatus;
    }
}
