// Stand-in for the IM library's client and the IM cloud behind it, all in memory: the connection
// state, each conversation's messages with their read state, the notification quiet hours, and
// receive(), the cloud's side, which hands a message from another user to this client.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    private static RongIMClient instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<Message>> conversations = new HashMap<>();
    // Messages that arrived while this client was not connected; the next connect hands them over.
    private final List<Message> undelivered = new ArrayList<>();
    private final List<Runnable> changeObservers = new ArrayList<>();
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private ConnectionStatusListener connectionStatusListener;
    private OnReceiveMessageListener onReceiveMessageListener;
    private String quietStartTime;
    private int quietSpanMinutes;

    /** A fresh client with no connection and no messages. */
    public static void init() {
        instance = new RongIMClient();
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    /**
     * The cloud's side: a text message from user fromId arrives in their private conversation. It is
     * stored unread and handed to the receive listener now, or at the next connect when offline.
     */
    public static void receive(final String fromId, final String text) {
        final RongIMClient client = instance;
        Runnable arrive = new Runnable() {
            @Override
            public void run() {
                Message message = new Message(Conversation.ConversationType.PRIVATE, fromId,
                        Message.MessageDirection.RECEIVE, TextMessage.obtain(text), System.currentTimeMillis());
                client.store(message);
                if (client.status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    client.deliver(message, 0);
                } else {
                    client.undelivered.add(message);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            arrive.run();
        } else {
            client.mainHandler.post(arrive);
        }
    }

    /** Connects with the account's token; the listener hears this and later status changes. */
    public void connect(String token, ConnectionStatusListener listener) {
        connectionStatusListener = listener;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        List<Message> waiting = new ArrayList<>(undelivered);
        undelivered.clear();
        for (int i = 0; i < waiting.size(); i++) {
            deliver(waiting.get(i), waiting.size() - 1 - i);
        }
    }

    public void logout() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    /** Stores a message this side sends into the conversation. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message message = new Message(type, targetId, Message.MessageDirection.SEND, content, System.currentTimeMillis());
        store(message);
        return message;
    }

    /** The conversation's messages, oldest first. */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> messages = conversations.get(key(type, targetId));
        return messages == null ? new ArrayList<Message>() : new ArrayList<>(messages);
    }

    /** Up to count of the conversation's messages, newest first. */
    public List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        List<Message> messages = getMessages(type, targetId);
        List<Message> latest = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && latest.size() < count; i--) {
            latest.add(messages.get(i));
        }
        return latest;
    }

    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        int count = 0;
        for (Message message : getMessages(type, targetId)) {
            if (!message.isRead()) {
                count++;
            }
        }
        return count;
    }

    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        conversations.remove(key(type, targetId));
        notifyChanged();
        return true;
    }

    /** Marks the conversation's messages read; tells the observers only when one was unread. */
    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        boolean changed = false;
        for (Message message : getMessages(type, targetId)) {
            if (!message.isRead()) {
                message.setRead(true);
                changed = true;
            }
        }
        if (changed) {
            notifyChanged();
        }
        return true;
    }

    /** Quiet hours are an account setting kept by the cloud, so they need a connection. */
    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        quietStartTime = startTime;
        quietSpanMinutes = spanMinutes;
        callback.onSuccess();
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        quietStartTime = null;
        quietSpanMinutes = 0;
        callback.onSuccess();
    }

    /** Answers the quiet hours' start time and span in minutes, or null and 0 when none are set. */
    public void getNotificationQuietHours(GetNotificationQuietHoursCallback callback) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        callback.onSuccess(quietStartTime, quietSpanMinutes);
    }

    /** Runs the observer on the main thread after each change to the stored messages. */
    public void addChangeObserver(Runnable observer) {
        changeObservers.add(observer);
    }

    public void removeChangeObserver(Runnable observer) {
        changeObservers.remove(observer);
    }

    private void store(Message message) {
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> messages = conversations.get(key);
        if (messages == null) {
            messages = new ArrayList<>();
            conversations.put(key, messages);
        }
        messages.add(message);
        notifyChanged();
    }

    private void deliver(Message message, int left) {
        if (onReceiveMessageListener != null) {
            onReceiveMessageListener.onReceived(message, left);
        }
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(newStatus);
        }
    }

    /** Tells the observers that what a conversation shows has changed. */
    public void notifyChanged() {
        for (Runnable observer : new ArrayList<>(changeObservers)) {
            observer.run();
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    public enum ErrorCode {
        NOT_CONNECTED
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class GetNotificationQuietHoursCallback {
        public abstract void onSuccess(String startTime, int spanMinutes);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left how many more messages this delivery still holds
         * @return true when the app rings and notifies itself
         */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED(0, "Connected."),
            DISCONNECTED(2, "Disconnected."),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "The account logged in on another device.");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
