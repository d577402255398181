package com.norvira.magparents.http.Action.interf;

import com.norvira.magparents.bean.result.BabyInformationBean;
import com.norvira.magparents.bean.result.RegisterBean;
import com.norvira.magparents.bean.result.UserBean;

import java.io.File;

import rx.Subscriber;

/**
 * Callback-style contract for the server calls: each method hands its outcome to the given rx
 * Subscriber rather than returning it. Most parameters are plain Strings, and their order changes
 * from method to method. Each method with a same-named NeoApi method takes its values in the same
 * order, except feedBack: here the feedback content comes last, while NeoApi.feedBack takes it
 * right after the images, before username and accessToken. A swapped String still compiles, so
 * wire an implementation to NeoApi by matching names, never positions. Only register,
 * setUserInfo, loginByPassword and loginByToken fix the Subscriber's element type. Every other
 * method takes a raw Subscriber, so nothing checks at compile time that it fits what the call
 * emits.
 */
public interface AppAction {
    /**
     * 完成注册账号
     *
     * @param subscriber
     * @param username    邮箱地址
     * @param password    密码
     * @param verify      验证码
     * @param flag        类型(1=注册,2=修改密码)
     */
    void register(Subscriber<RegisterBean> subscriber, String username, String password, String verify, String flag);

    /**
     * 修改用户资料
     *
     * @param subscriber
     * @param username    邮箱地址
     * @param accessToken 登录凭证
     * @param did         设备id
     * @param nickname    宝宝昵称
     * @param birthday    宝宝生日
     * @param gender      宝宝性别（0=女，1=男）
     * @param height      宝宝身高(cm)
     * @param weight      宝宝体重(kg)
     * @param avatar      头像
     */
    void setUserInfo(Subscriber<BabyInformationBean> subscriber, String username, String accessToken, String did, String nickname, String birthday,
                     String gender, String height, String weight, File avatar);

    /**
     * 意见反馈
     *
     * @param subscriber
     * @param image1      反馈图片（可为空）
     * @param image2      反馈图片（可为空）
     * @param image3      反馈图片（可为空）
     * @param image4      反馈图片（可为空）
     * @param username    用户名
     * @param accessToken 登录凭证
     * @param content     意见内容
     */
    void feedBack(Subscriber subscriber, File image1, File image2, File image3, File image4, String username, String accessToken, String content);

    /**
     * 检查登录状态
     *
     * @param subscriber
     * @param username    用户名
     * @param accessToken 登录凭证
     * @param did         设备id
     * @param easemobId   环信id
     */
    void checkLoginState(Subscriber subscriber, String username, String accessToken, String did, String easemobId);

    /**
     * 系统设置备注
     *
     * @param subscriber
     * @param username           用户名
     * @param accessToken        登录凭证
     * @param did                设备id
     * @param magnifierEasemobId 魔镜环信id
     * @param magnifierId        魔镜id
     * @param remark             备注名称
     */
    void setRemark(Subscriber subscriber, String username, String accessToken, String did, String magnifierEasemobId,
                   String magnifierId, String remark);

    /**
     * 类型检测邮箱是否已经被注册
     *
     * @param subscriber
     * @param username   邮箱地址
     * @param language   语言
     * @param flag       类型(1=注册,2=修改密码,3=修改邮箱)
     * @param isaudio    是否用语音验证码
     */
    void checkRegister(Subscriber subscriber, String username, String language, int flag, int isaudio);

    /**
     * 手机服务器正在监听h魔镜的心跳
     *
     * @param subscriber
     * @param did                魔镜 device id
     * @param username           用户名
     * @param accessToken        登录凭证
     * @param phoneDid           手机 device id
     * @param os
     */
    void comfirmAddFriend(Subscriber subscriber, String did, String username, String accessToken, String phoneDid, String os);

    /**
     * 添加环信好友
     *
     * @param accessToken
     * @param username
     * @param os
     * @param did
     * @param magnifierId
     * @param magnifierEasemobId
     * @param alias
     */
    void addEasemobFriend(Subscriber subscriber, String accessToken, String username, String os, String did, String magnifierId, String magnifierEasemobId, String alias);

