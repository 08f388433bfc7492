/*
 * Stand-in for the JPush Android push SDK (cn.jiguang.sdk:jpush): a custom (pass-through) message.
 */
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {
    public String messageId = "";
    public String title = "";
    public String message = "";
    public String extra = "";

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', extra='" + extra + "'}";
    }
}
