/*
 * Stores app state in one private SharedPreferences file through setParam and getParam, which
 * choose the typed put or get from the runtime class of the value or default. The save methods
 * write login, contact, friend and current-chat fields under the key constants below.
 * savePhoneRyunAccount also reconnects RongIM when its id or token changed or the link is not
 * CONNECTED. exitLogin undoes a login: it logs out of RongIM, blanks the stored fields,
 * unsubscribes the MiPush topics kept as a JSON list, and posts a logout event on EventBus.
 */
package com.norvira.magparents.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.bean.eventbus.EventMessageBean;
import com.norvira.magparents.bean.result.PullEasemobContactsBean;
import com.norvira.magparents.bean.result.QueryFriendBean;
import com.norvira.magparents.bean.result.UserBean;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imkit.RongIM;
import io.rong.imkit.UserInfoEngine;
import io.rong.imkit.db.Friend;
import io.rong.imlib.RongIMClient;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 保存，读取，管理SharedPreferences
 * <p>
 */

public class SPUtils {

    // 保存在手机里面的文件名
    private static final String SP_SAVE_NAME = "magparents_share_data";

    /**
     * The string values are the stored key names, so changing one makes data already saved under
     * the old name unreachable.
     */
    public static final String USER_INFO_NICKNAME = "nickName";
    public static final String USER_INFO_USERNAME = "userName";
    public static final String USER_INFO_TOKEN = "token";

    public static final String USER_INFO_AVATARURL = "avatarUrl";
    public static final String USER_INFO_SEX = "sex";
    public static final String SERVER_TIME = "server_time";
    public static final String USER_INFO_REFRESHTOKEN = "refreshToken";
    public static final String USER_INFO_EXPIRETIME = "expireTime";

    public static final String RYUN_TOKEN = "ryun_token";
    public static final String RYUN_ID = "run_id";
    public static final String MAGNIFIER_USERID = "magnifierUserid";
    public static final String MAGNIFIER_DEVICENAME = "magnifierDeviceName";
    public static final String MAGNIFIER_URL = "magnifierUrl";
    public static final String MAGNIFIER_DID = "magnifierDid";
    public static final String MAGNIFIER_FLAG = "magnifierFlag";
    public static final String MAGNIFIER_EASEMOB_ID = "magnifier_easemob_id";

    public static final String SYSTEMINFO = "systemInfo";


    public static final String SETTING_OPEN_SHARKING = "isOpenSharking";
    public static final String SETTING_OPEN_VOICE = "isOpenVoice";
    public static final String SETTING_OPEN_NOTICE = "isAcceptContent";
    public static final String SETTING_NOTICE = "SETTING_NOTICE";
    public static final String SETTING_OPEN_MSM = "SETTING_OPEN_MSM";
    public static final String SETTING_VIDEO = "SETTING_VIDEO";
    public static final String SETTING_LANGUAGE_MULTI = "multi_language";


    public static final String MANAGER_MAGNIFIER_USERNAME = "manager_magnifier_username";
    public static final String MANAGER_MAGNIFIER_NICKNAME = "manager_magnifier_nickname";
    public static final String MANAGER_MAGNIFIER_AVATARURL = "manager_magnifier_avatarurl";
    public static final String MANAGER_MAGNIFIER_SEX = "manager_magnifier_sex";
    public static final String MANAGER_MAGNIFIER_BIRTHDAY = "manager_magnifier_birthday";
    public static final String MANAGER_MAGNIFIER_DID = "manager_magnifier_did";
    public static final String MANAGER_MAGNIFIER_EASEMOBID = "manager_magnifier_easemobid";
    public static final String MANAGER_MAGNIFIER_RELATION = "manager_magnifier_relation";
    public static final String MANAGER_MAGNIFIER_VERSION = "manager_magnifier_version";


    public static final String RECENT_CONTACTS = "RECENT_CONTACTS";




    public static final String SYSTEM_MESSAGE = "system_message";

    public static final String IS_STICK = "is_stick";

