package com.norvira.magparents.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.bean.eventbus.EventMessageBean;
import com.norvira.magparents.bean.result.ChatConversationBean;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.utils.XUtilsImageUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists private chat conversations. The conversation whose EasemobId matches the stored
 * "target_id" is pinned by giving it its latest message time, which outranks the index-based times
 * of the others.
 */
public class ChatConversationAdapter extends BaseAdapter {
    private Context context;
    private List<ChatConversationBean> conversationList;
    private String targetId;

    public ChatConversationAdapter(Context context) {
        this.context = context;
        targetId = (String) SPUtils.getParam(context, "target_id", "");
    }

    /**
     * Replaces the whole contents. The caller's list is sorted in place and then copied. When
     * target_id is empty, each item's time is left as it was before sorting.
     */
    public void add(List<ChatConversationBean> conversationList) {
        if (this.conversationList == null) {
            this.conversationList = new ArrayList<>();
        }
        this.conversationList.clear();
        //给会话列表的每个item设置时间
        if (!TextUtils.isEmpty(targetId)) {
            for (int i = 0; i < conversationList.size(); i++) {
                ChatConversationBean per = conversationList.get(i);
                if (targetId.equals(per.EasemobId)) {
                    //从rongcoud中获取到会话列表的最新时间
                    per.time = getTime(per.EasemobId);
                } else {
                    // Non-target rows get their index as time, so the descending sort reverses
                    // them. For example, with three items and the target at index 1, the times are
                    // 0, T and 2, giving the order target, item 2, item 0.
                    per.time = i;
                }
            }
        }
        //对会话列表重新排序
        sortOnChat(conversationList);
        this.conversationList.addAll(conversationList);
        notifyDataSetChanged();
    }


    /**
     * Adds one conversation, skipping it if an equal entry is already present.
     */
    public void add(ChatConversationBean conversationBean) {
        if (conversationList == null) {
            conversationList = new ArrayList<>();
        }
        if (!conversationList.contains(conversationBean)) {
            conversationList.add(conversationBean);
        }
        notifyDataSetChanged();
    }

    /**
     * Re-reads target_id because it may have changed since construction. Only the matching row's
     * time is refreshed; other rows keep their earlier times. Does nothing when the list is empty
     * or there is no target.
     */
    public void reachTop() {
        targetId = (String) SPUtils.getParam(context, "target_id", "");
        if (conversationList == null || conversationList.size() == 0 || TextUtils.isEmpty(targetId)) {
            return;
        }
        //获取需要置顶的会话item数据
        for (int i = 0; i < conversationList.size(); i++) {
            ChatConversationBean per = conversationList.get(i);
            if (targetId.equals(per.EasemobId)) {
                //设置时间
                per.time = getTime(targetId);
            }
        }
        //对会话列表重新排序
        sortOnChat(conversationList);
        notifyDataSetChanged();
    }

    /**
     * @method: 会话列表排序
     */
    private void sortOnChat(List<ChatConversationBean> list) {
        // Sorts by time, newest (largest) first.
        Collections.sort(list, new Comparator<ChatConversationBean>() {
            @Override
            public int compare(ChatConversationBean lhs, ChatConversationBean rhs) {
                return Long.compare(rhs.time, lhs.time);
            }
        });
    }


    /**
     * @method: 获取该会话最新一条消息的接收时间，没有消息时返回0
     */
    private long getTime(String targetId) {
        // Asks RongIM for just the single latest message of this private conversation.
        List<Message> latestMessages = RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, 1);
        if (latestMessages == null || latestMessages.isEmpty()) {
            return 0;
        }
        Message message = latestMessages.get(0);
        return message.getReceivedTime();
    }

    public void clear() {
        if (conversationList != null) {
            conversationList.clear();
        }
        notifyDataSetChanged();
    }


    /**
     * Sums RongIM's unread counts over every listed conversation. Returns 0 before any list has
     * been set.
     */
    public int getUnreadMsgNum() {
        int count = 0;
        if (conversationList != null) {
            for (ChatConversationBean bean : conversationList) {
                count += RongIM.getInstance()
                        .getUnreadCount(Conversation.ConversationType.PRIVATE, bean.EasemobId);
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        return null == conversationList ? 0 : conversationList.size();
    }

    @Override
    public ChatConversationBean getItem(int position) {
        return conversationList == null ? null : conversationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatConversationHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChatConversationHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mag_device, parent, false);
            viewHolder.imageAvatr = (ImageView) convertView.findViewById(R.id.imageAvatr);
            viewHolder.textNickName = (TextView) convertView.findViewById(R.id.textNickName);
            viewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            viewHolder.checked = (ImageView) convertView.findViewById(R.id.checked);
            viewHolder.txt_mark_count = (TextView) convertView.findViewById(R.id.txt_mark_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChatConversationHolder) convertView.getTag();
        }
        // Safe to index here only because getCount returns 0 while the list is null.
        final ChatConversationBean conversationBean = conversationList.get(position);
        // The unread badge is filled asynchronously, in the callback of setNotice.
        setNotice(conversationList.get(position).EasemobId, viewHolder.txt_mark_count);
        XUtilsImageUtils.displayImage(viewHolder.imageAvatr, conversationBean != null ? conversationBean.avatarUrl : "", R.drawable.user_bg, true);
        viewHolder.textNickName.setText(TextUtils.isEmpty(conversationBean != null ? conversationBean.NickName : "") ? context.getResources().getString(R.string.nickname_null) : conversationBean.NickName);
        // The item_mag_device layout is shared with other adapters; this list shows the arrow and
        // hides the check mark.
        viewHolder.ivArrow.setVisibility(View.VISIBLE);
        viewHolder.checked.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * 获取会话信息提醒
     */
    private void setNotice(final String targetId, final TextView childMark) {
        // The row's view may be recycled for another conversation before the count comes back.
        childMark.setTag(targetId);
        RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer unreadCount) {
                if (targetId.equals(childMark.getTag())) {
                    childMark.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
                    // Counts of 100 or more show "99+", so 99 shows "99" and 100 shows "99+".
                    childMark.setText(unreadCount >= 100 ? "99+" : String.valueOf(unreadCount));
                }
                LogUtil.i("msg-num-2->", "num=" + unreadCount);
                // Every successful lookup posts an event of this type, so one is posted for each
                // row that gets bound.
                EventMessageBean messageBean = new EventMessageBean();
                messageBean.setType(20170718);
                EventBus.getDefault().post(messageBean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    private final class ChatConversationHolder {
        private ImageView imageAvatr;
        private TextView textNickName;
        private TextView txt_mark_count;
        private ImageView ivArrow;
        private ImageView checked;
    }
}
