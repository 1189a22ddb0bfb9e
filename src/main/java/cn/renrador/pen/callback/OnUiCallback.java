/*
 * Receives the same reports as IRemoteRobotServiceCallback, one method each; pen positions reach
 * onPenPositionChanged on the main looper through RunnableMessage.
 */
package cn.renrador.pen.callback;

/**
 * What the pen service reports, delivered on the main thread.
 */
public interface OnUiCallback {

    void onStateChanged(int state, String addr);

    void onOffLineNoteHeadReceived(String json);

    void onSyncProgress(String key, int total, int progress);

    void onOffLineNoteSyncFinished(String json, byte[] data);

    void onPenServiceError(String msg);

    void onPenPositionChanged(int deviceType, int x, int y, int presure, byte state);

    void onRobotKeyEvent(int keyEvent);

    void onUpdateFirmwareFinished();

    void onUpdateFirmwareProgress(int progress, int total);
}
