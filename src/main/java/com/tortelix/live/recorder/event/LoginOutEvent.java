/*
 * Event type with no data, a public no-argument constructor and a name constant.
 */
package com.tortelix.live.recorder.event;

public class LoginOutEvent extends BaseEvent {

    public LoginOutEvent() {
    }

    public static final String LOGIN_OUT_EVENT = "LOGIN_OUT_EVENT";  // 登出
}
