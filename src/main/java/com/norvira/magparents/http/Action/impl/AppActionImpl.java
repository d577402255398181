/*
 * Wraps each account, contact, feedback and device request of the app in a small validation layer
 * before it reaches the network. Every public method checks its required arguments in a fixed
 * order. At the first empty or malformed value it calls onError on the subscriber with a localized
 * NeoApiException and returns without contacting the server. Otherwise it takes the Observable
 * returned by the shared NeoApi singleton and hands it to toSubscribe. toSubscribe unwraps each
 * NeoApiResult through NetworkResultFunc1 into its Data part, or into an error carrying the server
 * code, and delivers the outcome on the Android main thread.
 */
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
 * Each method maps one AppAction call to the matching NeoApi call. Because of the early returns, a
 * failed check never reaches the network, and its onError arrives synchronously on the caller's
 * thread rather than through the main-thread scheduler.
 */
public class AppActionImpl implements AppAction {
    /**
     * Holds the application context, which is used only to resolve error strings. Keeping it
     * instead of the context passed in avoids holding a reference to a short-lived component.
     */
    private Context context;
    /**
     * Shared API singleton, fetched once in the constructor and used by every request method.
     */
    private NeoApi api;

    public AppActionImpl(Context context) {
        // The caller's context must be non-null, because getApplicationContext is called on it
        // directly.
        this.context = context.getApplicationContext();
        api = NeoApi.getInstance();
    }

