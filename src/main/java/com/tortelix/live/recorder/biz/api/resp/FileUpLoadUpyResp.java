/*
 * Upload reply whose payload carries only a file id string.
 */
package com.tortelix.live.recorder.biz.api.resp;

public class FileUpLoadUpyResp extends BaseResponse {
    public ResultEntity data;

    public static class ResultEntity {
        public String fileid;
    }
}
