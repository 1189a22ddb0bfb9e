/*
 * The declared order fixes each constant's ordinal: PEN_DOWN 0, PEN_MOVE 1, PEN_UP 2, PEN_HOVER 3.
 */
package com.norletia.sdk.pen;

/**
 * What a pen sample means: the tip touches the paper, moves on it, leaves it, or hovers above it.
 */
public enum PenEventType {
    PEN_DOWN,
    PEN_MOVE,
    PEN_UP,
    PEN_HOVER
}
