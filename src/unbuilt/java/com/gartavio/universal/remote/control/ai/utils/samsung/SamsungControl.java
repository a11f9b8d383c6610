/*
 * Chooses between two socket transports for a TV and forwards calls to the chosen one. connectTo
 * derives a series from the model string, marks A to F series as legacy, and opens
 * SamsungLegacySocket or SamsungWebSocket. disconnect, sendKeyCode and loadChannels then route by
 * that stored flag, so connectTo must come first for the routing to match the TV.
 */
package com.gartavio.universal.remote.control.ai.utils.samsung;

import android.content.Context;

import com.gartavio.universal.remote.control.ai.utils.models.SamsungChannel;

import java.util.List;

public class SamsungControl {

    public interface ChannelsListListener
    {
        void onSuccess(List<SamsungChannel> channels);
    }

    /**
     * Set by each connectTo; false until then, so calls before any connect go to SamsungWebSocket.
     */
    private boolean isLegacy;
    private static SamsungControl instance = null;

    private String deviceModel;

    /**
     * Replaced on every getInstance call; connectTo hands the latest one to SamsungWebSocket.
     */
    private static Context ctx = null;

    public static SamsungControl getInstance(Context context)
    {
        ctx = context;
        if (instance == null) {
            instance = new SamsungControl();
        }
        return instance;
    }

    /**
     * Stores the flag before opening, so later calls route to the same transport.
     */
    public void connectTo(String ipAddress, String deviceID, String deviceModel)
    {
        isLegacy = isLegacyByModel(deviceModel);
        this.deviceModel = deviceModel;
        if (!isLegacy) {
            SamsungWebSocket.getInstance().openSocket(ctx, deviceID, ipAddress);
        } else {
            SamsungLegacySocket.getInstance().openSocket(ipAddress);
        }
    }

    /**
     * Takes the first letter after the first two chars, ignoring dashes and digits. E.g.
     * "QN49Q60RAFXZA" -> "49Q60RAFXZA" -> "QRAFXZA" -> "q", giving Q_SERIES. Null, a single char
     * (substring throws, caught), no letters, or an unlisted letter such as "g" give
     * UNKNOWN_SERIES.
     */
    public SamsungSeries deviceSeries(String deviceModel)
    {
        String deviceId = deviceModel;
        SamsungSeries series = SamsungSeries.UNKNOWN_SERIES;

        try {
            if (deviceId == null) {
                return series;
            }
            if (deviceId.length() > 0) {
                //QN49Q60RAFXZA
                deviceId = deviceId.replace("-", "");

                if (deviceId.length() > 0) {
                    String number = deviceId.substring(2);
                    number = number.replaceAll("\\d", "");

                    if (number.length() > 0) {
                        number = number.substring(0, 1).toLowerCase();

                        if (number.equals("a")) series = SamsungSeries.A_SERIES;
                        if (number.equals("b")) series = SamsungSeries.B_SERIES;
                        if (number.equals("c")) series = SamsungSeries.C_SERIES;
                        if (number.equals("d")) series = SamsungSeries.D_SERIES;
                        if (number.equals("e")) series = SamsungSeries.E_SERIES;
                        if (number.equals("f")) series = SamsungSeries.F_SERIES;
                        if (number.equals("h")) series = SamsungSeries.H_SERIES;
                        if (number.equals("j")) series = SamsungSeries.J_SERIES;
                        if (number.equals("k")) series = SamsungSeries.K_SERIES;
                        if (number.equals("m")) series = SamsungSeries.M_SERIES;
                        if (number.equals("q")) series = SamsungSeries.Q_SERIES;
                        if (number.equals("n")) series = SamsungSeries.N_SERIES;
                        if (number.equals("t")) series = SamsungSeries.T_SERIES;
                    }
                }
            }
        } catch (Exception e)
        {
        }

        return series;
    }


    /**
     * Closes whichever transport the flag selects; it does not reset the flag.
     */
    public void disconnect()
    {
        if (!isLegacy) {
            SamsungWebSocket.getInstance().closeSocket();
        } else {
            SamsungLegacySocket.getInstance().closeSocket();
        }
    }


    /**
     * True only for A to F series; unknown and later series count as non-legacy.
     */
    public boolean isLegacyByModel(String deviceModel)
    {
        boolean result = false;
        SamsungSeries series = deviceSeries(deviceModel);

        if (series == SamsungSeries.A_SERIES) {
            result = true;
        }
        if (series == SamsungSeries.B_SERIES) {
            result = true;
        }
        if (series == SamsungSeries.C_SERIES) {
            result = true;
        }
        if (series == SamsungSeries.D_SERIES) {
            result = true;
        }
        if (series == SamsungSeries.E_SERIES) {
            result = true;
        }
        if (series == SamsungSeries.F_SERIES) {
            result = true;
        }

        return result;
    }

    public boolean isLegacyTV()
    {
        return isLegacy;
    }


    /**
     * Legacy TVs get no request, so the listener is never called for them.
     */
    public void loadChannels(ChannelsListListener listener)
    {
        if (!isLegacy) {
            SamsungWebSocket.getInstance().loadChannels(listener);
        }
    }

    public SamsungControl () { }

    /**
     * Routes by the flag from the last connectTo; legacy sends may reconnect inside
     * SamsungLegacySocket.
     */
    public void sendKeyCode(String command)
    {
        if (!isLegacy) {
            SamsungWebSocket.getInstance().sendKeyCommand(command);
        } else {
            SamsungLegacySocket.getInstance().sendKeyCommand(command);
        }
    }
}
