/*
 * Wraps each server endpoint in a method that copies its arguments into a request object, or into
 * multipart RequestBody parts for file uploads, and hands it to the Retrofit-generated
 * NeoApiService. Every public method except getInstance returns that service Observable with
 * subscribeOn(Schedulers.io()) appended. A single shared instance owns the OkHttp client, the
 * Retrofit instance and the service proxy, and the methods keep no other state between calls.
 * Responses come back as NeoApiResult values built by the registered NeoGsonConverterFactory;
 * methods returning plain NeoApiResult leave the type of Data unchecked. Nothing reaches the
 * network until a caller subscribes, and Retrofit's Rx adapter sends a fresh request for each
 * subscription.
 */
package com.norvira.magparents.http.api;

import com.norvira.magparents.bean.request.AddEasemobFriendRequest;
import com.norvira.magparents.bean.request.ChatConversationRequest;
import com.norvira.magparents.bean.request.CheckLoginState;
import com.norvira.magparents.bean.request.CheckRegisterRequest;
import com.norvira.magparents.bean.request.ComfirmAddFriendRequest;
import com.norvira.magparents.bean.request.DeleteFriendRequest;
import com.norvira.magparents.bean.request.FetchMessageRequest;
import com.norvira.magparents.bean.request.FetchTopicRequest;
import com.norvira.magparents.bean.request.GetAppInfoListRequest;
import com.norvira.magparents.bean.request.GetAppLogRequest;
import com.norvira.magparents.bean.request.GetContactsRequest;
import com.norvira.magparents.bean.request.GetMagnifierInfo;
import com.norvira.magparents.bean.request.LastWallRequest;
import com.norvira.magparents.bean.request.LoginRequest;
import com.norvira.magparents.bean.request.MagnifierContactsRequest;
import com.norvira.magparents.bean.request.NewWallRequest;
import com.norvira.magparents.bean.request.PullEasemobContactsRequest;
import com.norvira.magparents.bean.request.PushInformationRequest;
import com.norvira.magparents.bean.request.QueryFriendRequest;
import com.norvira.magparents.bean.request.RegisterRequest;
import com.norvira.magparents.bean.request.SetChatStateRequest;
import com.norvira.magparents.bean.request.SetRemarkRequest;
import com.norvira.magparents.bean.result.AppLogBean;
import com.norvira.magparents.bean.result.BabyInformationBean;
import com.norvira.magparents.bean.result.ChatConversationBean;
import com.norvira.magparents.bean.result.ContactsBean;
import com.norvira.magparents.bean.result.LastWallBean;
import com.norvira.magparents.bean.result.MagnifierBriefInfo;
import com.norvira.magparents.bean.result.MagnifierContactsBean;
import com.norvira.magparents.bean.result.NewWallBean;
import com.norvira.magparents.bean.result.ParentInfoBean;
import com.norvira.magparents.bean.result.PullEasemobContactsBean;
import com.norvira.magparents.bean.result.QueryFriendBean;
import com.norvira.magparents.bean.result.RegisterBean;
import com.norvira.magparents.bean.result.ServerTimeBean;
import com.norvira.magparents.bean.result.StatisticInfoBean;
import com.norvira.magparents.bean.result.SystemMsgBean;
import com.norvira.magparents.bean.result.UserBean;
import com.norvira.magparents.http.okhttp.HttpInterceptor;
import com.norvira.magparents.http.retrofit.NeoGsonConverterFactory;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The constructor is private, so getInstance is the only way to reach these methods, and all
 * callers share one client and its connection pool.
 */
public class NeoApi {
    /**
     * 设置超时时间
     */
    private static final int DEFAULT_TIMEOUT = 30;

    /**
     * Used only when the system property neoapi.base_url is unset. Any override must end with a
     * slash like this value does, because Retrofit rejects a base URL whose path lacks a trailing
     * '/' and resolves each endpoint's relative path against it.
     */
    public static final String BASE_URL = "https://logic.api-server.example/api/v2/";
    private Retrofit retrofit;
    private NeoApiService neoApiService;

