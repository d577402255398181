/*
 * Declares the app's HTTP endpoints as a Retrofit interface, where each method maps to one server
 * path and returns an RxJava Observable of a NeoApiResult envelope. Most calls send a request bean
 * as the POST body. Three calls are multipart uploads that mix image parts with text fields such
 * as the username and access token. Typed calls put their payload type inside NeoApiResult, while
 * calls that only report success or failure use the raw NeoApiResult. Retrofit resolves each
 * relative path against the base URL given when the service is built, and no request is sent until
 * the Observable is subscribed.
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

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface NeoApiService {

    /**
     * 发送放大镜用户注册信息
     */
    @POST("parentsassistant/register")
    Observable<NeoApiResult<RegisterBean>> register(@Body RegisterRequest registerRequest);

    /**
     * 发送放大镜用户登录信息
     */
    @POST("parentsassistant/login")
    Observable<NeoApiResult<UserBean>> login(@Body LoginRequest loginRequest);

    /**
     * 获取app日志
     */
    @POST("parentsassistant/achievement")
    Observable<NeoApiResult<List<AppLogBean>>> getAppLog(@Body GetAppLogRequest getAppLogRequest);

    /**
     * 检查注册
     */
    @POST("parentsassistant/checkRegister")
    Observable<NeoApiResult> checkRegister(@Body CheckRegisterRequest checkRegisterRequest);

    /**
     * 反馈
     */
    @Multipart
    @POST("parentsassistant/feedBack")
    Observable<NeoApiResult> feedBack(@Part("pic1\"; filename=\" pic1.png\"") RequestBody img1, @Part("pic2\"; filename=\" pic2.png\"") RequestBody img2, @Part("pic3\"; filename=\" pic3.png\"") RequestBody img3, @Part("pic4\"; filename=\" pic4.png\"") RequestBody img4, @Part("_feedback") RequestBody feedback, @Part("_username") RequestBody username, @Part("_access_token") RequestBody accessToken);
    /**
     * 设置家长资料
     */
    @Multipart
    @POST("parentsassistant/setParentInfo")
    Observable<NeoApiResult<ParentInfoBean>> setParentInfo(@Part("file\"; filename=\"parentavatar.png\"") RequestBody img, @Part("_access_token") RequestBody accessToken, @Part("_username") RequestBody username, @Part("_nickname") RequestBody nickname);

    /**
     * 设置宝宝信息
     */
    @Multipart
    @POST("parentsassistant/setUserInfo")
    Observable<NeoApiResult<BabyInformationBean>> setUserInfo(@Part("_magnifiereasemobid") RequestBody magnifiereasemobid, @Part("_easemobid") RequestBody easemobid, @Part("_username") RequestBody username, @Part("_access_token") RequestBody accessToken, @Part("_did") RequestBody did, @Part("_nickname") RequestBody _nickname, @Part("_sex") RequestBody _sex, @Part("_birthday") RequestBody _birthday, @Part("file\"; filename=\"_file.png\"") RequestBody _file);


    /**
     * 拉取消息
     */
    @POST("message/fetchMessage")
    Observable<NeoApiResult<List<SystemMsgBean>>> getFetchMessage(@Body FetchMessageRequest fetchMessageRequest);

    /**
     * 订阅话题
     */
    @POST("message/fetchTopic")
    Observable<NeoApiResult<List<String>>> getFetchTopic(@Body FetchTopicRequest fetchTopicRequest);
    /**
     * 最近+联系人
     */
    @POST("contacts/contacts")
    Observable<NeoApiResult> contacts(@Body SetChatStateRequest chatStateRequest);
    /**
     * 最近联系人
     */
    @POST("contacts/recentContacts")
    Observable<NeoApiResult<List<ChatConversationBean>>> recentContacts(@Body ChatConversationRequest chatConversationRequest);
    /**
     * 统计数据
     */
    @POST("magnifier/getStatisticsData")
    Observable<NeoApiResult<List<StatisticInfoBean>>> getAppInfoList(@Body GetAppInfoListRequest appInfoListRequest);

    /**
     * 请求通信录
     */
    @POST("common/pullEasemobContacts")
    Observable<NeoApiResult<ContactsBean>> getContacts(@Body GetContactsRequest contactsRequest);

    /**
     * 查询好友
     */
    @POST("magnifier/query")
    Observable<NeoApiResult<List<QueryFriendBean>>> queryFriend(@Body QueryFriendRequest queryFriendRequest);

    /**
     * 验证是否登录成功
     */
    @POST("phone/validAdministrators")
    Observable<NeoApiResult> checkLoginState(@Body CheckLoginState checkLoginState);

    /**
     * 获取放大镜基本信息
     */
    @POST("phone/magnifierBriefInfo")
    Observable<NeoApiResult<MagnifierBriefInfo>> getMagnifierBriefInfo(@Body GetMagnifierInfo getMagnifierInfo);
    /**
     * 修改备注
     */
    @POST("phone/changeRemark")
    Observable<NeoApiResult> setRemark(@Body SetRemarkRequest setRemarkRequest);
    /**
     * 删除好友
     */
    @POST("magnifier/removeFriend")
    Observable<NeoApiResult> deleteFriend(@Body DeleteFriendRequest deleteFriendRequest);
    /**
     * 发起验证请求
     */
    @POST("phone/addEasemobFriend")
    Observable<NeoApiResult> addEasemobFriend(@Body AddEasemobFriendRequest addEasemobFriendRequest);

    /**
     * 确定添加好友
     */
    @POST("magnifier/comfirmAddEasemobFriend")
    Observable<NeoApiResult> comfirmAddEasemobFriend(@Body ComfirmAddFriendRequest comfirmAddFriendRequest);

    /**
     * 请求正式通讯录
     */
    @POST("phone/pullEasemobContacts")
    Observable<NeoApiResult<PullEasemobContactsBean>> pullEasemobContacts(@Body PullEasemobContactsRequest pullEasemobContactsRequest);

    /**
     * 请求服务器时间
     */
    @POST("common/servertime")
    Observable<NeoApiResult<ServerTimeBean>> servertime();

    /**
     * 获取放大镜的联系资料
     */
    @POST("phone/getMagnifierContacts")
    Observable<NeoApiResult<MagnifierContactsBean>> getMagnifierContacts(@Body MagnifierContactsRequest magnifierContactsRequest);

    /**
     * 从服务器获取推送消息
     */
    @POST("phone/pushInformation")
    Observable<NeoApiResult> pushInformation(@Body PushInformationRequest pushInformationRequest);

    /**
     * 获取最新照片墙
     **/
    @POST("photo/newwall")
    Observable<NeoApiResult<List<NewWallBean>>> newwall(@Body NewWallRequest newWallRequest);

    /**
     * 获取最后一期照片墙
     **/
    @POST("photo/lastwall")
    Observable<NeoApiResult<List<LastWallBean>>> lastwall(@Body LastWallRequest lastWallRequest);

}
