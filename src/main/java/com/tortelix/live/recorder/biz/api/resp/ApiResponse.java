package com.tortelix.live.recorder.biz.api.resp;

/**
 * HTTP RESPONSE
 */

public interface ApiResponse {
}
