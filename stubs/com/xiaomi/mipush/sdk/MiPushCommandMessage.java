/*
 * Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk): the result of a command (register,
 * set-alias, subscribe-topic, ...); result code 0 is success.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private String command = "";
    private List<String> commandArguments = new ArrayList<>();
    private long resultCode;
    private String reason = "";

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "command={" + command + "}, resultCode={" + resultCode + "}, reason={" + reason
                + "}, commandArguments={" + commandArguments + "}";
    }
}
