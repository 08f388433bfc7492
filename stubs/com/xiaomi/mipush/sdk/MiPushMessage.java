/*
 * Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk): a pushed message.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    /**
     * Nothing sets these, so every getter returns an empty string; the SDK fills them.
     */
    private String messageId = "";
    private String content = "";
    private String topic = "";
    private String alias = "";
    private String title = "";
    private String description = "";

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "messageId={" + messageId + "},content={" + content + "},topic={" + topic + "},alias={" + alias
                + "},title={" + title + "},description={" + description + "}";
    }
}
