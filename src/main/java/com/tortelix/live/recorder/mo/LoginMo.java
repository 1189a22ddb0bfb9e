/*
 * Plain data holder of public fields such as name, phone and id numbers, plus a room id and room
 * name, with no behaviour.
 */
package com.tortelix.live.recorder.mo;

@SuppressWarnings("ALL")
public class LoginMo extends BaseMo {

    public String id;
    public String cityName;
    public String phoneNumber;
    public String idNumber;
    public int courseYear;
    public String name;
    public String nickname;
    public String selfDescription;
    public String roomId;
    public String roomName;
}
