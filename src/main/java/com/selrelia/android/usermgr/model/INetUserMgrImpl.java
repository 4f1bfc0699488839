/*
 * Turns each account operation into one network request and shares a single static Android context
 * and server base URL among them. getInstance must run first: it stores the context that every
 * other method reads and sets SERVER_URL_KEY_WORD from saved preferences. Most methods follow one
 * pattern. They build an operate object, set its fields, put inputs such as UserID and
 * ProtocolCode into a string map or bean, wrap the operate in a RequestContext, and call open with
 * the context and the listener. A few methods skip RequestContext and return a result directly
 * through openRE, openRE1 or openBooleanRe.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.KyhQuickLoginBean;
import com.selrelia.android.usermgr.bean.LoginByContentBean;
import com.selrelia.android.usermgr.bean.LoginByUidAndSesIdBean;
import com.selrelia.android.usermgr.bean.LoginReqBean;
import com.selrelia.android.usermgr.bean.LogoutReqBean;
import com.selrelia.android.usermgr.bean.ModPasswordReqBean;
import com.selrelia.android.usermgr.bean.ModUserInfoReqBean;
import com.selrelia.android.usermgr.bean.PropertyItem;
import com.selrelia.android.usermgr.bean.QuickLoginBean;
import com.selrelia.android.usermgr.bean.RegisterReqBean;
import com.selrelia.android.usermgr.bean.UpdateUserInfoBean;
import com.selrelia.android.usermgr.bean.UpdateUserVersionBean;
import com.selrelia.android.usermgr.client.bean.ILoginUserInfo;
import com.selrelia.android.usermgr.client.bean.IReadyUserItem;
import com.selrelia.android.usermgr.client.bean.IUserSetItem;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.utils.LogUtils;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;
import com.selrelia.android.usermgr.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements INetUserMgr with no instance fields of its own, so the one shared instance carries no
 * per-call state. Everything that persists between calls is held in the static fields below.
 */
public class INetUserMgrImpl implements INetUserMgr {

    /**
     * Written by every getInstance call and read by every request method. A later getInstance call
     * with a different Context replaces it for all callers. Before the first getInstance call it
     * is null.
     */
    private static Context mContext;
    public static final String LOG_NAME = "INetUserMgrImpl";
    /**
     * Public constant key word for the file-accounts host. Nothing in this class reads it; it is
     * exposed for other code.
     */
    public static final String SERVER_URL_KEY_HEAD_FILE_WORD = "file.accounts.example";
      /**
       * Public constant address of a server item list. Nothing in this class reads it.
       */
      public static final String SERVER_URL = "http://203.0.113.10/UserManage/ITEM/ServerItem_ch.txt";
    /**
     * Public and not final, so its initial value is only a default. getInstance overwrites it on
     * every call with the URL saved in preferences, or resets it to this same default when nothing
     * is saved.
     */
    public static String SERVER_URL_KEY_WORD = "http://www.accounts.example/UserManage/usermgrnewprofilter/";
    /**
     * Public and not final like SERVER_URL_KEY_WORD, but getInstance never touches it, so it keeps
     * its initial value unless other code assigns it.
     */
    public static String SERVER_UPLOAD_FILE_WORD = "http://203.0.113.21:8080/UserManage/usermgruploadfilter/";

    /**
     * Created eagerly when the class loads, so getInstance never allocates and every caller gets
     * the same object.
     */
    private static final INetUserMgr MNETUSERMGR = new INetUserMgrImpl();


    /**
     * Returns the shared instance after two side effects: the static context is replaced by the
     * argument, and the server base URL is synced with preferences. Calling it once before any
     * request is required, because every request method passes mContext into RequestContext.open.
     */
    public static INetUserMgr getInstance(Context context) {
        mContext = context;
        String web_url = SharedPreferencesUtils.getURL(context);
        // A missing or empty saved URL counts as "not set". The default is then written to both
        // the static field and preferences, so the next call takes the else branch.
        if(TextUtils.isEmpty(web_url)){
            SERVER_URL_KEY_WORD = "http://www.accounts.example/UserManage/usermgrnewprofilter/";
            SharedPreferencesUtils.setURL(context, SERVER_URL_KEY_WORD);
        }else{
            // Reads the saved URL a second time instead of reusing web_url. Both reads should
            // return the same value unless preferences change between them.
            SERVER_URL_KEY_WORD = SharedPreferencesUtils.getURL(context);
        }
        return MNETUSERMGR;
    }

    /**
     * 注册用户
     * @param registerReqBean
     * @param registType
     * @param userMgringListener
     */
    @Override
    public void registerUser(RegisterReqBean registerReqBean,String registType,UserMgringListener userMgringListener) {
        // The registration type travels as a field on the operate object, not as an argument to
        // open. It must therefore be set before the RequestContext is built and opened.
        RegisterOperate registerOperate = new RegisterOperate();
        registerOperate.setRegistType(registType);
        RequestContext requestContext = new RequestContext(registerOperate);
        requestContext.open(mContext,registerReqBean,userMgringListener);
    }

    /**
     * 登录用户
     * @param loginReqBean 登录请求必要信息
     * @param isAutoLogin 是否自动登录
     * @param isSavePwd 是否保存密码
     * @param userMgringListener 回调对象
     */
    @Override
    public void login(LoginReqBean loginReqBean, boolean isAutoLogin, boolean isSavePwd, UserMgringListener userMgringListener) {
        // Uses the open overload that also takes the two login flags. Only the login paths pass
        // extra booleans this way.
        RequestContext requestContext = new RequestContext(new LoginOperate());
        requestContext.open(mContext,loginReqBean,isAutoLogin,isSavePwd,userMgringListener);
    }

