/*
 * Event type with no data, only a constant naming it.
 */
package com.tortelix.live.recorder.event;

public class LoginEvent extends BaseEvent {
    public static final String LOGIN_EVENT = "LOGIN_EVENT";  // 登陆操作
}
