/*
 * Status, code and two message fields shared by the typed reply classes here, which extend it and
 * add their own data field.
 */
package com.tortelix.live.recorder.biz.api.resp;

public class BaseResponse implements ApiResponse {

    public int status;

    public int code;

    public String msg;

    public String message;
}
