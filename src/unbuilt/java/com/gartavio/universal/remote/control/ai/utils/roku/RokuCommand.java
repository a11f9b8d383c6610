/*
 * A queued request for RokuControl's sender: a CommandType plus an app id or key id. The sender
 * reads appId only for LAUNCH_CHANNEL, so that type must be paired with initWithTypeAndApp.
 */
package com.gartavio.universal.remote.control.ai.utils.roku;

public class RokuCommand {
    public CommandType type;
    public String appId;
    public String keyId;

    public static RokuCommand initWithTypeAndApp(CommandType commandType, String app)
    {
        RokuCommand command = new RokuCommand();
        command.type = commandType;
        command.appId = app;
        return command;
    }

    public static RokuCommand initWithTypeAndKey(CommandType commandType, String key)
    {
        RokuCommand command = new RokuCommand();
        command.type = commandType;
        command.keyId = key;
        return command;
    }


    enum CommandType {
        KEY_PRESS, KEY_DOWN, KEY_UP, LAUNCH_CHANNEL
    }

}
