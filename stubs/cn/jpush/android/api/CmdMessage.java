/*
 * Stand-in for the JPush Android push SDK (cn.jiguang.sdk:jpush): the result of a command.
 */
package cn.jpush.android.api;

public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg = "";

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
