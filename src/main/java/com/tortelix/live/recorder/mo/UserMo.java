/*
 * Field names keep the server's snake_case, such as avatar_url, so JSON maps onto them without
 * renaming.
 */
package com.tortelix.live.recorder.mo;

/**
 * The signed-in user as the server sends it (login, third-party login, user info).
 */
public class UserMo extends BaseMo {

    public int id;
    public String token;
    public String nickname;
    public String avatar_url;
    public String signature;
}
