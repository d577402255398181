package com.norvira.magparents.http.Action.impl;

import android.content.Context;
import android.text.TextUtils;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.bean.result.BabyInformationBean;
import com.norvira.magparents.bean.result.RegisterBean;
import com.norvira.magparents.bean.result.UserBean;
import com.norvira.magparents.http.Action.interf.AppAction;
import com.norvira.magparents.http.api.NeoApi;
import com.norvira.magparents.http.api.NeoApiResult;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.DeviceUtil;
import com.norvira.magparents.utils.StringUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Client-side front for NeoApi. Each method checks its arguments first and, on the first failed
 * check, reports a NeoApiException to the subscriber and returns without sending a request.
 */
public class AppActionImpl implements AppAction {
    private Context context;
    private NeoApi api;

    public AppActionImpl(Context context) {
        // The application context is kept so this object never holds on to an Activity; it is only
        // used to read error strings.
        this.context = context.getApplicationContext();
        api = NeoApi.getInstance();
    }

    /**
     * 验证是否可以注册
     *
     * @param subscriber
     * @param mobile       用户名
     * @param lan          语言列表
     * @param type         1注册 2重置密码 3验证绑定账号
     * @param TimeOutFalil 3次没收到验证码选1
     */
    @Override
    public void checkRegister(Subscriber subscriber, String mobile, String lan, int type, int TimeOutFalil) {
        if (TextUtils.isEmpty(mobile)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }

        // A user name is accepted if it is either a phone number or an e-mail address.
        if (!StringUtils.checkPhone(mobile) && !StringUtils.isEmail(mobile)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_invalid)));
            return;
        }
        if (TextUtils.isEmpty(lan)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_lan_not_null)));
            return;
        }
        // type and TimeOutFalil are passed on unchecked.
        toSubscribe(api.checkRegister(mobile, lan, type, TimeOutFalil), subscriber);
    }

    /**
     * 注册
     *
     * @param subscriber
     * @param username   用户名
     * @param password   密码
     * @param verCode    验证码
     * @param flag       当UserId为字符串验证码:"8888"
     */
    @Override
    public void register(Subscriber<RegisterBean> subscriber, String username, String password, String verCode, String flag) {
        if (TextUtils.isEmpty(username)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }

        if (!StringUtils.checkPhone(username) && !StringUtils.isEmail(username)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_invalid)));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_password_not_null)));
            return;
        }
        if (TextUtils.isEmpty(verCode)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_ver_not_null)));
            return;
        }
        if (TextUtils.isEmpty(flag)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_flag_not_null)));
            return;
        }
        toSubscribe(api.register(username, password, verCode, flag), subscriber);
    }

    /**
     * 通过密码登录
     *
     * @param subscriber
     * @param username   用户名
     * @param password   密码
     */
    @Override
    public void loginByPassword(Subscriber<UserBean> subscriber, String username, String password) {
        if (TextUtils.isEmpty(username)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_password_not_null)));
            return;
        }

        // The empty-password check comes before the format check, so an empty password is reported
        // even when the user name is also malformed.
        if (!StringUtils.checkPhone(username) && !StringUtils.isEmail(username)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_invalid)));
            return;
        }
        // Password login sends an empty token; the device id comes from the application-wide
        // context.
        toSubscribe(api.login(username,
                password,
                DeviceUtil.getDeviceId(NeoApplication.getInstance().context()), ""), subscriber);
    }

    /**
     * 通过token登录
     *
     * @param subscriber
     * @param username   用户名
     * @param token
     */
    @Override
    public void loginByToken(Subscriber<UserBean> subscriber, String username, String token) {
        if (TextUtils.isEmpty(username)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }
        if (!StringUtils.checkPhone(username) && !StringUtils.isEmail(username)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_invalid)));
            return;
        }
        if(TextUtils.isEmpty(token)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_token_not_null)));
            return;
        }
        // Token login reuses the same endpoint with an empty password, so the server tells the two
        // modes apart by which field is empty.
        toSubscribe(api.login(username,
                "",
                DeviceUtil.getDeviceId(NeoApplication.getInstance().context()), token), subscriber);
    }

    /**
     * 设置用户信息
     * @param nickname
     * @param file
     */
    @Override
    public void setUserInfo(Subscriber<BabyInformationBean> subscriber,
                            String userId, String token, String deviceId, String votes, String weight,
                            String nickname, String signature, String birthday, File file) {
        // Only the nickname is required; every other field, including the file, is forwarded as
        // given.
        if (TextUtils.isEmpty(nickname)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.nickname_is_null)));
            return;
        }
        toSubscribe(api.setUserInfo(userId, token, deviceId, votes, weight, nickname, signature, birthday, file), subscriber);
    }

    /**
     * 意见反馈
     *
     * @param subscriber
     * @param userId     用户id
     * @param token      登录返回token
     * @param content    意见内容
     */
    @Override
    public void feedBack(Subscriber subscriber, File imge1, File imge2, File imge3, File imge4, String userId, String token, String content) {
        // Only the text is required; the four image files are passed on without any check.
        if (TextUtils.isEmpty(content)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_feed_not_null)));
            return;
        }

        toSubscribe(api.feedBack(imge1, imge2, imge3, imge4, content, userId, token), subscriber);
    }

    /**
     * 添加亲友
     *
     * @param subscriber
     * @param DeviceID   对方设备号
     * @param NewRemark  你对好友的备注
     */
    @Override
    public void addEasemobFriend(Subscriber subscriber, String UserId, String Token, String ToMobile, String ToUsername,
                                 String DeviceID, String ToName, String NewRemark) {
        // Only DeviceID and ToName are required; the other fields may reach the server empty.
        if (TextUtils.isEmpty(DeviceID)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.deviceid_null)));
            return;
        }
        if (TextUtils.isEmpty(ToName)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.huanxinid_null)));
            return;
        }
        toSubscribe(api.addEasemobFriend(UserId, Token, ToMobile, ToUsername, DeviceID, ToName, NewRemark), subscriber);
    }

    /**
     * 拉去环信联系人（获取亲友列表）
     *
     * @param subscriber
     * @param userId     用户id
     * @param token      登录返回token
     */
    @Override
    public void pullEasemobContacts(Subscriber subscriber, String userId, String token) {
        if (TextUtils.isEmpty(userId)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }
        if (TextUtils.isEmpty(token)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_token_not_null)));
            return;
        }
        toSubscribe(api.pullEasemobContacts(userId, token), subscriber);
    }

    /**
     * 设置个人资料
     *
     * @param subscriber
     * @param file       头像大图
     * @param token      登录返回token
     * @param userId     用户id
     * @param nickname   昵称
     */
    @Override
    public void setParentInfo(Subscriber subscriber, File file, String token, String userId, String nickname) {
        if (TextUtils.isEmpty(userId)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }
        if (TextUtils.isEmpty(token)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_token_not_null)));
            return;
        }
        // file and nickname are not checked here and are forwarded as given.
        toSubscribe(api.setParentInfo(file, token, userId, nickname), subscriber);
    }

    /**
     * 查看好友
     *
     * @param subscriber
     * @param userId     用户id
     * @param Number     环信id
     */
    @Override
    public void queryFriend(Subscriber subscriber, String userId, String Number) {
        if (TextUtils.isEmpty(userId)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }
        if (TextUtils.isEmpty(Number)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_token_not_null)));
            return;
        }
        toSubscribe(api.queryFriend(userId, Number), subscriber);
    }

    /**
     * 单发信息
     */
    @Override
    public void pushInformation(Subscriber subscriber, String FromMobileId, String FromUserId, String ToUserId, String DeviceID, String Message) {
        if (TextUtils.isEmpty(FromMobileId)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }
        if (TextUtils.isEmpty(FromUserId)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_token_not_null)));
            return;
        }
        if (TextUtils.isEmpty(ToUserId)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.devieceid_phone_null)));
            return;
        }
        if (TextUtils.isEmpty(DeviceID)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }
        toSubscribe(api.pushInformation(FromMobileId, FromUserId, ToUserId, DeviceID, Message), subscriber);
    }

    /**
     * @param subscriber
     * @param did        设备id
     */
    @Override
    public void getContacts(Subscriber subscriber, String did) {
        if (TextUtils.isEmpty(did)) {
            subscriber.onError(new NeoApiException(NeoApplication.getInstance().context().getString(R.string.did_not_null)));
            return;
        }
        toSubscribe(api.getContacts(did), subscriber);
    }

    /**
     * 确认添加好友
     *
     * @param subscriber
     * @param FromId     CUID
     * @param ToId       手机号
     */
    @Override
    public void comfirmAddFriend(Subscriber subscriber, String DeviceID, String Number, String FromId, String ToId, String NewRemark) {
        if (TextUtils.isEmpty(ToId)) {
            subscriber.onError(new NeoApiException(NeoApplication.getInstance().context().getString(R.string.did_not_null)));
            return;
        }
        if (TextUtils.isEmpty(DeviceID)) {
            subscriber.onError(new NeoApiException(NeoApplication.getInstance().context().getString(R.string.did_not_null)));
            return;
        }
        toSubscribe(api.comfirmAddFriend(DeviceID, Number, FromId, ToId, NewRemark), subscriber);
    }

    /**
     * 删除好友
     */
    @Override
    public void deleteFriend(Subscriber subscriber, String DeviceID, String Number, String FriendNumber) {
        // No local checks: the arguments go to the server as given, including empty ones.
        toSubscribe(api.deleteFriend(DeviceID, Number, FriendNumber), subscriber);
    }

    /**
     * 获取App列表
     *
     * @param subscriber
     * @param DeviceID
     */
    @Override
    public void getAppInfoList(Subscriber subscriber, String userId, String token, String DeviceID, String lang) {
        // 未登录
        if (!CommonUtils.isLogin()) {
            // All three local failures in this method use code -1, unlike the other methods, which
            // build the exception from a message alone.
            subscriber.onError(new NeoApiException(-1,
                    NeoApplication.getInstance().context().getString(R.string.home_unlogin)));
            return;
        }
        // 未绑定
        if (TextUtils.isEmpty(DeviceID)) {
            // Checked after login, so a user who is logged out sees the login prompt, not the
            // binding prompt.
            subscriber.onError(new NeoApiException(-1,
                    NeoApplication.getInstance().context().getString(R.string.home_bind_device)));
            return;
        }
        // 用户信息为空
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            // lang is not checked and may be empty.
            subscriber.onError(new NeoApiException(-1,
                    NeoApplication.getInstance().context().getString(R.string.did_not_null)));
            return;
        }
        toSubscribe(api.getAppInfoList(userId, token, DeviceID, lang), subscriber);
    }

    /**
     * Only DeviceID is required; MobileID and lang are forwarded unchecked.
     */
    @Override
    public void getMagnifierContacts(Subscriber subscriber, String DeviceID, String MobileID, String lang) {
        if (TextUtils.isEmpty(DeviceID)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.devieceid_phone_null)));
            return;
        }
        toSubscribe(api.getMagnifierContacts(DeviceID, MobileID, lang), subscriber);
    }


    /**
     * 获取基准时间
     */
    @Override
    public void servertime(Subscriber subscriber) {
        // No arguments and no local checks; the result comes back through the same envelope
        // handling as every other request.
        toSubscribe(api.servertime(), subscriber);
    }

    /**
     * 获取应用记录
     *
     * @param subscriber
     * @param keyword       关键词
     * @param TimeBegin     开始时间
     * @param TimeEnd       结束时间
     * @param DeviceID      设备号
     * @param Number        当前服务分配的number
     * @param lang          语言列表
     */
    @Override
    public void getAppLog(Subscriber subscriber, String DeviceID, String lang, String Number, long TimeBegin, long TimeEnd, String count, String keyword) {
        if (TextUtils.isEmpty(DeviceID)) {
            subscriber.onError(new NeoApiException(NeoApplication.getInstance().context().getString(R.string.did_not_null)));
            return;
        }
        if (TextUtils.isEmpty(Number)) {
            subscriber.onError(new NeoApiException(NeoApplication.getInstance().context().getString(R.string.home_unlogin)));
            return;
        }
        // TimeBegin and TimeEnd are not range-checked; count and keyword are forwarded as given.
        toSubscribe(api.getAppLog(DeviceID, lang, Number, TimeBegin, TimeEnd, count, keyword), subscriber);
    }

    /**
     * 设置备注
     */
    @Override
    public void setRemark(Subscriber subscriber, String MobileId, String DeviceId, String token, String FromMobileId, String ToMobicelId, String Remark) {
        // Both ends of the remark are required; MobileId, DeviceId and token are forwarded
        // unchecked.
        if (TextUtils.isEmpty(ToMobicelId) || TextUtils.isEmpty(FromMobileId)) {
            subscriber.onError(new NeoApiException(NeoApplication.getInstance().context().getString(R.string.mobid_not_null)));
            return;
        }
        // An empty remark is rejected with the same message used for an empty nickname.
        if (TextUtils.isEmpty(Remark)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.nickname_is_null)));
            return;
        }
        toSubscribe(api.setRemark(MobileId, DeviceId, token, FromMobileId, ToMobicelId, Remark), subscriber);
    }

    /**
     * 拉取服务端信息
     * @param subscriber
     * @param userId
     * @param token
     * @param lastId
     */
    @Override
    public void getFetchMessage(Subscriber subscriber, String userId, String token, String lastId) {
        if(TextUtils.isEmpty(userId)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }
        if(TextUtils.isEmpty(token)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_token_not_null)));
            return;
        }
        // lastId is not checked and may be empty.
        toSubscribe(api.getFetchMessage(userId, token, lastId), subscriber);
    }

    /**
     * 获取话题列表
     * @param subscriber
     * @param userId
     * @param token
     * @param lastId
     */
    @Override
    public void getFetchTopic(Subscriber subscriber, String userId, String token, String lastId) {
        if(TextUtils.isEmpty(userId)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }
        if(TextUtils.isEmpty(token)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_token_not_null)));
            return;
        }
        // lastId is not checked and may be empty.
        toSubscribe(api.getFetchTopic(userId, token, lastId), subscriber);
    }

    /**
     * 放大镜设备基础信息
     * @param subscriber
     * @param deviceId
     * @param userId
     * @param token
     */
    @Override
    public void getMagnifierBriefInfo(Subscriber subscriber, String deviceId, String userId, String token) {
        // No local checks: the arguments go to the server as given.
        toSubscribe(api.getMagnifierBriefInfo(deviceId, userId, token), subscriber);
    }

    /**
     * 亲友列表
     * @param subscriber
     * @param userId
     * @param deviceId
     * @param token
     */
    @Override
    public void contacts(Subscriber subscriber, String userId, String deviceId, String token) {
        // token is not checked here, only the user id and device id.
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(deviceId)) {
            subscriber.onError(new NeoApiException(NeoApplication.getInstance().context().getString(R.string.mobid_not_null)));
            return;
        }
        toSubscribe(api.contacts(userId, deviceId, token), subscriber);
    }

    /**
     * 拉取最新的话题
     * @param subscriber
     * @param userId
     * @param token
     * @param version
     */
    @Override
    public void newwall(Subscriber subscriber, String userId, String token, String version) {
        // No local checks; version is forwarded as given.
        toSubscribe(api.newwall(userId, token, version), subscriber);
    }

    /**
     * 拉取之前的话题
     * @param subscriber
     * @param userId
     * @param token
     * @param version
     */
    @Override
    public void lastwall(Subscriber subscriber, String userId, String token, String version) {
        // No local checks; version is forwarded as given.
        toSubscribe(api.lastwall(userId, token, version), subscriber);
    }

    /**
     * 校验是否在其他的设备上登录
     * @param subscriber
     * @param userId
     * @param token
     * @param deviceId
     * @param versionName
     */
    @Override
    public void checkLoginState(Subscriber subscriber, String userId, String token, String deviceId, String versionName) {
        // No local checks: the arguments go to the server as given.
        toSubscribe(api.checkLoginState(userId, token, deviceId, versionName), subscriber);
    }

    /**
     * 拉取最近的亲友
     * @param subscriber
     * @param userId
     */
    @Override
    public void recentContacts(Subscriber subscriber, String userId) {
        // No local checks; userId may reach the server empty.
        toSubscribe(api.recentContacts(userId), subscriber);
    }

    /**
     * Every request goes through here, so the subscriber always receives only the unwrapped Data
     * or an error, and its callbacks run on the Android main thread; the caller can touch views
     * directly but must not block in them.
     */
    private <T> void toSubscribe(Observable o, Subscriber<T> s) {
        // flatMap turns each envelope into its own small Observable, so a failed ErrorCode reaches
        // the subscriber as onError rather than as a value.
        o.flatMap(new NetworkResultFunc1<T>())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * 用来统一处理Http的resultCode,并将HttpResult的Data部分剥离出来返回给subscriber
     *
     * @param <T> Subscriber真正需要的数据类型，也就是Data部分的数据类型
     */
    public class NetworkResultFunc1<T> implements Func1<NeoApiResult<T>, Observable<T>> {
        @Override
        public Observable<T> call(final NeoApiResult<T> tBaseResult) {

            // A fresh Observable per envelope; it emits synchronously when subscribed and carries
            // no state between responses.
            return Observable.create(new Observable.OnSubscribe<T>() {
                @Override
                public void call(Subscriber<? super T> subscriber) {
                    int errorCode = tBaseResult.ErrorCode;
                    if (tBaseResult.isSuccess()) {
                        // A successful response without Data still produces exactly one
                        // onNext(null), so subscribers must accept null on success.
                        if (null == tBaseResult.Data) {
                            //用来处理Data为空的情况
                            subscriber.onNext(null);
                        } else {
                            subscriber.onNext(tBaseResult.Data);
                        }
                    } else {
                        // Only the numeric ErrorCode is kept; any text the server sent with the
                        // failure does not reach the subscriber.
                        subscriber.onError(new NeoApiException(errorCode));
                    }

                    subscriber.onCompleted();
                }
            });
        }
    }


}
