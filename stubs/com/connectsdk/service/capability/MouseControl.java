// Stand-in for the Connect SDK interface MouseControl, written from the app's calls.
package com.connectsdk.service.capability;

public interface MouseControl {
    /** Presses a named remote button, e.g. "ENTER", "MUTE", "RED", "1". */
    void button(String name);
}