    public static final String SMS_CONTENT = "SMS_CONTENT";
    public static final String SMS_CONTENT_JSON = "content_json";
    public static final String SMS_FIRST_OPEN = "sms_first_open";

    //当前聊天对象的信息
    public static final String CURRENT_CHAT_EASEMOBID = "current_chat_ry";
    public static final String CURRENT_CHAT_NAME = "current_chat_name";
    public static final String CURRENT_CHAT_AVATAR = "current_chat_avatar";
    public static final String CURRENT_CHAT_DID = "current_chat_did";
    public static final String CURRENT_DEVICE_RELATION = "device_relation";
    public static final String CURRENT_DEVICE_SEX = "device_sex";
    public static final String CURRENT_DEVICE_BIRTH = "device_birth";
    public static final String CURRENT_DEVICE_CHECK = "device_checked";
    public static final String CURRENT_DEVICE_EXTUSERNAME = "device_extusername";

    //目标Id
    public static final String TARGET_ID = "target_id";

    public static final String VIDEO_NICKNAME= "video_nickname";
    public static final String VIDEO_AVATAR_URL= "video_avatar_url";



    public static final String TOPIC = "topic";


    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param context
     * @param key
     * @param object
     */
    public static void setParam(Context context, String key, Object object) {
        // A null value is ignored, so setParam cannot remove a key; the logout code writes ""
        // instead.
        if (object == null) {
            return;
        }
        // Only the five boxed types are stored; any other type, such as Double, reaches commit
        // with no put and changes nothing.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(SP_SAVE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // commit writes synchronously, and each setParam call does its own commit, so a method
        // saving eight fields writes the file eight times.
        editor.commit();
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        // The default picks the type and must not be null; reading a key that was stored as
        // another type makes SharedPreferences throw ClassCastException, and an unsupported
        // default type returns null.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(SP_SAVE_NAME, context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }
    /**
     * logout Delete user information
     */
    public static void exitLogin(Context mContext) {
        //退出融云的连接
        RongIM.getInstance().logout();
        //清除账号保存的信息

        //Manager_MagnifierInfo
        SPUtils.setParam(mContext, SPUtils.MANAGER_MAGNIFIER_USERNAME, "");
        // Blanks the friend fields that saveFriendsInfo writes under the same keys.
        SPUtils.setParam(mContext, SPUtils.MANAGER_MAGNIFIER_AVATARURL, "");
        SPUtils.setParam(mContext, SPUtils.MANAGER_MAGNIFIER_NICKNAME, "");
        // Sex and birthday reset to the string "0", so later reads of these keys need a String
        // default.
        SPUtils.setParam(mContext, SPUtils.MANAGER_MAGNIFIER_SEX, "0");
        SPUtils.setParam(mContext, SPUtils.MANAGER_MAGNIFIER_BIRTHDAY, "0");
        SPUtils.setParam(mContext, SPUtils.MANAGER_MAGNIFIER_DID, "");
        SPUtils.setParam(mContext, SPUtils.MANAGER_MAGNIFIER_EASEMOBID, "");
        SPUtils.setParam(mContext, SPUtils.MANAGER_MAGNIFIER_RELATION, "");

        //清除登录的信息
        SPUtils.setParam(mContext, SPUtils.USER_INFO_TOKEN, "");
        SPUtils.setParam(mContext, SPUtils.USER_INFO_USERNAME, "");
        SPUtils.setParam(mContext, SPUtils.USER_INFO_NICKNAME, "");
        // USER_INFO_SEX is also reset as a String, to "0".
        SPUtils.setParam(mContext, SPUtils.USER_INFO_SEX, "0");
        SPUtils.setParam(mContext, SPUtils.USER_INFO_AVATARURL, "");
        SPUtils.setParam(mContext, SPUtils.USER_INFO_REFRESHTOKEN, "");
        SPUtils.setParam(mContext, SPUtils.USER_INFO_EXPIRETIME, "");
        //清除小米推送主题订阅
        String str_json = (String) SPUtils.getParam(mContext, SPUtils.TOPIC, "");

        Gson gson = new Gson();
        // TOPIC holds a JSON array of strings, e.g. ["a","b"] unsubscribes both; Gson returns null
        // for the empty string, so with no saved topics the loop is skipped, and malformed JSON
        // throws and stops logout here.
        List list = gson.fromJson(str_json, new TypeToken<List<String>>() {
        }.getType());
        if (list != null) {
            for (String topic : (List<String>) list) {
                MiPushClient.unsubscribe(mContext, topic, null);
            }
        }

        // Clearing the list after unsubscribing keeps a later logout from sending the same
        // unsubscribes again.
        SPUtils.setParam(mContext, TOPIC, "");

        // 清除缓存的安全账号和token
        SPUtils.setParam(mContext, RYUN_ID, "");
        SPUtils.setParam(mContext, RYUN_TOKEN, "");
        SPUtils.setParam(mContext, RECENT_CONTACTS, "");

        // 发送一个退出的事件
        EventMessageBean eventMessageBean = new EventMessageBean();
        // The event carries no data beyond this type value, so receivers can only tell it apart by
        // that number.
        eventMessageBean.setType(20170712);
        EventBus.getDefault().post(eventMessageBean);


    }


    /**
     * 保存获取的妙果基本信息
     *
     * @param context
     * @param dataBean
     */
    public static void saveMagNeoDeviceInfo(Context context, PullEasemobContactsBean.DataBean dataBean) {
        // setParam skips null fields, so any field missing from the bean keeps the value saved
        // earlier.
        SPUtils.setParam(context, MAGNIFIER_USERID, dataBean.EasemobId);
        SPUtils.setParam(context, MAGNIFIER_DEVICENAME, dataBean.NickName);
        SPUtils.setParam(context, MAGNIFIER_URL, dataBean.avatarUrl);
        SPUtils.setParam(context, MAGNIFIER_DID, dataBean.did);
        SPUtils.setParam(context, MAGNIFIER_FLAG, dataBean.flag);
    }

    /**************************************  保存用户远程云 相关信息 ******************************************************************/

    /**
     * 保存远程云相关信息 启动连接
     *
     * @param context
     * @param ryId
     * @param ryToken
     */
    public static void savePhoneRyunAccount(Context context, String ryId, String ryToken) {
        // 保存安全云的token和账号

        String currentRyunId = (String) SPUtils.getParam(context, SPUtils.RYUN_ID, "");
        String currentRyunToken = (String) SPUtils.getParam(context, SPUtils.RYUN_TOKEN, "");

        //保存的内容和本地账号不同时需要重新连接
        boolean isCanConnect = false;
        // getParam never returns null here because of the "" default; a null ryId still counts as
        // changed, but setParam(null) leaves the old id stored.
        if (!currentRyunId.equals(ryId)) {
            isCanConnect = true;
            SPUtils.setParam(context, SPUtils.RYUN_ID, ryId);
        }
        if (!currentRyunToken.equals(ryToken)) {
            isCanConnect = true;
            SPUtils.setParam(context, SPUtils.RYUN_TOKEN, ryToken);
        }
        LogUtil.i("ryun--connect-->", "保存--" + (isCanConnect) + "--" + RongIM.getInstance().getCurrentConnectionStatus().getValue());
        // 当前不是连接成功的状态时也重新连接

        if (isCanConnect || RongIM.getInstance().getCurrentConnectionStatus().getValue() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue()) {
            // 断开连接，重新登录
            RongIM.getInstance().logout();
            // Reached when the id or token changed, or when both match but the status value is not
            // CONNECTED, e.g. after a dropped link; the logout before this closes the old session,
            // and the new values were saved above first.
            NeoApplication.getInstance().connectRongIM();
        }


    }


    /**
     * 保存获取的妙果联系人信息 刷新界面好友
     *
     * @param context
     * @param easemobId
     * @param nickname
     * @param avatar
     */
    public static void saveMagNeoRyunInfo(Context context, String easemobId, String nickname, String avatar) {
        // Nothing goes to SharedPreferences here; the contact is written only to UserInfoEngine's
        // friend store.
        Friend friend = new Friend(easemobId, nickname, avatar);
        UserInfoEngine.getInstance(context).deleteAndInsertFriend(friend);
    }

    /**
     * 保存 QueryFriend 返回的朋友详细信息
     *
     * @param context
     * @param dataBean
     */
    public static void saveFriendsInfo(Context context, QueryFriendBean dataBean) {
        // These keys are the ones exitLogin resets, so a friend saved here lasts until logout or
        // the next save.
        SPUtils.setParam(context, MANAGER_MAGNIFIER_USERNAME, dataBean.username);
        SPUtils.setParam(context, MANAGER_MAGNIFIER_AVATARURL, dataBean.avatarurl);
        SPUtils.setParam(context, MANAGER_MAGNIFIER_NICKNAME, dataBean.nickName);
        SPUtils.setParam(context, MANAGER_MAGNIFIER_SEX, dataBean.sex);
        SPUtils.setParam(context, MANAGER_MAGNIFIER_BIRTHDAY, dataBean.birthday);
        SPUtils.setParam(context, MANAGER_MAGNIFIER_DID, dataBean.did);
        SPUtils.setParam(context, MANAGER_MAGNIFIER_EASEMOBID, dataBean.EasemobId);
        SPUtils.setParam(context, MANAGER_MAGNIFIER_RELATION, dataBean.Relation);
    }

    /**************************************  保存手机注册登录相关信息 ******************************************************************/

    // 手机登录或者注册到db和SP
    public static void savePhoneUserInfo(Context context, UserBean userBean, String phone) {

        // A null bean saves nothing. The Friend entry and RongIM account are handled before the
        // login fields, so any reconnect starts before the access token is stored.
        if (userBean != null) {
            // 保存远程云的账号等信息
            saveMagNeoRyunInfo(context, userBean.EasemobId, userBean.NickName, userBean.AvatarUrl);
            // 保存远程云连接 Token 等信息
            savePhoneRyunAccount(context, userBean.EasemobId, userBean.Password);

            SPUtils.setParam(context, SPUtils.USER_INFO_USERNAME, phone);
            SPUtils.setParam(context, SPUtils.USER_INFO_TOKEN, userBean.Access_token);


            SPUtils.setParam(context, SPUtils.USER_INFO_EXPIRETIME, userBean.Expire_time);
            SPUtils.setParam(context, SPUtils.USER_INFO_REFRESHTOKEN, userBean.Refresh_token);

            SPUtils.setParam(context, SPUtils.USER_INFO_SEX, userBean.Sex);
            // The nickname key receives the phone number; the bean's NickName is used only for the
            // Friend entry above.
            SPUtils.setParam(context, SPUtils.USER_INFO_NICKNAME, phone);
            SPUtils.setParam(context, SPUtils.USER_INFO_AVATARURL, userBean.AvatarUrl);
        }
    }





    /**
     * Overwrites the current-chat keys; a null field keeps the previous chat's stored value.
     */
    public static void saveCurrentChatInfo(Context context, PullEasemobContactsBean.DataBean currentDeviceInfo) {

        SPUtils.setParam(context, CURRENT_CHAT_EASEMOBID, currentDeviceInfo.EasemobId);
        SPUtils.setParam(context, CURRENT_CHAT_NAME, currentDeviceInfo.NickName);
        SPUtils.setParam(context, CURRENT_CHAT_AVATAR, currentDeviceInfo.avatarUrl);
        SPUtils.setParam(context, CURRENT_CHAT_DID, currentDeviceInfo.did);
        SPUtils.setParam(context, CURRENT_DEVICE_RELATION, currentDeviceInfo.Relation);
        SPUtils.setParam(context, CURRENT_DEVICE_SEX, currentDeviceInfo.Sex);
        SPUtils.setParam(context, CURRENT_DEVICE_BIRTH, currentDeviceInfo.Birthday);
        SPUtils.setParam(context, CURRENT_DEVICE_EXTUSERNAME,currentDeviceInfo.extUserName);



    }

}
