/*
 * File list reply: a count field and a list of YunPanFileMo entries, nested inside YunPanFileList.
 */
package com.tortelix.live.recorder.biz.api.resp;

import com.tortelix.live.recorder.mo.YunPanFileMo;

import java.util.List;

public class YunPanGetFileListResp extends BaseResponse {

    public YunPanFileList data;

    public static class YunPanFileList {

        public int count;
        public List<YunPanFileMo> list;
    }

}
