/*
 * Four constants naming the red, green, yellow and blue buttons.
 */
package com.gartavio.universal.remote.control.ai.utils.models;

public enum ColorButtonType {
    RED_BUTTON,
    GREEN_BUTTON,
    YELLOW_BUTTON,
    BLUE_BUTTON
}
