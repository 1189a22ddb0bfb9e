/*
 * ApiManager's response converter throws this with the envelope's code and its msg or message
 * text. errCode is a public, mutable field.
 */
package com.tortelix.live.recorder.biz.exception;

import java.io.IOException;

/**
 * A reply whose envelope says failure; errCode is the server's code (see ErrorCode). It is an
 * IOException so that the response converter can throw it and Retrofit hands it to onFailure.
 */
public class ResultException extends IOException {

    public int errCode;

    public ResultException(int errCode, String msg) {
        super(msg);
        this.errCode = errCode;
    }
}