    /**
     * Runs once, the first time getInstance initializes SingletonHolder. If anything here throws,
     * the JVM reports ExceptionInInitializerError, and every later getInstance call fails with
     * NoClassDefFoundError rather than retrying.
     */
    private NeoApi() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Each limit is 30 seconds, one for opening the connection and one for each read. No write
        // timeout is set, so OkHttp's default governs how long an avatar or feedback upload may
        // stall.
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        // Lets OkHttp silently retry a call after certain connection failures, such as a stale
        // pooled connection, before the subscriber sees any error.
        httpClientBuilder.retryOnConnectionFailure(true);
        // Registered as an application interceptor, so it runs once per call, before OkHttp's own
        // retries and redirects, and sees every request sent through this client.
        httpClientBuilder.addInterceptor(new HttpInterceptor());
        // RxJavaCallAdapterFactory.create() gives a synchronous adapter that runs the HTTP call on
        // whichever thread subscribes. That is why every method below adds
        // subscribeOn(Schedulers.io()); without it, the call would block the caller's thread.
        retrofit = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(NeoGsonConverterFactory.create())  // Gson转换
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())   // Observable转换
                .baseUrl(System.getProperty("neoapi.base_url", BASE_URL))
                .build();
        // Retrofit parses the annotations of each NeoApiService method the first time that method
        // is invoked, so a malformed endpoint declaration fails at its first call, not here.
        neoApiService = retrofit.create(NeoApiService.class);
    }

    /**
     * The JVM initializes this holder only when INSTANCE is first read, and it does so under the
     * class-initialization lock. Exactly one NeoApi is therefore built, lazily, without explicit
     * synchronization.
     */
    private static class SingletonHolder {
        private static final NeoApi INSTANCE = new NeoApi();
    }

    public static NeoApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 类型检测邮箱是否已经被注册
     *
     * @param username
     * @param language
     * @param flag
     * @param isaudio
     * @return Observable<NeoApiResult>
     */
    public Observable<NeoApiResult> checkRegister(String username, String language, int flag, int isaudio) {
        // Unlike register, whose flag is a String, flag and isaudio travel here as ints, so the
        // request carries numbers rather than quoted text.
        CheckRegisterRequest checkRegisterRequest = new CheckRegisterRequest();
        checkRegisterRequest._username = username;
        checkRegisterRequest._language = language;
        checkRegisterRequest._flag = flag;
        checkRegisterRequest._isaudio = isaudio;
        // With only subscribeOn applied, both the request and the emission of its result happen on
        // an io thread. A caller that updates UI from the result must add its own observeOn. The
        // same holds for every method below.
        return neoApiService.checkRegister(checkRegisterRequest)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 完成注册账号
     *
     * @param username
     * @param password
     * @param verify
     * @param flag
     * @return Observable<NeoApiResult<RegisterBean>>
     */
    public Observable<NeoApiResult<RegisterBean>> register(String username, String password, String verify, String flag) {
        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest._username = username;
        registerRequest._password = password;
        registerRequest._verify = verify;
        registerRequest._flag = flag;
        // All four strings are copied into the request unchanged. The flag value is not checked
        // here, so an unexpected value reaches the server as given.
        return neoApiService.register(registerRequest)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 根据用户名密码登录，需要判断是否禁用
     *
     * @param username
     * @param password
     * @param did
     * @param accessToken
     * @return
     */
    public Observable<NeoApiResult<UserBean>> login(String username, String password, String did, String accessToken) {
        // AppAction's loginByPassword and loginByToken each supply two strings, while this method
        // fills all four fields of one LoginRequest, including did and the token. Whatever is
        // passed, null included, is copied as is.
        LoginRequest loginRequest = new LoginRequest();
        loginRequest._username = username;
        loginRequest._password = password;
        loginRequest._did = did;
        loginRequest._access_token = accessToken;
        return neoApiService.login(loginRequest)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 上传头像, 昵称，生日, 性别，身高，体重
     *
     * @param nickname
     * @param birthday
     * @param gender
     * @param height
     * @param weight
     * @param avatar
     * @return
     */
    public Observable<NeoApiResult<BabyInformationBean>> setUserInfo(String username, String accessToken, String did, String nickname, String birthday,
                                                                     String gender, String height, String weight, File avatar) {
        // Remains null when no avatar file is given, and the update is then sent without an image
        // part. OkHttp's file body reads the file only while the request is being written, so the
        // file must still exist when the subscription runs, not just when this method is called.
        RequestBody body = null;
        if (avatar != null) {
            // 创建RequestBody，设置用途为文件类型等
            body = RequestBody.create(MediaType.parse("image/*"), avatar);
        }

        // Every one of these strings must be non-null, because create converts the text to bytes
        // immediately. Since "text/plain" names no charset, OkHttp encodes the text as UTF-8 and
        // appends "; charset=utf-8" to the part's content type.
        RequestBody _username = RequestBody.create(MediaType.parse("text/plain"), username);
        RequestBody _accessToken = RequestBody.create(MediaType.parse("text/plain"), accessToken);
        RequestBody _did = RequestBody.create(MediaType.parse("text/plain"), did);
        RequestBody _nickname = RequestBody.create(MediaType.parse("text/plain"), nickname);
        RequestBody _birthday = RequestBody.create(MediaType.parse("text/plain"), birthday);
        RequestBody _gender = RequestBody.create(MediaType.parse("text/plain"), gender);
        RequestBody _height = RequestBody.create(MediaType.parse("text/plain"), height);
        RequestBody _weight = RequestBody.create(MediaType.parse("text/plain"), weight);
        // Each value goes under its own part name. The service has no part for height or weight,
        // nor a value here for its two chat ids, so those null parts are left out.
        return neoApiService.setUserInfo(null, null, _username, _accessToken, _did, _nickname, _gender, _birthday, body)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 意见反馈
     *
     * @param image1
     * @param image2
     * @param image3
     * @param image4
     * @param feedback
     * @param username
     * @param accessToken
     * @return
     */
    public Observable<NeoApiResult> feedBack(File image1, File image2, File image3, File image4, String feedback,
                                             String username, String accessToken) {
        // The four images are independent and each may be null. For example, with only image1 and
        // image3 given, body2 and body4 stay null and only two file parts are sent.
        RequestBody body1 = null;
        RequestBody body2 = null;
        RequestBody body3 = null;
        RequestBody body4 = null;

        if (image1 != null) {
            // 创建RequestBody，设置用途为文件类型等
            body1 = RequestBody.create(MediaType.parse("image/*"), image1);
        }
        if (image2 != null) {
            body2 = RequestBody.create(MediaType.parse("image/*"), image2);
        }
        if (image3 != null) {
            body3 = RequestBody.create(MediaType.parse("image/*"), image3);
        }
        if (image4 != null) {
            body4 = RequestBody.create(MediaType.parse("image/*"), image4);
        }
        // As in setUserInfo, username, accessToken and feedback must be non-null, or create throws
        // before any request exists.
        RequestBody _username = RequestBody.create(MediaType.parse("text/plain"), username);
        RequestBody _accessToken = RequestBody.create(MediaType.parse("text/plain"), accessToken);
        RequestBody _feedback = RequestBody.create(MediaType.parse("text/plain"), feedback);
        // The service receives the parts in this method's own parameter order: the images, then
        // the content, then the username, then the token.
        return neoApiService.feedBack(body1, body2, body3, body4, _feedback, _username, _accessToken)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 添加环信好友
     *
     * @param accessToken
     * @param username
     * @param os
     * @param did
     * @param magnifierid
     * @param magnifiereasemobid
     * @param alias
     * @return
     */
    public Observable<NeoApiResult> addEasemobFriend(String accessToken, String username, String os, String did,
                                                     String magnifierid, String magnifiereasemobid, String alias) {
        // The token comes first in this parameter list, unlike most methods here. Because each
        // request field is assigned by name, the order of the assignments below has no effect on
        // the request.
        AddEasemobFriendRequest request = new AddEasemobFriendRequest();
        request._username = username;
        request._access_token = accessToken;
        request._os = os;
        request._did = did;
        request._magnifierid = magnifierid;
        request._magnifiereasemobid = magnifiereasemobid;
        request._alias = alias;
        return neoApiService.addEasemobFriend(request)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 同步环信好友
     *
     * @param username
     * @param accessToken
     * @return
     */
    public Observable<NeoApiResult<PullEasemobContactsBean>> pullEasemobContacts(String username, String accessToken) {
        // Only the user's credentials are sent. The result's Data is typed as
        // PullEasemobContactsBean.
        PullEasemobContactsRequest request = new PullEasemobContactsRequest();
        request._username = username;
        request._access_token = accessToken;
        return neoApiService.pullEasemobContacts(request)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 上传头像, 关系， 职业
     *
     * @param avatar,
     * @param accessToken,
     * @param username,
     * @param nickname,
     * @return
     */
    public Observable<NeoApiResult<ParentInfoBean>> setParentInfo(File avatar, String accessToken, String username, String nickname) {
        // avatar is optional as in setUserInfo; accessToken, username and nickname must be
        // non-null.
        RequestBody body = null;
        // A null avatar leaves body null, so the remaining text parts can be sent without an
        // image.
        if (avatar != null) {
            //创建RequestBody，设置用途为文件类型
            body = RequestBody.create(MediaType.parse("image/*"), avatar);
        }

        RequestBody _accessToken = RequestBody.create(MediaType.parse("text/plain"), accessToken);
        RequestBody _username = RequestBody.create(MediaType.parse("text/plain"), username);
        RequestBody _nickname = RequestBody.create(MediaType.parse("text/plain"), nickname);

        // The service receives the parts in the same order as this method's parameters: avatar,
        // token, username, nickname.
        return neoApiService.setParentInfo(body, _accessToken, _username, _nickname)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 推送生成配置文件，通知guardian.下载配置文件
     *
     * @param username
     * @param accesstoken
     * @param magnifierid
     * @param magnifiereasemobid
     * @param os
     * @return
     */
    public Observable<NeoApiResult> pushInformation(String username, String accesstoken, String magnifierid, String magnifiereasemobid, String os) {
        // The token parameter is spelled accesstoken here, but it is still stored in _access_token
        // like the token in the other methods.
        PushInformationRequest request = new PushInformationRequest();
        request._username = username;
        request._access_token = accesstoken;
        request._magnifierid = magnifierid;
        request._magnifiereasemobid = magnifiereasemobid;
        request._os = os;
        return neoApiService.pushInformation(request)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取某用户的好友信息
     *
     * @return
     */
    public Observable<NeoApiResult<List<QueryFriendBean>>> queryFriend(String username, String accessToken) {
        // Both arguments are Strings passed positionally to the constructor, so swapping them
        // would compile yet put each value into the other field.
        return neoApiService.queryFriend(new QueryFriendRequest(username, accessToken))
                .subscribeOn(Schedulers.io());
    }

    /**
     * 服务时间
     *
     * @return
     */
    public Observable<NeoApiResult<ServerTimeBean>> servertime() {
        // Takes no arguments and builds no request object, yet it still goes through the shared
        // client and its interceptor.
        return neoApiService.servertime()
                .subscribeOn(Schedulers.io());
    }

    /**
     * 指定用户扫描二维码，获取权限控制参数
     *
     * @param did
     * @return
     */
    public Observable<NeoApiResult<ContactsBean>> getContacts(String did) {
        // Only the device id is sent, with no username or token.
        GetContactsRequest getContactsRequest = new GetContactsRequest();
        getContactsRequest._did = did;
        return neoApiService.getContacts(getContactsRequest)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 手机服务器正在监听h魔镜的心跳
     *
     * @param did
     * @param username
     * @param accessToken
     * @param phoneDid
     * @param os
     * @return
     */
    public Observable<NeoApiResult> comfirmAddFriend(String did, String username, String accessToken, String phoneDid, String os) {
        ComfirmAddFriendRequest comfirmAddFriendRequest = new ComfirmAddFriendRequest();
        comfirmAddFriendRequest._did = did;
        comfirmAddFriendRequest._username = username;
        comfirmAddFriendRequest._access_token = accessToken;
        comfirmAddFriendRequest._phonedid = phoneDid;
        comfirmAddFriendRequest._os = os;
        // This request goes to the service method comfirmAddEasemobFriend, and phoneDid is stored
        // in the field _phonedid.
        return neoApiService.comfirmAddEasemobFriend(comfirmAddFriendRequest)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 删除魔镜
     *
     * @param username
     * @param accessToken
     * @param magnifierEasemobId
     * @return
     */
    public Observable<NeoApiResult> deleteFriend(String username, String accessToken, String magnifierEasemobId) {
        DeleteFriendRequest deleteFriendRequest = new DeleteFriendRequest();
        deleteFriendRequest._username = username;
        deleteFriendRequest._access_token = accessToken;
        deleteFriendRequest._magnifiereasemobid = magnifierEasemobId;
        // The chat id goes into _magnifiereasemobid, the same field name that addEasemobFriend,
        // setRemark and getMagnifierBriefInfo use.
        return neoApiService.deleteFriend(deleteFriendRequest)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 魔镜每日信息
     *
     * @param username
     * @param accessToken
     * @param did
     * @return
     */
    public Observable<NeoApiResult<List<StatisticInfoBean>>> getAppInfoList(String username, String accessToken, String did, String array) {
        GetAppInfoListRequest request = new GetAppInfoListRequest();
        request._username = username;
        request._access_token = accessToken;
        request._did = did;
        // The array value is passed through as one string. It is not split, validated or encoded
        // here, even though Data comes back as a list.
        request._array = array;
        return neoApiService.getAppInfoList(request)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 指定用户的授权摄像头并获取魔镜信息(token环信参数)
     *
     * @param magnifiereasemobid
     * @param easemobid
     * @param username
     * @return
     */
    public Observable<NeoApiResult<MagnifierContactsBean>> getMagnifierContacts(String magnifiereasemobid, String easemobid, String username) {
        // No access token is sent for this call, only the two chat ids and the username.
        MagnifierContactsRequest magnifierContactsRequest = new MagnifierContactsRequest();
        magnifierContactsRequest._magnifiereasemobid = magnifiereasemobid;
        magnifierContactsRequest._easemobid = easemobid;
        magnifierContactsRequest._username = username;
        return neoApiService.getMagnifierContacts(magnifierContactsRequest)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 查询系统消息  2 Android
     *
     * @param did
     * @param accessToken
     * @param username
     * @return
     */
    public Observable<NeoApiResult<List<SystemMsgBean>>> getFetchMessage(String username,
                                                                         String accessToken,
                                                                         String did) {
        FetchMessageRequest request = new FetchMessageRequest();
        request._username = username;
        request._access_token = accessToken;
        request._did = did;
        // The product value is fixed here rather than taken from the caller, so every call sends
        // "2". getFetchTopic does the same.
        request._product = "2";

        return neoApiService.getFetchMessage(request)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 查询系统主题 2 Android
     *
     * @param username
     * @param accessToken
     * @param did
     * @return
     */
    public Observable<NeoApiResult<List<String>>> getFetchTopic(String username,
                                                                String accessToken,
                                                                String did) {
        FetchTopicRequest request = new FetchTopicRequest();
        request._username = username;
        request._access_token = accessToken;
        request._did = did;
        // Matches the fixed value in getFetchMessage, so both queries always send the same
        // product.
        request._product = "2";
        return neoApiService.getFetchTopic(request)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 查询当前用户一天内对魔镜所有App的操作记录
     *
     * @param did
     * @param username
     * @param accessToken
     * @param begin
     * @param end
     * @param language
     * @param bundleid
     * @return
     */
    public Observable<NeoApiResult<List<AppLogBean>>> getAppLog(String did, String username, String accessToken, long begin,
                                                                long end, String language, String bundleid) {
        GetAppLogRequest getAppLogRequest = new GetAppLogRequest();
        getAppLogRequest._did = did;
        getAppLogRequest._username = username;
        getAppLogRequest._access_token = accessToken;
        // begin and end are copied without any check that begin comes before end. If they are in
        // milliseconds, as documented, a one-day window has end − begin = 24 × 60 × 60 × 1000 = 86
        // 400 000.
        getAppLogRequest._begin = begin;
        getAppLogRequest._end = end;
        getAppLogRequest._language = language;
        getAppLogRequest._bundleid = bundleid;
        return neoApiService.getAppLog(getAppLogRequest)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 设置环信好友备注
     *
     * @param username
     * @param accessToken
     * @param did
     * @param magnifiereasemobid
     * @param magnifierid
     * @param remark
     * @return
     */
    public Observable<NeoApiResult> setRemark(String username, String accessToken, String did, String magnifiereasemobid,
                                              String magnifierid, String remark) {
        // This method takes magnifiereasemobid, magnifierid, remark, the same order as
        // AppAction.setRemark.
        SetRemarkRequest setRemarkRequest = new SetRemarkRequest();
        setRemarkRequest._magnifierid = magnifierid;
        setRemarkRequest._magnifiereasemobid = magnifiereasemobid;
        setRemarkRequest._remark = remark;
        setRemarkRequest._did = did;
        setRemarkRequest._username = username;
        setRemarkRequest._access_token = accessToken;

        // All six fields are assigned by name, so reordering these assignments would not change
        // the request.
        return neoApiService.setRemark(setRemarkRequest)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 对话列表
     *
     * @param phoneEasemobId
     * @return
     */
    public Observable<NeoApiResult<List<ChatConversationBean>>> recentContacts(String phoneEasemobId) {
        // Only the phone's chat id is sent, with no username or token.
        return neoApiService.recentContacts(new ChatConversationRequest(phoneEasemobId))
                .subscribeOn(Schedulers.io());
    }

    /**
     * 设置聊天状态
     *
     * @param phoneEasemobId
     * @param magneoEasemobId
     * @param state
     * @return
     */
    public Observable<NeoApiResult> contacts(String phoneEasemobId, String magneoEasemobId, String state) {
        // AppAction calls the second argument contactId. Here the same value is stored in
        // _magneoEasemobId.
        SetChatStateRequest setChatStateRequest = new SetChatStateRequest();
        setChatStateRequest._phoneEasemobId = phoneEasemobId;
        setChatStateRequest._magneoEasemobId = magneoEasemobId;
        setChatStateRequest._state = state;
        return neoApiService.contacts(setChatStateRequest)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取魔镜简要信息
     *
     * @param username
     * @param accessToken
     * @param magnifiereasemobid
     * @return
     */
    public Observable<NeoApiResult<MagnifierBriefInfo>> getMagnifierBriefInfo(String username, String accessToken, String magnifiereasemobid) {
        GetMagnifierInfo request = new GetMagnifierInfo();
        request._username = username;
        request._access_token = accessToken;
        request._magnifiereasemobid = magnifiereasemobid;
        // Data is typed as MagnifierBriefInfo, the only method here whose request class is
        // GetMagnifierInfo.
        return neoApiService.getMagnifierBriefInfo(request)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 重新查询登陆
     *
     * @param username
     * @param accessToken
     * @param did
     * @param easemobId
     * @return
     */
    public Observable<NeoApiResult> checkLoginState(String username, String accessToken, String did, String easemobId) {
        // Arguments reach the constructor as username, accessToken, did, easemobId, the same
        // order as AppAction.checkLoginState.
        CheckLoginState checkLoginState = new CheckLoginState(username, accessToken, did, easemobId);
        return neoApiService.checkLoginState(checkLoginState)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 最新的快照
     *
     * @param username
     * @param did
     * @param count
     * @return
     */
    public Observable<NeoApiResult<List<NewWallBean>>> newwall(String username, String did, String count) {
        // NewWallRequest receives username, did, count and LastWallRequest username, did, dayNum,
        // in that order.
        NewWallRequest newWallRequest = new NewWallRequest(username, did, count);
        return neoApiService.newwall(newWallRequest)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 最后的快照信息
     *
     * @param username
     * @param did
     * @param dayNum
     * @return
     */
    public Observable<NeoApiResult<List<LastWallBean>>> lastwall(String username, String did, String dayNum) {
        // dayNum stays a String and is not parsed, so a non-numeric value is only rejected, if at
        // all, by the server.
        LastWallRequest lastWallRequest = new LastWallRequest(username, did, dayNum);
        return neoApiService.lastwall(lastWallRequest)
                .subscribeOn(Schedulers.io());
    }
}