    /**
     * 修改密码
     * @param modPasswordReqBean
     * @param userMgringListener
     */
    @Override
    public void modifyPassword(ModPasswordReqBean modPasswordReqBean, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new ModifyPasswordOperate());
        // When the bean is null no request is sent and the listener is never called, so callers
        // get no error callback for a null bean.
        if(modPasswordReqBean != null){
            // Writes the type marker straight into the caller's bean, which therefore differs from
            // setPassword only by "1" versus "0" on the same ModifyPasswordOperate. A bean reused
            // for setPassword afterwards is overwritten back to "0" there.
            modPasswordReqBean.mType = "1";
            requestContext.open(mContext,modPasswordReqBean,userMgringListener);
        }
    }

    /**
     * 升级版本
     * @param userVersionReqBean
     * @param userMgringListener
     */
    @Override
    public void updateAppVersion(UpdateUserVersionBean userVersionReqBean, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new UpdateVersionOperate());
        // As with modifyPassword, a null bean means no request and no callback.
        if(userVersionReqBean != null){
            requestContext.open(mContext,userVersionReqBean,userMgringListener);
        }
    }

    /**
     * 设置密码
     * @param modPasswordReqBean
     * @param userMgringListener
     */
    @Override
    public void setPassword(ModPasswordReqBean modPasswordReqBean, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new ModifyPasswordOperate());
        if(modPasswordReqBean != null){
            // Same operate and bean type as modifyPassword. The "0" marker is the only thing that
            // tells the two requests apart.
            modPasswordReqBean.mType = "0";
            requestContext.open(mContext,modPasswordReqBean,userMgringListener);
        }
    }

    /**
     * 获取用户信息
     * @param userId
     * @param isSave
     * @param userMgringListener
     */
    @Override
    public void getUserInfo(String userId, boolean isSave, UserMgringListener userMgringListener) {
        GetUserInfoOperate getUserInfoOperate = new GetUserInfoOperate();
        RequestContext requestContext = new RequestContext(getUserInfoOperate);
        // The raw userId string is the open input, not a map. The isSave flag is not handed to the
        // operate or to open.
        requestContext.open(mContext,userId,userMgringListener);
    }

    /**
     * 获取接收短信的通道号码
     * @param userMgringListener
     */
    @Override
    public void getSmsChannelNum(UserMgringListener userMgringListener){
        GetSmsChannleAdressOperate getSmsChannleAdressOperate = new GetSmsChannleAdressOperate();
        RequestContext requestContext = new RequestContext(getSmsChannleAdressOperate);
        // The method has no argument of its own to pass, so an empty string stands in as the open
        // input.
        requestContext.open(mContext,"",userMgringListener);
    }

    @Override
    public void getUserScoreInfo(String serviceId, String userId, String businesId, UserMgringListener userMgringListener) {
        GetUserScoreInfoOperate getUserScoreInfoOperate = new GetUserScoreInfoOperate();
        // The serviceId argument fills bussniessId and businesId fills type. The same crossing
        // (serviceId to a business id field, businesId to a type field) is used in
        // changeUserScoreInfo and getRuleOfSocreInfo.
        getUserScoreInfoOperate.bussniessId = serviceId;
        getUserScoreInfoOperate.type = businesId;
        getUserScoreInfoOperate.userId = userId;
        // The map sent to open carries only the ProtocolCode. The user id reaches the request
        // through the operate's userId field instead.
        Map<String,String> coolID = new HashMap<String,String>();
        coolID.put("ProtocolCode","0241");
        RequestContext requestContext = new RequestContext(getUserScoreInfoOperate);
        requestContext.open(mContext,coolID,userMgringListener);
    }

    @Override
    public void changeUserScoreInfo(String serviceId, String userId, String type, String businesId, UserMgringListener userMgringListener) {
        ChangeUserScoreInfoOperate changeUserScoreInfoOperate = new ChangeUserScoreInfoOperate();
        changeUserScoreInfoOperate.mBusinessID = serviceId;
        changeUserScoreInfoOperate.mType = businesId;
        changeUserScoreInfoOperate.mScoreWay = type;
        // Unlike getUserScoreInfo, the user id here goes into the map under UserGid rather than
        // onto the operate. The type argument becomes mScoreWay.
        Map<String,String> coolID = new HashMap<String,String>();
        coolID.put("ProtocolCode","0243");
        coolID.put("UserGid",userId);
        RequestContext requestContext = new RequestContext(changeUserScoreInfoOperate);
        requestContext.open(mContext,coolID,userMgringListener);
    }

    @Override
    public void getRuleOfSocreInfo(String serviceId, String userId, String businesId, UserMgringListener userMgringListener) {
        // Follows the changeUserScoreInfo layout: business id and type on the operate, and UserGid
        // plus ProtocolCode "0245" in the map.
        GetRuleOfScoreInfoOperate getRuleOfScoreInfoOperate = new GetRuleOfScoreInfoOperate();
        getRuleOfScoreInfoOperate.mBusinessID = serviceId;
        getRuleOfScoreInfoOperate.mType = businesId;
        Map<String,String> coolID = new HashMap<String,String>();
        coolID.put("ProtocolCode","0245");
        coolID.put("UserGid",userId);
        RequestContext requestContext = new RequestContext(getRuleOfScoreInfoOperate);
        requestContext.open(mContext,coolID,userMgringListener);
    }


    /**
     * ******************** 个人中心需要的接口 **********************************
     */

    /**
     * 修改用户信息
     * @param userMgringListener
     */
    @Override
    public void modifyUserInfo(ModUserInfoReqBean modUserInfoBean, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new ModifyUserInfoOperate());
        // The caller's bean goes to open unchanged. Unlike modifyPassword there is no null guard,
        // so a null bean is passed through.
        requestContext.open(mContext,modUserInfoBean,userMgringListener);
    }

    @Override
    public void modifyUserSingleInfo(UpdateUserInfoBean modUserInfoBean, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new ModifyUserSingleInfoOperate());
        // Same shape as modifyUserInfo but with the single-field bean type and its own operate
        // class.
        requestContext.open(mContext,modUserInfoBean,userMgringListener);
    }


    /**
     * 注销登录
     * @param businessID
     * @param userMgringListener
     */
    @Override
    public void logout(String businessID, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new LogoutOperate());
        // Builds a fresh LogoutReqBean for each call, and only mBusinessID is set on it.
        LogoutReqBean logoutReqBean = new LogoutReqBean();
        logoutReqBean.mBusinessID = businessID;
        requestContext.open(mContext,logoutReqBean,userMgringListener);
    }

    /**
     * 获取激活链接
     * 0 : 账号
     * 1 : 账号冻结
     * 2 : 密码
     * 3 : 邮箱（发生在修改邮箱的时候）
     * 4 : 邮箱（绑定邮箱时已绑定）
     * 5 : 手机（绑定手机号已被绑定）
     * 6 : 企业邮箱
     * @param userMgringListener
     */
    @Override
    public void getActivateLink(String userid, int activetype, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new GetActivateLinkOperate());
        // ActivateType is the decimal string of the int, e.g. 4 becomes "4", matching the codes
        // listed above. Unlike the fixed-type variants below, no ProtocolCode entry is added, so
        // the map carries just UserID and ActivateType.
        Map<String ,String> params = new HashMap<String, String>();
        params.put("UserID", userid);
        params.put("ActivateType", String.valueOf(activetype));
        requestContext.open(mContext,params,userMgringListener);
    }

    @Override
    public void getAccountActivateLink(String userid,UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new GetActivateLinkOperate());
        Map<String ,String> params = new HashMap<String, String>();
        params.put("UserID", userid);
        // Fixed ActivateType "0" with ProtocolCode "0017". sendBindEmailAgainActivateLink,
        // sendBindCompanyAgainActivateLink, sendBindTelAgainActivateCode and the non-"2" branch of
        // getPasswordLink send the same protocol code with other types.
        params.put("ActivateType", "0");
        params.put("ProtocolCode", "0017");
        requestContext.open(mContext,params,userMgringListener);
    }
    /**
     * 绑定邮箱再次发送邮箱验证码
     * @param userid
     * @param userMgringListener
     */
    @Override
    public void sendBindEmailAgainActivateLink(String userid, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new GetActivateLinkOperate());
        Map<String ,String> params = new HashMap<String, String>();
        params.put("UserID", userid);
        // Same request as getAccountActivateLink except ActivateType "4".
        params.put("ActivateType", "4");
        params.put("ProtocolCode", "0017");
        requestContext.open(mContext,params,userMgringListener);
    }

    /**
     * 绑定/修改企业邮箱再次发送邮箱验证码
     * @param userid
     * @param userMgringListener
     */
    @Override
    public void sendBindCompanyAgainActivateLink(String userid, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new GetActivateLinkOperate());
        Map<String ,String> params = new HashMap<String, String>();
        params.put("UserID", userid);
        // Same request as getAccountActivateLink except ActivateType "6".
        params.put("ActivateType", "6");
        params.put("ProtocolCode", "0017");
        requestContext.open(mContext,params,userMgringListener);
    }

    /**
     * 绑定手机再次发送验证码
     * @param userid
     * @param userMgringListener
     */
    @Override
    public void sendBindTelAgainActivateCode(String userid, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new GetActivateLinkOperate());
        Map<String ,String> params = new HashMap<String, String>();
        params.put("UserID", userid);
        // Same request as getAccountActivateLink except ActivateType "5". It still goes through
        // GetActivateLinkOperate, not a phone-specific operate.
        params.put("ActivateType", "5");
        params.put("ProtocolCode", "0017");
        requestContext.open(mContext,params,userMgringListener);
    }
    
    /**
     * 获取停用帐号激活链接和验证码
     */
    @Override
    public void getAccountStopActivateLink(String userid,UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new GetActivateLinkOperate());
        Map<String ,String> params = new HashMap<String, String>();
        params.put("UserID", userid);
        // ActivateType "1" is paired with its own ProtocolCode "0047" rather than the shared
        // "0017".
        params.put("ActivateType", "1");
        params.put("ProtocolCode", "0047");
        requestContext.open(mContext,params,userMgringListener);
    }

    
    /**
     * 获取找回密码激活链接和验证码
     */
    @Override
    public void getPasswordGetbackLink(String userid,UserMgringListener userMgringListener) {
    	// Logs the user id at verbose level before building the request.
    	LogUtils.v("TTT", "userId__"+userid);
        RequestContext requestContext = new RequestContext(new GetActivateLinkOperate());
        Map<String ,String> params = new HashMap<String, String>();
        params.put("UserID", userid);
        // ActivateType "2" goes with ProtocolCode "0021". getPasswordLink delegates here whenever
        // its type is "2".
        params.put("ActivateType", "2");
        params.put("ProtocolCode", "0021");
        requestContext.open(mContext,params,userMgringListener);
    }

    /**
     * 获取用户设备
     * @param userMgringListener
     */
    @Override
    public void getDevices(String userId,UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new GetDevicesOperate());
        Map<String ,String> params = new HashMap<String, String>();
        // The map holds only UserID and no ProtocolCode, so any code this request needs comes from
        // GetDevicesOperate.
        params.put("UserID", userId);
        requestContext.open(mContext,params,userMgringListener);
    }

    /**
     * 停用设备
     * @param userMgringListener
     */
    @Override
    public void disableDevices(String userId, String deivceId, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new DisableDeviceOperate());
        Map<String ,String> params = new HashMap<String, String>();
        params.put("UserID", userId);
        // disableDevices and stopOrActiveDevice share DisableDeviceOperate. This map lacks the
        // Type entry that stopOrActiveDevice adds, which is the only difference between them.
        params.put("DeviceId", deivceId);
        requestContext.open(mContext,params,userMgringListener);
    }

    /**
     * 绑定手机
     * @param userId
     * @param userMgringListener
     */
    @Override
    public void bindCellphone(String userId, String cellphone, UserMgringListener userMgringListener) {
        // Initial bind request: ProtocolCode "0033" with UserID and PhoneNum and no code.
        // bindCellphoneInspectCode then follows with "0051" and the received InspectCode through
        // the same operate class.
        RequestContext requestContext = new RequestContext(new BindCellphoneOperate());
        Map<String ,String> params = new HashMap<String, String>();
        params.put("UserID", userId);
        params.put("PhoneNum", cellphone);
        params.put("ProtocolCode", "0033");
        requestContext.open(mContext,params,userMgringListener);
    }

    /**
     * 发送绑定手机验证码
     * @param userId
     * @param userMgringListener
     */
    @Override
    public void bindCellphoneInspectCode(String userId, String cellphone,String inspectCode, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new BindCellphoneOperate());
        Map<String ,String> params = new HashMap<String, String>();
        params.put("UserID", userId);
        params.put("PhoneNum", cellphone);
        params.put("InspectCode", inspectCode);
        // Same operate and keys as bindCellphone, plus InspectCode, under ProtocolCode "0051".
        params.put("ProtocolCode", "0051");
        requestContext.open(mContext,params,userMgringListener);
    }

    /**
     * 上传用户头像
     * @param filePath
     * @param userMgringListener
     */
    @Override
    public void uploadUserIcon(String filePath, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new UploadUserIconOperate());
        // The file path string itself is the open input. Any reading of the file is left to
        // UploadUserIconOperate.
        requestContext.open(mContext,filePath,userMgringListener);
    }

    /**
     * 激活或者冻结设备
     * @param userId
     * @param deivceId
     * @param type
     * @param userMgringListener
     */
    @Override
    public void stopOrActiveDevice(String userId, String deivceId, String type, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new DisableDeviceOperate());
        Map<String ,String> params = new HashMap<String, String>();
        params.put("UserID", userId);
        params.put("DeviceId", deivceId);
        // The caller's type string is sent as-is under Type, so the value chosen decides between
        // activating and stopping.
        params.put("Type", type);
        requestContext.open(mContext,params,userMgringListener);
    }

    /**
     * 发送激活码
     * @param userId
     * @param code
     * @param userMgringListener
     */
    @Override
    public void sendAuthCode(String userId, String code, UserMgringListener userMgringListener) {
        // SendAuthCodeOperate is reused by five methods, all with ProtocolCode "0067" and the
        // UserID/AuthCode keys. They differ only in mActiveType ("0" here, "2" bind phone, "3"
        // email register, "1" bind email, "10" company email) and in whether the email field is
        // set.
        SendAuthCodeOperate sendAuthCodeBean = new SendAuthCodeOperate();
        sendAuthCodeBean.mActiveType = "0";
        RequestContext requestContext = new RequestContext(sendAuthCodeBean);
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("UserID",userId);
        params.put("AuthCode",code);
        params.put("ProtocolCode","0067");
        requestContext.open(mContext,params,userMgringListener);
    }


    /**
     * 发送绑定手机号注册码
     * @param userId
     * @param code
     * @param userMgringListener
     */
    @Override
    public void sendAuthBindTelCode(String userId,String code,UserMgringListener userMgringListener){
        SendAuthCodeOperate sendAuthCodeBean = new SendAuthCodeOperate();
        // Identical to sendAuthCode apart from mActiveType "2".
        sendAuthCodeBean.mActiveType = "2";
        RequestContext requestContext = new RequestContext(sendAuthCodeBean);
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("UserID",userId);
        params.put("AuthCode",code);
        params.put("ProtocolCode","0067");
        requestContext.open(mContext,params,userMgringListener);
    }

    @Override
    public void getFriendsData(ArrayList<String> userids, String uCoolId,UserMgringListener userMgringListener) {
        // The uCoolId goes into the operate's constructor, while the id list itself is the open
        // input.
        RequestContext requestContext = new RequestContext(new GetFriendDataOperate(uCoolId));
        requestContext.open(mContext,userids,userMgringListener);
    }

    /**
     * 独立获取用户信息
     * @param uCoolId
     * @param userMgringListener
     */
    @Override
    public void getOnlyFriendData(String uCoolId ,UserMgringListener userMgringListener){
        GetFriendInfoOperate getFriendInfoOperate = new GetFriendInfoOperate();
        RequestContext requestContext = new RequestContext(getFriendInfoOperate);
        // Asynchronous form: the result comes back through the listener via RequestContext.
        requestContext.open(mContext,uCoolId,userMgringListener);
    }

    /**
     * 独立获取用户信息
     * @param uCoolId
     */
    @Override
    public HashMap<String , Object> getOnlyFriendData(String uCoolId){
        // Synchronous overload: it skips RequestContext and returns the map from openRE1 directly,
        // passing null where a listener would go.
        GetFriendInfoOperate getFriendInfoOperate = new GetFriendInfoOperate();
        return getFriendInfoOperate.openRE1(mContext,uCoolId,null);
    }

    /**
     * 提交手机校验码
     * @param userId
     * @param codeString
     * @param userMgringListener
     */
    @Override
    public void conCellActiveCode(String userId,String codeString,UserMgringListener userMgringListener){
        SendCellCodeConOperate sendCellCodeOperate = new SendCellCodeConOperate();
        // userId is both set on the operate and passed as the open input, while the code travels
        // only on the operate.
        sendCellCodeOperate.userId = userId;
        sendCellCodeOperate.codeString = codeString;
        RequestContext requestContext = new RequestContext(sendCellCodeOperate);
        requestContext.open(mContext,userId,userMgringListener);
    }

    @Override
    public void registerCell(String userId,UserMgringListener userMgringListener){
        RegisterCellOperate registerCellOperate = new RegisterCellOperate();
        RequestContext requestContext = new RequestContext(registerCellOperate);
        // The bare userId string is the only input, with no map or ProtocolCode.
        requestContext.open(mContext,userId,userMgringListener);
    }



    @Override
    public void getPasswordLink(String userid,String type,UserMgringListener userMgringListener) {
        // The type must not be null, since equals is called on it. "2" delegates to
        // getPasswordGetbackLink (ActivateType "2", ProtocolCode "0021"). Any other value sends
        // ActivateType "3" with "0017".
        if(type.equals("2")){
            getPasswordGetbackLink(userid, userMgringListener);
        }else{
            LogUtils.v("TTT", "userId__"+userid);
            RequestContext requestContext = new RequestContext(new GetActivateLinkOperate());
            Map<String ,String> params = new HashMap<String, String>();
            params.put("UserID", userid);
            params.put("ActivateType", "3");
            params.put("ProtocolCode", "0017");
            requestContext.open(mContext,params,userMgringListener);
        }
    }

    @Override
    public void modifyPrivatePassword(String userId,String privatePassword,UserMgringListener userMgringListener) {
        ModifyPrivatePasswordOperate modifyPrivatePasswordOperate = new ModifyPrivatePasswordOperate();
        //获取必须参数
        LoginInfo loginInfo = SharedPreferencesUtils.getLoginInfo(mContext);
        // Needs a stored login with a non-empty server user id and a non-null password. If any is
        // missing, the method returns without a request or a listener callback.
        if(loginInfo != null && !TextUtils.isEmpty(loginInfo.mUserServerId) && privatePassword != null){
            // The operate gets the stored server user id, while the map's UserID below comes from
            // the userId argument, so the two can differ.
            modifyPrivatePasswordOperate.userId = loginInfo.mUserServerId;
            modifyPrivatePasswordOperate.privatePassword = privatePassword;
            RequestContext requestContext = new RequestContext(modifyPrivatePasswordOperate);
            Map<String , String> param = new HashMap<String, String>();
            param.put("UserID",userId);
            // The session is read from the same stored LoginInfo, and it is sent even if null.
            param.put("Session",loginInfo.mSession);
            param.put("ProtocolCode","0025");
            requestContext.open(mContext,param,userMgringListener);
        }
    }

    @Override
    public void sendBindEmail(String userid,String googlemail,UserMgringListener userMgringListener){
        // Email and user id travel on the operate. The map carries only UserID and ProtocolCode
        // "0083", the code shared by every email-binding and email-registration request here.
        BindEmailOperate bindEmailOperate = new BindEmailOperate();
        bindEmailOperate.email = googlemail;
        bindEmailOperate.userId = userid;
        //注： 0表示绑定邮箱 1表示修改绑定邮箱
        bindEmailOperate.mTypeString = "0";
        Map<String, String > param = new HashMap<String, String>();
        param.put("UserID",userid);
        param.put("ProtocolCode","0083");
        RequestContext requestContext = new RequestContext(bindEmailOperate);
        requestContext.open(mContext,param,userMgringListener);
    }

    public void sendModifyBindEmail(String userid,String googlemail,UserMgringListener userMgringListener){
        BindEmailOperate bindEmailOperate = new BindEmailOperate();
        bindEmailOperate.email = googlemail;
        bindEmailOperate.userId = userid;
        //注： 0表示绑定邮箱 1表示修改绑定邮箱
        bindEmailOperate.mTypeString = "1";
        Map<String, String > param = new HashMap<String, String>();
        param.put("UserID",userid);
        param.put("ProtocolCode","0083");
        RequestContext requestContext = new RequestContext(bindEmailOperate);
        requestContext.open(mContext,param,userMgringListener);
    }

    /**
     * 邮箱注册 发送邮箱验证
     */
    @Override
    public void sendEamilRegisterAuth(String email,String auth,UserMgringListener userMgringListener){
        EmailRegisterOperate emailRegisterOperate = new EmailRegisterOperate();
        emailRegisterOperate.email = auth;
        emailRegisterOperate.userId = email;
        // Uses its own EmailRegisterOperate with type "3". The map again carries UserID and
        // ProtocolCode "0083".
        emailRegisterOperate.mTypeString = "3";
        Map<String, String > param = new HashMap<String, String>();
        param.put("UserID",email);
        param.put("ProtocolCode","0083");
        RequestContext requestContext = new RequestContext(emailRegisterOperate);
        requestContext.open(mContext,param,userMgringListener);
    }

    /**
     * 邮箱注册验证
     */
    @Override
    public void sendEamilRegisterValidate(String userId,String code,String value,UserMgringListener userMgringListener){
        SendAuthCodeOperate sendAuthCodeBean = new SendAuthCodeOperate();
        // Email-registration verification reuses SendAuthCodeOperate with mActiveType "3" and the
        // shared "0067" code.
        sendAuthCodeBean.mActiveType = "3";
        RequestContext requestContext = new RequestContext(sendAuthCodeBean);
        HashMap<String,String> params = new HashMap<String, String>();
        // UserID is taken from the value argument rather than userId.
        params.put("UserID",value);
        params.put("AuthCode",code);
        params.put("ProtocolCode","0067");
        requestContext.open(mContext,params,userMgringListener);
    }

    /**
     * 邮箱注册结束
     * @param nickName
     * @param passWord
     * @param account
     * @param userMgringListener
     */
    @Override
    public void sendEamilRegisterDone(String nickName,String passWord,String account,UserMgringListener userMgringListener){
        SendEmailRegistDoneOperate sendEmailRegistDoneOperate = new SendEmailRegistDoneOperate();
        sendEmailRegistDoneOperate.mNickName = nickName;
        sendEmailRegistDoneOperate.mPassWord = passWord;
        sendEmailRegistDoneOperate.mAccount = account;
        // The business id is fixed for registration. Nickname, password and account ride on the
        // operate, so the map sent to open holds only ProtocolCode "0239".
        sendEmailRegistDoneOperate.mBusinessId = "0001";//注册 0001
        RequestContext requestContext = new RequestContext(sendEmailRegistDoneOperate);
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("ProtocolCode","0239");
        requestContext.open(mContext,params,userMgringListener);
    }

    @Override
    public void sendBindCompanyAuth(String userid,String auth,UserMgringListener userMgringListener){
        // Company email binding uses BindCompanyOperate, while modifyBindCompanyAuth below uses
        // BindEmailOperate with type "3". Both send ProtocolCode "0083".
        BindCompanyOperate bindEmailOperate = new BindCompanyOperate();
        bindEmailOperate.email = auth;
        bindEmailOperate.userId = userid;
        //注： 2表示绑定企业邮箱
        bindEmailOperate.mTypeString = "2";
        Map<String, String > param = new HashMap<String, String>();
        param.put("UserID",userid);
        param.put("ProtocolCode","0083");
        RequestContext requestContext = new RequestContext(bindEmailOperate);
        requestContext.open(mContext,param,userMgringListener);
    }
    
    /**
     * 绑定企业邮箱验证
     */
    @Override
    public void sendBindCompanyAuthCode(String userId,String code,String value,UserMgringListener userMgringListener){
        SendAuthCodeOperate sendAuthCodeBean = new SendAuthCodeOperate();
        // Company email verification sets mActiveType "10" and, unlike sendAuthCode, also puts the
        // email onto the operate.
        sendAuthCodeBean.mActiveType = "10";
        sendAuthCodeBean.email = value;
        RequestContext requestContext = new RequestContext(sendAuthCodeBean);
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("UserID",userId);
        params.put("AuthCode",code);
        params.put("ProtocolCode","0067");
        requestContext.open(mContext,params,userMgringListener);
    }
    
    @Override
    public void modifyBindCompanyAuth(String userid,String auth,UserMgringListener userMgringListener){
        // Reuses the personal-email operate class, and only the type string marks this as a
        // company-email change.
        BindEmailOperate bindEmailOperate = new BindEmailOperate();
        bindEmailOperate.email = auth;
        bindEmailOperate.userId = userid;
        //注 ： 3表示企业邮箱修改
        bindEmailOperate.mTypeString = "3";
        Map<String, String > param = new HashMap<String, String>();
        param.put("UserID",userid);
        param.put("ProtocolCode","0083");
        RequestContext requestContext = new RequestContext(bindEmailOperate);
        requestContext.open(mContext,param,userMgringListener);
    }

    /**
     * 发送邮箱验证码
     * @param userId
     * @param code
     * @param userMgringListener
     */
    @Override
    public void sendBindEmailAuthCode(String userId,String code,String email ,UserMgringListener userMgringListener){
        SendAuthCodeOperate sendAuthCodeBean = new SendAuthCodeOperate();
        // Email verification: mActiveType "1" plus the email on the operate, with the shared
        // "0067" map.
        sendAuthCodeBean.mActiveType = "1";
        sendAuthCodeBean.email = email;
        RequestContext requestContext = new RequestContext(sendAuthCodeBean);
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("UserID",userId);
        params.put("AuthCode",code);
        params.put("ProtocolCode","0067");
        requestContext.open(mContext,params,userMgringListener);
    }

    /**
     * 获取用户绑定手机号和邮箱
     * @param email
     * @param userMgringListener
     */
    @Override
    public void getUserBind(String email,UserMgringListener userMgringListener){
        GetUserBindOperate getUserBindOperate = new GetUserBindOperate();
        HashMap<String,String> params = new HashMap<String , String>();
        // The email argument is sent under the UserID key with ProtocolCode "0079".
        params.put("UserID",email);
        params.put("ProtocolCode","0079");
        RequestContext requestContext = new RequestContext(getUserBindOperate);
        requestContext.open(mContext,params,userMgringListener);
    }


    /**
     *  登录用户
     *  升级初用
     * @param loginReqBean 登录请求必要信息
     * @param isAutoLogin 是否自动登录
     * @param isSavePwd 是否保存密码
     * @param userMgringListener 回调对象
     */
    @Override
    public void loginForUpdate(LoginReqBean loginReqBean, boolean isAutoLogin, boolean isSavePwd, UserMgringListener userMgringListener) {
        LoginOperate loginOperate = new LoginOperate();
        // The only difference from login is this isUpdate flag on the operate. The same flag is
        // used in kyhLoginByMd5Pwd.
        loginOperate.isUpdate = true;
        RequestContext requestContext = new RequestContext(loginOperate);
        requestContext.open(mContext,loginReqBean,isAutoLogin,isSavePwd,userMgringListener);
    }


    /**
     * 解绑手机
     * @param email
     * @param phoneNum
     * @param accountType
     * @param listener
     */
    @Override
    public void unBindPhone(String email, String phoneNum, String accountType, UserMgringListener listener) {
        UnBindCellphoneOperate operate = new UnBindCellphoneOperate();
        HashMap<String,String> params = new HashMap<String , String>();
        // The email argument is sent as UserID. AccountType is passed through unchanged with
        // ProtocolCode "0055".
        params.put("UserID",email);
        params.put("PhoneNum",phoneNum);
        params.put("ProtocolCode","0055");
        params.put("AccountType",accountType);
        RequestContext requestContext = new RequestContext(operate);
        requestContext.open(mContext,params,listener);
    }

    /**
     * 新增第三方帐号关连
     * @param id
     * @param category
     * @param type
     * @param tips
     * @param password
     * @param listener
     */
    @Override
    public void bindSnsAccount(String id, String category, String type, String tips, String password, UserMgringListener listener) {
        BindSNSAccountOperate operate = new BindSNSAccountOperate();
        HashMap<String,String> params = new HashMap<String , String>();
        // The category argument fills ThirdPartyID and tips fills ThirdPartyUserName.
        // unBindSnsAccount uses the same mapping.
        params.put("ThirdPartyID",category);
        params.put("ThirdPartyUserName",tips);
        params.put("ThirdPartyType",type);
        params.put("UserID",id);
        params.put("ThirdPartyPassword",password);
        RequestContext requestContext = new RequestContext(operate);
        requestContext.open(mContext,params,listener);
    }

    /**
     * 解除第三方账号绑定
     * @param id
     * @param category
     * @param type
     * @param tips
     * @param listener
     */
    @Override
    public void unBindSnsAccount(String id,String category, String type, String tips, UserMgringListener listener) {
        // Builds the same three ThirdParty keys as bindSnsAccount, but the map sent to open has no
        // UserID entry.
        UnBindSNSAccountOperate operate = new UnBindSNSAccountOperate();
        HashMap<String,String> params = new HashMap<String , String>();
        params.put("ThirdPartyID",category);
        params.put("ThirdPartyUserName",tips);
        params.put("ThirdPartyType",type);
        RequestContext requestContext = new RequestContext(operate);
        requestContext.open(mContext,params,listener);
    }

    /**
     * 第三方账号登录
     * @param businessId
     * @param userId
     * @param snsId
     * @param password
     * @param type
     * @param userName
     * @param listener
     */
    @Override
    public void loginSnsAccount(String businessId, String userId, String snsId, String password, String type, String userName, UserMgringListener listener) {
        LoginSNSAccountOperate operate = new LoginSNSAccountOperate();
        HashMap<String,String> params = new HashMap<String , String>();
        params.put("ThirdPartyID",snsId);
        params.put("ThirdPartyUserName",userName);
        params.put("ThirdPartyType",type);
        params.put("UserID",userId);
        params.put("BusinessID",businessId);
        // The private password comes from SystemUtils for the current context, not from the
        // caller.
        params.put("PrivatePassword", SystemUtils.getPhonePrivatePassword(mContext));
        // Step "1" is the login step. The account password goes onto the operate field below, and
        // NewPassword is sent empty. setSnsAccountPassword reuses this operate with step "2".
        params.put("HandleStep","1");
        params.put("NewPassword","");
        operate.password = password;
        RequestContext requestContext = new RequestContext(operate);
        requestContext.open(mContext,params,listener);
    }

    @Override
    public void getUserThirdAccount(String id, UserMgringListener listener) {
        GetUserThirdAccountOperate operate = new GetUserThirdAccountOperate();
        // Only UserID is sent, so the operate supplies anything else.
        HashMap<String,String> params = new HashMap<String , String>();
        params.put("UserID",id);
        RequestContext requestContext = new RequestContext(operate);
        requestContext.open(mContext,params,listener);
    }

    @Override
    public void setSnsAccountPassword(String businessId, String userId, String snsId, String password, String type, String userName, UserMgringListener listener) {
        LoginSNSAccountOperate operate = new LoginSNSAccountOperate();
        HashMap<String,String> params = new HashMap<String , String>();
        params.put("ThirdPartyID",snsId);
        params.put("ThirdPartyUserName",userName);
        params.put("ThirdPartyType",type);
        params.put("UserID",userId);
        params.put("BusinessID",businessId);
        params.put("PrivatePassword",SystemUtils.getPhonePrivatePassword(mContext));
        // Step "2" on the same LoginSNSAccountOperate. Here the password argument is sent as
        // NewPassword in the map, and the operate's password field is left unset.
        params.put("HandleStep","2");
        params.put("NewPassword",password);
        RequestContext requestContext = new RequestContext(operate);
        requestContext.open(mContext,params,listener);
    }

    @Override
    public void getUserSettingInfos(String nil,String uid,UserMgringListener listener){
        // Settings read: ProtocolCode "0089" with PropertyType "0". The nil argument is not used
        // in the request.
        GetSettingInfoOperate settingInfoOperate = new GetSettingInfoOperate();
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("ProtocolCode","0089");
        params.put("PropertyType","0");
        params.put("UserID",uid);
        RequestContext requestContext = new RequestContext(settingInfoOperate);
        requestContext.open(mContext,params,listener);
    }

    @Override
    public void setUserSettingInfos(String nil,String uid, ILoginUserInfo userInfo, UserMgringListener listener) {
        SetSettingInfoOperate setSettingInfoOperate = new SetSettingInfoOperate();
        // With a null userInfo the operate's infos stays unset, but the request with ProtocolCode
        // "0091" is still sent.
        if(userInfo != null){
            setSettingInfoOperate.infos = userInfo.getSettingInfos();
        }
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("ProtocolCode","0091");
        params.put("PropertyType","0");
        params.put("UserID",uid);
        RequestContext requestContext = new RequestContext(setSettingInfoOperate);
        requestContext.open(mContext,params,listener);
    }


    /**
     * 快速登录
     * @param businessId
     * @param phoneNum
     * @param listener
     */
    @Override
    public void quickLogin(String businessId, String phoneNum, UserMgringListener listener) {
        // The map holds only BusinessID and PhoneNum. quickLoginRE builds the same map for the
        // synchronous path.
        QuickLoginOperate operate = new QuickLoginOperate();
        RequestContext requestContext = new RequestContext(operate);
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("BusinessID",businessId);
        params.put("PhoneNum",phoneNum);
        requestContext.open(mContext,params,listener);
    }

    @Override
    public void uninit(String nil) {

    }

    /**
     * 批量校验用户
     * @param cids
     * @param listener
     */
    @Override
    public void validateUsers(ArrayList<String> cids, UserMgringListener listener) {
        // The id list itself is the open input, with no map or ProtocolCode.
        ValidateManyUserOperate operate = new ValidateManyUserOperate();
        RequestContext requestContext = new RequestContext(operate);
        requestContext.open(mContext,cids,listener);

    }

    @Override
    public void getSetInfo(String businessId, String userId, String dingdingToken, UserMgringListener listener) {
        // The business id goes on the operate. The open input is a two-element array in a fixed
        // order: userId at index 0, token at index 1.
        GetSetInfoOperate operate = new GetSetInfoOperate();
        operate.mBusinessId = businessId;
        RequestContext requestContext = new RequestContext(operate);
        String [] datas = new String[]{userId,dingdingToken};
        requestContext.open(mContext,datas,listener);
    }

    @Override
    public void setSettingInfo(String businessId,String userId ,String dingdingToken, HashMap<String, String> dndTime, ArrayList<IUserSetItem> sets, UserMgringListener listener) {
        // The open input is a four-element array in a fixed order: userId, token, start time, end
        // time. The set items travel separately on operate.items.
        SetSetInfoOperate operate = new SetSetInfoOperate();
        operate.mBusinessId = businessId;
        RequestContext requestContext = new RequestContext(operate);
        String [] datas ;
        try {
            // A null dndTime, or any exception while reading it, gives empty strings for both
            // times. A map without StartTime or EndTime keys yields null at those positions,
            // because HashMap.get returns null for absent keys. For example, {"StartTime":"22:00"}
            // gives {userId, token, "22:00", null}.
            if(dndTime == null){
                datas = new String[]{userId,dingdingToken,"",""};
            }else{
                datas = new String[]{userId,dingdingToken,dndTime.get("StartTime"),dndTime.get("EndTime")};
            }
        }catch (Exception e){
            datas = new String[]{userId,dingdingToken,"",""};
        }
        ArrayList<PropertyItem> items = new ArrayList<PropertyItem>();
        // Each IUserSetItem becomes a PropertyItem, with mType as the name and mValue as the
        // value, in list order. A null sets list yields an empty items list, not null, so
        // operate.items is always set.
        if(sets != null){
            for(IUserSetItem item : sets){
                PropertyItem item2 = new PropertyItem();
                item2.mPropertyName = item.mType;
                item2.mPropertyValue = item.mValue;
                items.add(item2);
            }
        }
        operate.items = items;
        requestContext.open(mContext,datas,listener);
    }

    @Override
    public HashMap<String, String> quickLoginRE(String businessId, String phoneNum) {
        // Synchronous quick login: no RequestContext is used. The map returned by openRE goes
        // straight back to the caller.
        QuickLoginOperate operate = new QuickLoginOperate();

        HashMap<String,String> params = new HashMap<String,String>();
        params.put("BusinessID",businessId);
        params.put("PhoneNum",phoneNum);
        // The anonymous listener only forwards quickLoginListener to the superclass, so no result
        // is delivered to the caller by callback. The returned map is the only output.
        HashMap<String, String> map = operate.openRE(mContext,params, new UserMgringListener(){
            @Override
            public void quickLoginListener(UserMgrException ume,String result , String quickid){
                super.quickLoginListener(ume, result, quickid);
            }
        });
        return map;
    }

    /**
     * 修改昵称
     * @param cid
     * @param nickName
     * @param listener
     */
    @Override
    public void modUserNickName(String cid, String nickName, UserMgringListener listener) {
        ModUserNickNameOperate operate = new ModUserNickNameOperate();
        // NickName and UserID are sent as given, with no ProtocolCode, so the operate supplies it.
        HashMap<String,String> paraMap = new HashMap<String , String>();
        paraMap.put("UserID", cid);
        paraMap.put("NickName", nickName);
        RequestContext requestContext = new RequestContext(operate);
        requestContext.open(mContext,paraMap,listener);
    }

    @Override
    public void readyCreateUserId(ArrayList<IReadyUserItem> items, UserMgringListener listener) {
        ReadyToCreateIdOperate operate = new ReadyToCreateIdOperate();
        RequestContext requestContext = new RequestContext(operate);
        // The list of IReadyUserItem is passed straight through as the open input.
        requestContext.open(mContext,items,listener);
    }

    @Override
    public void queryUserInfoByNickName(String nickName, String id,String type,UserMgringListener listener) {
        QueryUserInfoByNickNameOperate operate = new QueryUserInfoByNickNameOperate();
        // The id and group type ride on the operate, while the nickname string is the open input.
        operate.mCid = id;
        operate.mGroupType = type;
        RequestContext requestContext = new RequestContext(operate);
        requestContext.open(mContext,nickName,listener);
    }

    /**
     * 设备登录状态查询
     *
     * @param listener
     */
    @Override
    public void QueryDeviceLoginState(UserMgringListener listener) {
        QueryDeviceLoginStateOperate operate = new QueryDeviceLoginStateOperate();
        RequestContext requestContext = new RequestContext(operate);
        HashMap<String,String> paraMap = new HashMap<String , String>();
        //查询设备
        paraMap.put("ProtocolCode","0203");
        requestContext.open(mContext,paraMap,listener);
    }

    /**
     * kyh快速登录操作
     *
     * @param loginReqBean
     * @param userMgringListener
     */
    @Override
    public void kyhLogin(KyhQuickLoginBean loginReqBean, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new KyhQuickLoginOperate());
        // The bean goes straight to open. kyhLoginByMd5Pwd uses the same operate class with
        // isUpdate set.
        requestContext.open(mContext,loginReqBean,userMgringListener);

    }

    /**
     * 企业登录操作
     */
    @Override
    public void companyLogin(QuickLoginBean loginReqBean, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new CompanyQuickLoginOperate());
        // Company login uses QuickLoginBean with its own operate, through the same open pattern.
        requestContext.open(mContext,loginReqBean,userMgringListener);
    }

    /**
     * 获取登录验证码
     * @param userId
     * @param userMgringListener
     */
    @Override
    public void getLoginInspectCode(String userId, UserMgringListener userMgringListener) {
        // Reuses BindCellphoneOperate with ProtocolCode "0057". The userId argument is sent under
        // PhoneNum, and there is no UserID key.
        RequestContext requestContext = new RequestContext(new BindCellphoneOperate());
        Map<String,String> params = new HashMap<String, String>();
        params.put("PhoneNum", userId);
        params.put("ProtocolCode", "0057");
        requestContext.open(mContext,params,userMgringListener);
    }

    /**
     * 校验用户的操作权限
     * @param userMgringListener
     */
    @Override
    public void checkUserPwdSession(String businessId, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new CheckUserPwdSessionOperate());
        Map<String,String> params = new HashMap<String, String>();
        params.put("Business", businessId);
        params.put("ProtocolCode", "0605");
        // Type "0" checks the session alone. checkNetPwd sends the same ProtocolCode "0605" with
        // Type "1" and adds UserID and Password.
        params.put("Type", "0");
        requestContext.open(mContext,params,userMgringListener);
    }

    /**
     * 校验用户的登录状态有效期
     * @param userMgringListener
     */
    @Override
    public void checkUserSession(String businessId, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new CheckUserSessionOperate());
        Map<String,String> params = new HashMap<String, String>();
        params.put("Business", businessId);
        // The session-validity check sends only Business and ProtocolCode "0603".
        params.put("ProtocolCode", "0603");
        requestContext.open(mContext,params,userMgringListener);
    }

    /**
     * 用MD5加密密码进行登录
     */
    @Override
    public void kyhLoginByMd5Pwd(KyhQuickLoginBean loginReqBean, UserMgringListener userMgringListener) {
        KyhQuickLoginOperate quickLoginOperate = new KyhQuickLoginOperate();
        // isUpdate is the only thing that separates this from kyhLogin, and it marks the bean's
        // password as already MD5-hashed per the method's purpose.
        quickLoginOperate.isUpdate = true;
        RequestContext requestContext = new RequestContext(quickLoginOperate);
        requestContext.open(mContext,loginReqBean,userMgringListener);

    }

    /**
     * 设置密码
     *
     * @param userId
     * @param password
     * @param code
     * @param userMgringListener
     */
    @Override
    public void setPwdCode(String userId, String password, String code, UserMgringListener userMgringListener) {
        SetPwdCodeOperate operate = new SetPwdCodeOperate();
        Map<String, String> param = new HashMap<String, String>();
        // The password and inspect code are sent in the map under ProtocolCode "0077".
        param.put("UserID", userId);
        param.put("ProtocolCode", "0077");
        param.put("Password", password);
        param.put("InspectCode", code);
        RequestContext requestContext = new RequestContext(operate);
        requestContext.open(mContext, param, userMgringListener);
    }

    @Override
    public void checkNetPwd(String businessId, String userId, String password, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new CheckUserPwdSessionOperate());
        Map<String,String> params = new HashMap<String, String>();
        params.put("Business", businessId);
        params.put("ProtocolCode", "0605");
        // Type "1" on the shared "0605" code turns the session check into a password check, with
        // credentials in the map.
        params.put("Type", "1");
        params.put("UserID", userId);
        params.put("Password", password);
        requestContext.open(mContext,params,userMgringListener);
    }

    /**
     * 修改绑定手机号
     */
    @Override
    public void sendModifyCellphone(String userId, String cellphone, String oldcellphone, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new ModifyCellphoneOperate());
        Map<String ,String> params = new HashMap<String, String>();
        params.put("UserID", userId);
        params.put("PhoneNum", cellphone);
        // The old number goes under OLD_PHONE next to the new PhoneNum, with no ProtocolCode.
        params.put("OLD_PHONE", oldcellphone);
        requestContext.open(mContext,params,userMgringListener);
    }

    /**
     * 使用uid+session进行登录
     */
    @Override
    public void loginByUidAndSession(LoginByUidAndSesIdBean loginReqBean, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new LoginByUidAndSesIdOperate());
        // Asynchronous form; getInfoByUidAndSession below is the synchronous one.
        requestContext.open(mContext,loginReqBean,userMgringListener);
    }


    /**
     * 使用uid+session登录，不经过监听，直接返回结果
     */
    @Override
    public boolean getInfoByUidAndSession(LoginByUidAndSesIdBean loginReqBean, UserMgringListener userMgringListener) {
        LoginByUidAndSesIdOperate quickLoginOperate = new LoginByUidAndSesIdOperate();
        // Skips RequestContext and returns openBooleanRe's result directly. The listener argument
        // is not handed on.
        return quickLoginOperate.openBooleanRe(mContext,loginReqBean);
    }

    @Override
    public void alertUserLabel(String businessId, String uid, String changeType, ArrayList<String> labels, UserMgringListener userMgringListener) {
        AlterUserLabelOperate alterUserLabelOperate = new AlterUserLabelOperate();
        // The label list travels on the operate, while the map carries UserID, BusinessID and the
        // change type.
        alterUserLabelOperate.labels = labels;
        RequestContext requestContext = new RequestContext(alterUserLabelOperate);
        Map<String ,String> params = new HashMap<String, String>();
        params.put("UserID", uid);
        params.put("BusinessID", businessId);
        params.put("Type", changeType);
        requestContext.open(mContext,params,userMgringListener);
    }

    @Override
    public void getUserLabel(String businessId, String uid, UserMgringListener userMgringListener) {
        // Reads labels for one user and business, using only those two keys.
        RequestContext requestContext = new RequestContext(new GetUserLabelOperate());
        Map<String ,String> params = new HashMap<String, String>();
        params.put("UserID", uid);
        params.put("BusinessID", businessId);
        requestContext.open(mContext,params,userMgringListener);
    }

    @Override
    public void getUserInfoByLabelName(String businessId, String label, UserMgringListener userMgringListener) {

        RequestContext requestContext = new RequestContext(new GetInfoByLabelNameOperate());
        Map<String ,String> params = new HashMap<String, String>();
        // Looks users up by label and business. No UserID is sent.
        params.put("LabelName", label);
        params.put("BusinessID", businessId);
        requestContext.open(mContext,params,userMgringListener);
    }


    @Override
    public void offLineUserActive(String businessId, String content, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new OffLineUserOperate());
        // Wraps the business id and SMS content in a LoginByContentBean, which is the open input.
        LoginByContentBean loginByContentBean = new LoginByContentBean();
        loginByContentBean.mBusinessId = businessId;
        loginByContentBean.mSmsContent = content;
        requestContext.open(mContext,loginByContentBean,userMgringListener);
    }

    /**
     * 上传音频
     * @param path 音频地址
     * @param second 音频时长
     * @param userMgringListener
     */
    @Override
    public void uploadUserVoice(String path, int second, UserMgringListener userMgringListener) {
        RequestContext requestContext = new RequestContext(new UploadUserVoiceOperate());
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("path",path);
        // The duration in seconds is sent as its decimal string, e.g. 15 becomes "15", next to the
        // file path under lower-case keys.
        params.put("second",String.valueOf(second));
        requestContext.open(mContext,params,userMgringListener);
    }


}
