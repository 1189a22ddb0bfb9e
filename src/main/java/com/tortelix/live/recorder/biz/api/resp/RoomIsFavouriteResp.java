/*
 * Reply with an integer flag; the constants name 0 as not favourite, 1 as favourite.
 */
package com.tortelix.live.recorder.biz.api.resp;

public class RoomIsFavouriteResp extends BaseResponse {

    public static final int FAVOUR_NO = 0;
    public static final int FAVOUR_OK = 1;

    public int data;
}