    /**
     * 验证是否可以注册
     *
     * @param subscriber
     * @param username     用户名
     * @param language     语言列表
     * @param type         1注册 2重置密码 3验证绑定账号
     * @param isaudio      3次没收到验证码选1
     */
    @Override
    public void checkRegister(Subscriber subscriber, String username, String language, int type, int isaudio) {
        // Order matters: the emptiness check comes before the format check, so "" reports the
        // not-null message rather than the invalid-username message.
        if (TextUtils.isEmpty(username)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }

        // The username passes if either StringUtils.checkPhone or StringUtils.isEmail accepts it.
        // A value neither accepts, such as "abc", fails here.
        if (!StringUtils.checkPhone(username) && !StringUtils.isEmail(username)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_invalid)));
            return;
        }
        if (TextUtils.isEmpty(language)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_lan_not_null)));
            return;
        }
        // type and isaudio are passed on unchecked.
        toSubscribe(api.checkRegister(username, language, type, isaudio), subscriber);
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
        // Checks run in the order username, username format, password, verification code, then
        // flag. Only the first failure is reported.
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
        // On success the subscriber receives the RegisterBean taken from the result's Data field.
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
        // Unlike checkRegister and register, both empty checks run before the format check. So an
        // input of "abc" with an empty password reports the password message, not the
        // invalid-username one.
        if (TextUtils.isEmpty(username)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_password_not_null)));
            return;
        }

        if (!StringUtils.checkPhone(username) && !StringUtils.isEmail(username)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_invalid)));
            return;
        }
        // Password login sends an empty string as the token. The device id is read through
        // NeoApplication's context, not the stored field.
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
        // Token login checks username, then its format, then the token.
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
        // This mirrors loginByPassword, except that the password slot is sent as "" and the token
        // is filled in.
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
                            String userId, String token, String deviceId, String nickname, String birthday,
                            String gender, String height, String weight, File file) {
        // Only the nickname is validated. The ids, profile fields and file are passed to the API
        // as given, even when empty or null.
        if (TextUtils.isEmpty(nickname)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.nickname_is_null)));
            return;
        }
        toSubscribe(api.setUserInfo(userId, token, deviceId, nickname, birthday, gender, height, weight, file), subscriber);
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
    public void feedBack(Subscriber subscriber, File image1, File image2, File image3, File image4, String userId, String token, String content) {
        // Only the feedback text is required. All four image files, userId and token are forwarded
        // without any check.
        if (TextUtils.isEmpty(content)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_feed_not_null)));
            return;
        }

        toSubscribe(api.feedBack(image1, image2, image3, image4, content, userId, token), subscriber);
    }

    /**
     * 添加亲友
     *
     * @param subscriber
     * @param magnifierId 对方设备号
     * @param alias      你对好友的备注
     */
    @Override
    public void addEasemobFriend(Subscriber subscriber, String accessToken, String username, String os, String did,
                                 String magnifierId, String magnifierEasemobId, String alias) {
        // Only magnifierId and magnifierEasemobId are required; the other fields may reach the
        // server empty.
        if (TextUtils.isEmpty(magnifierId)) {
            // An empty magnifierId is reported before magnifierEasemobId is looked at.
            subscriber.onError(new NeoApiException(context.getString(R.string.deviceid_null)));
            return;
        }
        if (TextUtils.isEmpty(magnifierEasemobId)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.huanxinid_null)));
            return;
        }
        toSubscribe(api.addEasemobFriend(accessToken, username, os, did, magnifierId, magnifierEasemobId, alias), subscriber);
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
        // An empty userId reuses the username-not-null message, so the user sees the same text as
        // for a missing login name.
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
        // userId and token are required, checked in that order. The avatar file and nickname are
        // forwarded without a check.
        if (TextUtils.isEmpty(userId)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }
        if (TextUtils.isEmpty(token)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_token_not_null)));
            return;
        }
        toSubscribe(api.setParentInfo(file, token, userId, nickname), subscriber);
    }

    /**
     * 查看好友
     *
     * @param subscriber
     * @param userId     用户id
     * @param accessToken 登录凭证
     */
    @Override
    public void queryFriend(Subscriber subscriber, String userId, String accessToken) {
        // The same two-step check as pullEasemobContacts: userId first, then accessToken.
        if (TextUtils.isEmpty(userId)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }
        if (TextUtils.isEmpty(accessToken)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_token_not_null)));
            return;
        }
        toSubscribe(api.queryFriend(userId, accessToken), subscriber);
    }

    /**
     * 单发信息
     */
    @Override
    public void pushInformation(Subscriber subscriber, String username, String accessToken, String magnifierId, String magnifierEasemobId, String os) {
        // Four fields are checked in order: username, accessToken, magnifierId,
        // magnifierEasemobId. os is forwarded unchecked.
        if (TextUtils.isEmpty(username)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }
        if (TextUtils.isEmpty(accessToken)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_token_not_null)));
            return;
        }
        if (TextUtils.isEmpty(magnifierId)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.devieceid_phone_null)));
            return;
        }
        // An empty magnifierEasemobId is reported with the same username-not-null message used for
        // an empty username.
        if (TextUtils.isEmpty(magnifierEasemobId)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }
        toSubscribe(api.pushInformation(username, accessToken, magnifierId, magnifierEasemobId, os), subscriber);
    }

    /**
     * @param subscriber
     * @param did        设备id
     */
    @Override
    public void getContacts(Subscriber subscriber, String did) {
        // The only required argument is did. Its message string is resolved through NeoApplication
        // rather than the stored context.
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
     * @param accessToken 登录凭证
     * @param phoneDid   手机设备号
     */
    @Override
    public void comfirmAddFriend(Subscriber subscriber, String did, String username, String accessToken, String phoneDid, String os) {
        // phoneDid is checked before did, and both report the same message, so the subscriber
        // cannot tell which one was empty. username, accessToken and os are forwarded unchecked.
        if (TextUtils.isEmpty(phoneDid)) {
            subscriber.onError(new NeoApiException(NeoApplication.getInstance().context().getString(R.string.did_not_null)));
            return;
        }
        if (TextUtils.isEmpty(did)) {
            subscriber.onError(new NeoApiException(NeoApplication.getInstance().context().getString(R.string.did_not_null)));
            return;
        }
        toSubscribe(api.comfirmAddFriend(did, username, accessToken, phoneDid, os), subscriber);
    }

    /**
     * 删除好友
     */
    @Override
    public void deleteFriend(Subscriber subscriber, String username, String accessToken, String magnifierEasemobId) {
        // No local validation here. All three values go straight to the API, and any rejection
        // comes back as a server error code through NetworkResultFunc1.
        toSubscribe(api.deleteFriend(username, accessToken, magnifierEasemobId), subscriber);
    }

    /**
     * 获取App列表
     *
     * @param subscriber
     * @param DeviceID
     */
    @Override
    public void getAppInfoList(Subscriber subscriber, String userId, String token, String DeviceID, String array) {
        // 未登录
        if (!CommonUtils.isLogin()) {
            // These errors carry the explicit code -1 together with the message, unlike the
            // message-only errors elsewhere. The checks run in the order login state, bound
            // device, then user credentials, so an unlogged user always gets the unlogin message
            // first.
            subscriber.onError(new NeoApiException(-1,
                    NeoApplication.getInstance().context().getString(R.string.home_unlogin)));
            return;
        }
        // 未绑定
        if (TextUtils.isEmpty(DeviceID)) {
            // Reached only when the user is logged in. An empty DeviceID is treated as the device
            // not being bound.
            subscriber.onError(new NeoApiException(-1,
                    NeoApplication.getInstance().context().getString(R.string.home_bind_device)));
            return;
        }
        // 用户信息为空
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            // array is not checked and may be empty.
            subscriber.onError(new NeoApiException(-1,
                    NeoApplication.getInstance().context().getString(R.string.did_not_null)));
            return;
        }
        // Reached only when login state, DeviceID, userId and token all pass.
        toSubscribe(api.getAppInfoList(userId, token, DeviceID, array), subscriber);
    }

    /**
     * Only magnifierEasemobId is required; easemobId and username are forwarded unchecked.
     */
    @Override
    public void getMagnifierContacts(Subscriber subscriber, String magnifierEasemobId, String easemobId, String username) {
        // An empty magnifierEasemobId is reported with the device/phone-id message.
        if (TextUtils.isEmpty(magnifierEasemobId)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.devieceid_phone_null)));
            return;
        }
        toSubscribe(api.getMagnifierContacts(magnifierEasemobId, easemobId, username), subscriber);
    }


    /**
     * 获取基准时间
     */
    @Override
    public void servertime(Subscriber subscriber) {
        // Takes no input, so there is nothing to validate. The request always goes through
        // toSubscribe.
        toSubscribe(api.servertime(), subscriber);
    }

    /**
     * 获取应用记录
     *
     * @param subscriber
     * @param bundleId      应用包名
     * @param begin         开始时间
     * @param end           结束时间
     * @param did           设备号
     * @param username      用户名
     * @param accessToken   登录凭证
     * @param language      语言
     */
    @Override
    public void getAppLog(Subscriber subscriber, String did, String username, String accessToken, long begin, long end, String language, String bundleId) {
        // did is required first. An empty accessToken is then reported with the not-logged-in
        // message rather than a token message.
        if (TextUtils.isEmpty(did)) {
            subscriber.onError(new NeoApiException(NeoApplication.getInstance().context().getString(R.string.did_not_null)));
            return;
        }
        if (TextUtils.isEmpty(accessToken)) {
            subscriber.onError(new NeoApiException(NeoApplication.getInstance().context().getString(R.string.home_unlogin)));
            return;
        }
        // begin and end are not range-checked; language and bundleId are forwarded as given.
        toSubscribe(api.getAppLog(did, username, accessToken, begin, end, language, bundleId), subscriber);
    }

    /**
     * 设置备注
     */
    @Override
    public void setRemark(Subscriber subscriber, String username, String accessToken, String did, String magnifierEasemobId, String magnifierId, String remark) {
        // Both magnifier ids are required; username, accessToken and did are forwarded
        // unchecked.
        if (TextUtils.isEmpty(magnifierId) || TextUtils.isEmpty(magnifierEasemobId)) {
            // Either magnifier id being empty gives the single mobid_not_null message. Both must
            // be present to continue.
            subscriber.onError(new NeoApiException(NeoApplication.getInstance().context().getString(R.string.mobid_not_null)));
            return;
        }
        if (TextUtils.isEmpty(remark)) {
            // An empty remark reuses the nickname-is-null message.
            subscriber.onError(new NeoApiException(context.getString(R.string.nickname_is_null)));
            return;
        }
        toSubscribe(api.setRemark(username, accessToken, did, magnifierEasemobId, magnifierId, remark), subscriber);
    }

    /**
     * 拉取服务端信息
     * @param subscriber
     * @param userId
     * @param token
     * @param did
     */
    @Override
    public void getFetchMessage(Subscriber subscriber, String userId, String token, String did) {
        // userId first, then token. Each empty value gets its own message.
        if(TextUtils.isEmpty(userId)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }
        if(TextUtils.isEmpty(token)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_token_not_null)));
            return;
        }
        // did is not checked and may be empty.
        toSubscribe(api.getFetchMessage(userId, token, did), subscriber);
    }

    /**
     * 获取话题列表
     * @param subscriber
     * @param userId
     * @param token
     * @param did
     */
    @Override
    public void getFetchTopic(Subscriber subscriber, String userId, String token, String did) {
        // Validation is identical to getFetchMessage: userId, then token.
        if(TextUtils.isEmpty(userId)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_username_not_null)));
            return;
        }
        if(TextUtils.isEmpty(token)) {
            subscriber.onError(new NeoApiException(context.getString(R.string.error_token_not_null)));
            return;
        }
        // did is not checked and may be empty.
        toSubscribe(api.getFetchTopic(userId, token, did), subscriber);
    }

    /**
     * 放大镜设备基础信息
     * @param subscriber
     * @param username
     * @param accessToken
     * @param magnifierEasemobId
     */
    @Override
    public void getMagnifierBriefInfo(Subscriber subscriber, String username, String accessToken, String magnifierEasemobId) {
        // No local validation. All three values are sent as given.
        toSubscribe(api.getMagnifierBriefInfo(username, accessToken, magnifierEasemobId), subscriber);
    }

    /**
     * 亲友列表
     * @param subscriber
     * @param phoneEasemobId
     * @param magneoEasemobId
     * @param state
     */
    @Override
    public void contacts(Subscriber subscriber, String phoneEasemobId, String magneoEasemobId, String state) {
        // state is not checked here, only the two easemob ids.
        if(TextUtils.isEmpty(phoneEasemobId) || TextUtils.isEmpty(magneoEasemobId)) {
            // Either easemob id being empty produces the same message, so both must be non-empty
            // to reach the API.
            subscriber.onError(new NeoApiException(NeoApplication.getInstance().context().getString(R.string.mobid_not_null)));
            return;
        }
        toSubscribe(api.contacts(phoneEasemobId, magneoEasemobId, state), subscriber);
    }

    /**
     * 拉取最新的话题
     * @param subscriber
     * @param userId
     * @param did
     * @param count
     */
    @Override
    public void newwall(Subscriber subscriber, String userId, String did, String count) {
        // No local checks; count is forwarded as given.
        toSubscribe(api.newwall(userId, did, count), subscriber);
    }

    /**
     * 拉取之前的话题
     * @param subscriber
     * @param userId
     * @param did
     * @param dayNum
     */
    @Override
    public void lastwall(Subscriber subscriber, String userId, String did, String dayNum) {
        // No local checks; dayNum is forwarded as given.
        toSubscribe(api.lastwall(userId, did, dayNum), subscriber);
    }

    /**
     * 校验是否在其他的设备上登录
     * @param subscriber
     * @param userId
     * @param token
     * @param deviceId
     * @param easemobId
     */
    @Override
    public void checkLoginState(Subscriber subscriber, String userId, String token, String deviceId, String easemobId) {
        // No local checks. The server decides from userId, token, deviceId and easemobId whether
        // the login is still valid.
        toSubscribe(api.checkLoginState(userId, token, deviceId, easemobId), subscriber);
    }

    /**
     * 拉取最近的亲友
     * @param subscriber
     * @param phoneEasemobId
     */
    @Override
    public void recentContacts(Subscriber subscriber, String phoneEasemobId) {
        // No local checks; phoneEasemobId may reach the server empty.
        toSubscribe(api.recentContacts(phoneEasemobId), subscriber);
    }

    /**
     * Central pipeline used by every request method. It takes a raw Observable and relies on each
     * NeoApi method emitting NeoApiResult values whose Data has type T. Another element type would
     * fail with a ClassCastException only when the result is processed.
     */
    private <T> void toSubscribe(Observable o, Subscriber<T> s) {
        // flatMap replaces each NeoApiResult with the Observable built by NetworkResultFunc1.
        // unsubscribeOn moves unsubscription work to the io scheduler, and observeOn delivers
        // onNext, onError and onCompleted on the Android main thread, so subscribers may update
        // UI.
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
        /**
         * Turns one NeoApiResult into a new Observable. It emits the Data on success, or an error
         * built from the result's ErrorCode on failure.
         */
        @Override
        public Observable<T> call(final NeoApiResult<T> result) {

            // Observable.create defers the work until flatMap subscribes to the inner Observable.
            // Each subscription reads the same captured result.
            return Observable.create(new Observable.OnSubscribe<T>() {
                @Override
                public void call(Subscriber<? super T> subscriber) {
                    // The code is read up front, but it is used only in the failure branch.
                    int errorCode = result.ErrorCode;
                    // Success is decided solely by NeoApiResult.isSuccess. The ErrorCode value is
                    // not consulted here.
                    if (result.isSuccess()) {
                        // A success with no Data still produces onNext(null). Subscribers to calls
                        // that return no payload must accept null instead of relying on onNext
                        // being skipped.
                        if (null == result.Data) {
                            //用来处理Data为空的情况
                            subscriber.onNext(null);
                        } else {
                            subscriber.onNext(result.Data);
                        }
                    } else {
                        // Only the numeric server code goes into the exception, with no localized
                        // message. This differs from the validation errors above, which carry a
                        // message string.
                        subscriber.onError(new NeoApiException(errorCode));
                    }

                    subscriber.onCompleted();
                }
            });
        }
    }


}
