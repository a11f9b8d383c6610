// Stand-in for the Connect SDK enum UniversalKeyCode, written from the app's calls.
package com.connectsdk.service.capability;

/** The key codes the app sends through KeyControl.sendUniversalKeyCode. */
public enum UniversalKeyCode {
    POWER,
    POWER_ON,
    MUTE,
    SOURCE,
    GUIDE,
    TOOLS,
    MENU,
    INFO,
    CHANNEL_DOWN,
    NUM_0,
    NUM_1,
    NUM_2,
    NUM_3,
    NUM_4,
    NUM_5,
    NUM_6,
    NUM_7,
    NUM_8,
    NUM_9
}
