package com.norletia.sdk.pen.listener;

/**
 * Common type of every listener that a pen accepts through addOnPenListener.
 */
public interface IPenBaseListener {
}
