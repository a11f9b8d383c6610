/* Stand-in for the polo pairing library (Google TV pairing protocol, package com.google.polo; not served by any registry here), written from the app's calls: the events a pairing session reports to its caller. */
package com.google.polo.pairing;

/** Hears what a pairing session does; the input-role call blocks until the secret is set or the session is torn down. */
public interface PairingListener {

    enum LogLevel {
        LOG_DEBUG,
        LOG_INFO,
        LOG_ERROR
    }

    void onLogMessage(LogLevel level, String message);

    void onSessionCreated(PairingSession session);

    void onSessionEnded(PairingSession session);

    /** The code is shown on the other side; this side must read it from the user and call setSecret. */
    void onPerformInputDeviceRole(PairingSession session);

    /** This side shows the code; the stand-in never takes this role. */
    void onPerformOutputDeviceRole(PairingSession session, byte[] gamma);
}
