// Stand-in for the IM kit's conversation screen part: shows the messages of the conversation that
// the hosting activity's Intent data names (rong://{package}/conversation/{type}?targetId=...),
// marks them read while shown, and sends typed text into the conversation. Its layouts
// (rc_fragment_conversation, rc_item_message) sit in the app's resources, as a kit's would once merged.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvira.magparents.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment {

    private Conversation.ConversationType type;
    private String targetId;
    private EditText editText;
    private final MessageAdapter adapter = new MessageAdapter();

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            showMessages();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fragment_conversation, container, false);
        Uri data = getActivity().getIntent().getData();
        if (data != null) {
            type = Conversation.ConversationType.valueOf(data.getLastPathSegment().toUpperCase(Locale.ROOT));
            targetId = data.getQueryParameter("targetId");
        }
        final ListView list = (ListView) view.findViewById(R.id.rc_message_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if (listener != null) {
                    listener.onMessageClick(getActivity(), row, adapter.getItem(position));
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                return listener != null && listener.onMessageLongClick(getActivity(), row, adapter.getItem(position));
            }
        });
        editText = (EditText) view.findViewById(R.id.rc_edit_text);
        Button send = (Button) view.findViewById(R.id.rc_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (type == null || TextUtils.isEmpty(text.trim())) {
                    return;
                }
                RongIMClient.getInstance().sendMessage(type, targetId, TextMessage.obtain(text));
                editText.setText("");
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addChangeObserver(refresh);
        showMessages();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeChangeObserver(refresh);
        super.onPause();
    }

    private void showMessages() {
        if (type == null) {
            return;
        }
        // What the user sees counts as read.
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
        adapter.messages = RongIMClient.getInstance().getMessages(type, targetId);
        adapter.notifyDataSetChanged();
    }

    private class MessageAdapter extends BaseAdapter {
        private List<Message> messages = new ArrayList<>();

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_message, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.rc_message_text);
            Message message = messages.get(position);
            String text = message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent() : "";
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                // Own messages on the right, without a name.
                textView.setGravity(Gravity.END);
                textView.setText(text);
            } else {
                UserInfo sender = RongIM.getInstance().getUserInfo(message.getTargetId());
                String name = sender == null || TextUtils.isEmpty(sender.getName()) ? message.getTargetId() : sender.getName();
                textView.setGravity(Gravity.START);
                textView.setText(name + ": " + text);
            }
            return convertView;
        }
    }
}
