/*
 * Registers one object as the IM kit's handler for conversation and conversation-list clicks,
 * user, group and location lookups, incoming messages and connection status, and sets the
 * private-chat input extensions. init builds the single instance, and the constructor does all
 * registration, so getInstance returns null until init has run. Each received message is stored as
 * the latest target id, posted on EventBus and rebroadcast inside this app with the action
 * RongIMMessageReceiver handles. User info is looked up through UserInfoEngine, whose results
 * refresh the kit's user cache, and tapped voice messages are played locally.
 */
package com.norvira.magparents.receiver.rongIM;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.norvira.magparents.bean.eventbus.EventMessageBean;
import com.norvira.magparents.ui.chat.AccountCenterActivity;
import com.norvira.magparents.ui.chat.DeviceDetailsActivity;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.SPUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.UserInfoEngine;
import io.rong.imkit.VideoCallInputProvider;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;

public class RongIMListener implements RongIM.ConversationListBehaviorListener,
        RongIMClient.OnReceiveMessageListener, RongIM.UserInfoProvider, RongIM.GroupInfoProvider,
        RongIM.GroupUserInfoProvider, RongIMClient.ConnectionStatusListener,
        RongIM.LocationProvider, RongIM.ConversationBehaviorListener {


    /**
     * Stays null until init runs; later init calls keep the first instance and ignore the context
     * they pass.
     */
    private static RongIMListener mRongCloudInstance = null;
    private Context mContext;
    public RongIMListener(Context context) {
        mContext = context;
        initListener();
    }
    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from building two listeners and registering every callback twice.
     */
    public static void init(Context context) {
        if (mRongCloudInstance == null) {
            synchronized (RongIMListener.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongIMListener(context);
                }
            }
        }
    }

    public static RongIMListener getInstance() {
        return mRongCloudInstance;
    }

    /**
     * The behaviour listeners and the user, group and location providers are set first, then
     * setInputProvider adds the receive and connection listeners and the extensions, and last the
     * user info engine listener is attached.
     */
    private void initListener() {
        RongIM.setConversationBehaviorListener(this);
        RongIM.setConversationListBehaviorListener(this);
        RongIM.setUserInfoProvider(this, true);
        RongIM.setGroupInfoProvider(this, true);
        RongIM.setLocationProvider(this);
        setInputProvider();
        setUserInfoEngineListener();
    }

    private void setInputProvider() {
        RongIM.setOnReceiveMessageListener(this);
        RongIM.setConnectionStatusListener(this);

        // Replaces the input extensions for private conversations only, with image picker, camera
        // and video call; other conversation types are not touched by this call.
        InputProvider.ExtendProvider[] provider = {
                new ImageInputProvider(RongContext.getInstance()),//图片选择
                new CameraInputProvider(RongContext.getInstance()),//相机
                new VideoCallInputProvider(RongContext.getInstance()),
        };
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
    }

    /**
     * 收到消息的处理。
     *
     * @param message 收到的消息实体。
     * @return 收到消息是否处理完成，true 表示自己处理铃声和后台通知，false 走融云默认处理方式。
     */
    @Override
    public boolean onReceived(Message message, int left) {
        //消息接受成功的回掉，进行相对会的界面的刷新
        Log.e("onReceived--","i= "+left+";targetId:"+message.getTargetId()+ "getContent()"+message.getContent().toString());
        // The target id is saved under "target_id", then an event of type 1001 carrying it in a
        // bundle is posted, then the broadcast goes out; returning false leaves ringtone and
        // notification to the kit, as the doc comment describes.
        String targetId = message.getTargetId();
        SPUtils.setParam(mContext,"target_id",targetId);
        EventMessageBean appMessageEvent = new EventMessageBean();
        Bundle bundle = new Bundle();
        bundle.putString("targetId",targetId);
        appMessageEvent.setBundle(bundle);
        appMessageEvent.setType(1001);
        EventBus.getDefault().post(appMessageEvent);
        Intent intent = new Intent();
        intent.setAction("com.xiaomi.mipush.NOR_MESSAGE");
        // setPackage restricts delivery of the broadcast to components of this app.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("targetId",targetId);
        mContext.sendBroadcast(intent);
        return false;
    }

    /**
     * 连接状态监听，以便跟踪融云 SDK 连接融云服务器的网络状态。
     *
     * @param connectionStatus 返回网络状态。
     */
    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        connectionStatus.getMessage().equals(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
    }

    /**
     * Compares the clicked user's id with the id stored under "run_id": a match opens
     * AccountCenterActivity, any other id opens DeviceDetailsActivity, and when nothing is stored
     * no screen opens; false is returned in every case, so the click is not reported as handled.
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        //点击用户头像的处理
        String parentImId = (String) SPUtils.getParam(context, "run_id", "");
        if (!TextUtils.isEmpty(parentImId)) {
            if (parentImId.equals(userInfo.getUserId())) {
                //家长
                CommonUtils.startActivity(context, AccountCenterActivity.class);
            } else {
                //设备
                CommonUtils.startActivity(context, DeviceDetailsActivity.class);
            }
        }
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    /**
     * Text and image messages return false at once; voice messages are played here and still
     * return false; every other content type returns true.
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        //点击消息的处理
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage || messageContent instanceof ImageMessage) {//文本消息、图片消息
            return false;
        }
        if (messageContent instanceof VoiceMessage) {//语音消息
            VoiceMessage voiceMessage = (VoiceMessage)messageContent;
            LogUtil.e("path:"+voiceMessage.getUri().getPath());
            // The message URI's path is used as a local file path, which startPlay opens directly.
            String path = voiceMessage.getUri().getPath();
            startPlay(path);
            return false;
        }
        return true;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
        return false;
    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
        return false;
    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
    public void onStartLocation(Context context, LocationCallback locationCallback) {

    }


    /**
     * Attaches one listener to the engine; each non-null result is pushed into the kit's user
     * cache, and results are dropped while RongIM.getInstance() returns null.
     */
    public void setUserInfoEngineListener() {
        UserInfoEngine.getInstance(mContext).setListener(new UserInfoEngine.UserInfoListener() {

            @Override
            public void onResult(UserInfo info) {
                if (info != null && RongIM.getInstance() != null) {
                    LogUtil.e("UserInfoEngine" + info.getName() + info.getPortraitUri());
                    RongIM.getInstance().refreshUserInfoCache(info);
                }
            }
        });
    }

    /**
     * Returns whatever startEngine gives back for the id; results the engine later reports to its
     * listener reach the cache through setUserInfoEngineListener.
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        return UserInfoEngine.getInstance(mContext).startEngine(userId);
    }

    /**
     * No group data is supplied: null comes back for every group id, and getGroupUserInfo below
     * does the same for every member.
     */
    @Override
    public Group getGroupInfo(String groupId) {
        return null;
    }

    @Override
    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        return null;
    }

    /**
     * Each call creates a new player and starts it straight away; it is released when it ends or fails.
     */
    private void startPlay(String path) {
        // Steps run in a fixed order: open the file, pass its descriptor, choose the music stream,
        // attach the release-on-completion listener, prepare synchronously, then start.
        MediaPlayer mediaPlayer = new MediaPlayer();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(path));
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // A failure while opening, setting the source or preparing releases the player here,
            // so a missing file plays nothing and leaves no player behind.
            mediaPlayer.release();
            e.printStackTrace();
        } finally {
            // The stream is closed whether playback started or failed; the player has its own
            // reference to the descriptor once setDataSource returns.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
