/*
 * Empty common supertype that the event classes extend.
 */
package com.tortelix.live.recorder.event;

public class BaseEvent{
}