    /**
     * 推送生成配置文件，通知guardian.下载配置文件
     *
     * @param subscriber
     * @param username
     * @param accessToken
     * @param magnifierId
     * @param magnifierEasemobId
     * @param os
     */
    void pushInformation(Subscriber subscriber, String username, String accessToken, String magnifierId, String magnifierEasemobId, String os);

    /**
     * 根据用户名密码登录，需要判断是否禁用
     *
     * @param subscriber
     * @param username   用户名
     * @param password   用户密码
     */
    void loginByPassword(Subscriber<UserBean> subscriber, String username, String password);

    /**
     * 根据登录凭证登录
     *
     * @param subscriber
     * @param username    用户名
     * @param accessToken 登录凭证
     */
    void loginByToken(Subscriber<UserBean> subscriber, String username, String accessToken);

    /**
     * 上传头像， 关系， 职业
     *
     * @param avatar
     * @param accessToken
     * @param username
     * @param nickname
     */
    void setParentInfo(Subscriber subscriber, File avatar, String accessToken, String username, String nickname);

    /**
     * 好友消息
     *
     * @param username
     * @param accessToken
     */
    void queryFriend(Subscriber subscriber, String username, String accessToken);

    /**
     * 服务器时间
     *
     * @param subscriber
     */
    void servertime(Subscriber subscriber);

    /**
     * 根据did获取授权摄像头环信Id
     *
     * @param subscriber
     * @param did
     */
    void getContacts(Subscriber subscriber, String did);

    /**
     * 获取魔镜简要信息
     *
     * @param subscriber
     * @param username           用户名
     * @param accessToken        登录凭证
     * @param magnifierEasemobId 魔镜的环信id
     */
    void getMagnifierBriefInfo(Subscriber subscriber, String username, String accessToken, String magnifierEasemobId);

    /**
     * 查询魔镜信息，魔镜在我的好友里面
     *
     * @param subscriber
     * @param magnifierEasemobId
     * @param easemobId
     * @param username
     */
    void getMagnifierContacts(Subscriber subscriber, String magnifierEasemobId, String easemobId, String username);

    /**
     * @param subscriber
     * @param username
     * @param accessToken
     * @param did
     */
    void getFetchMessage(Subscriber subscriber, String username, String accessToken, String did);

    /**
     * @param subscriber
     * @param username
     * @param accessToken
     * @param did
     */
    void getFetchTopic(Subscriber subscriber, String username, String accessToken, String did);

    /**
     * @param subscriber
     * @param did         魔镜did
     * @param username
     * @param accessToken
     * @param begin       开始时间戳，毫秒
     * @param end         结束时间戳，毫秒
     * @param language    语言 约定值（简体中文zh‐CN、繁体中文zh‐TW、英文en）
     */
    void getAppLog(Subscriber subscriber, String did, String username, String accessToken, long begin, long end, String language, String bundleid);

    /**
     * 魔镜每日信息
     *
     * @param username    用户名
     * @param accessToken
     */
    void getAppInfoList(Subscriber subscriber, String username, String accessToken, String did, String array);

    /**
     * 删除联系人
     *
     * @param subscriber
     * @param username           用户名
     * @param accessToken
     * @param magnifierEasemobId 魔镜环信id
     */
    void deleteFriend(Subscriber subscriber, String username, String accessToken, String magnifierEasemobId);

    /**
     * 设置聊天状态
     *
     * @param subscriber
     * @param phoneEasemId 手机的环信id
     * @param contactId    联系人的环信id
     * @param state        状态
     */
    void contacts(Subscriber subscriber, String phoneEasemId, String contactId, String state);

    /**
     * 对话列表
     *
     * @param subscriber
     * @param phoneEasemobId
     */
    void recentContacts(Subscriber subscriber, String phoneEasemobId);

    /**
     * 同步环信好友
     *
     * @param subscriber
     * @param username
     * @param accessToken
     */
    void pullEasemobContacts(Subscriber subscriber, String username, String accessToken);

    /**
     * 最新的快照
     *
     * @param subscriber
     * @param username
     * @param did
     * @param count
     */

    void newwall(Subscriber subscriber, String username, String did, String count);

    /**
     * 最后的快照信息
     *
     * @param subscriber
     * @param username
     * @param did
     * @param dayNum
     */
    void lastwall(Subscriber subscriber, String username, String did, String dayNum);
}
