/*
 * Empty base class. LoginMo extends it; RoomMo does not.
 */
package com.tortelix.live.recorder.mo;

public class BaseMo {
}
