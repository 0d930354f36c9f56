// Stand-in for RongCloud IMLib io.rong.imlib.model.Message (not served).
package io.rong.imlib.model;

/**
 * Immutable here with three fields; RongCloud's Message is mutable and carries more.
 */
public class Message {
    private final int messageId;
    private final String objectName;
    private final MessageContent content;

    public Message(int messageId, String objectName, MessageContent content) {
        this.messageId = messageId;
        this.objectName = objectName;
        this.content = content;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getObjectName() {
        return objectName;
    }

    public MessageContent getContent() {
        return content;
    }
}
