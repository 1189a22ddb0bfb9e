/*
 * Handler task posted by WbEventRelay.sendWBMsg. It calls the relay's sendCommand, which forwards
 * the command and id to the service when one exists.
 */
package com.melravan.wb20.android;

import com.aldavan.proto.WbProto3;

class SendCommandTask implements Runnable {

    final WbEventRelay owner;
    final WbProto3.WLCommand command;
    final int id;

    SendCommandTask(WbEventRelay owner, WbProto3.WLCommand command, int id) {
        this.owner = owner;
        this.command = command;
        this.id = id;
    }

    @Override
    public void run() {
        owner.sendCommand(command, id);
    }
}
