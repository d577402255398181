// Stand-in for the IM library's message: one message of a conversation, its direction, content,
// time and whether it has been read.
package io.rong.imlib.model;

public class Message {

    public enum MessageDirection {
        SEND, RECEIVE
    }

    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final MessageDirection messageDirection;
    private final MessageContent content;
    private final long receivedTime;
    private boolean read;

    public Message(Conversation.ConversationType conversationType, String targetId,
                   MessageDirection messageDirection, MessageContent content, long receivedTime) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.messageDirection = messageDirection;
        this.content = content;
        this.receivedTime = receivedTime;
        // What this side sends counts as read; what arrives is unread until its conversation is read.
        this.read = messageDirection == MessageDirection.SEND;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
