/*
 * Declares the network operations of the user manager, covering login, sessions, registration,
 * email and phone binding, devices, third-party accounts, settings, labels and scores. Nearly
 * every method returns void and takes a UserMgringListener, so its outcome can reach the caller
 * only through that listener. getInfoByUidAndSession is the exception among listener methods,
 * since it also returns a boolean. getOnlyFriendData(String) and quickLoginRE return maps and take
 * no listener. uninit neither returns a value nor takes a listener.
 */
package com.selrelia.android.usermgr.model;

import com.selrelia.android.usermgr.bean.KyhQuickLoginBean;
import com.selrelia.android.usermgr.bean.LoginByUidAndSesIdBean;
import com.selrelia.android.usermgr.bean.LoginReqBean;
import com.selrelia.android.usermgr.bean.ModPasswordReqBean;
import com.selrelia.android.usermgr.bean.ModUserInfoReqBean;
import com.selrelia.android.usermgr.bean.QuickLoginBean;
import com.selrelia.android.usermgr.bean.RegisterReqBean;
import com.selrelia.android.usermgr.bean.UpdateUserInfoBean;
import com.selrelia.android.usermgr.bean.UpdateUserVersionBean;
import com.selrelia.android.usermgr.client.bean.ILoginUserInfo;
import com.selrelia.android.usermgr.client.bean.IReadyUserItem;
import com.selrelia.android.usermgr.client.bean.IUserSetItem;
import com.selrelia.android.usermgr.controller.UserMgringListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 网络访问模块接口
 * 
 */
public interface INetUserMgr {

	/**
	 * 获取用户信息
	 * 
	 * @param userId
	 * @param firstGet
	 * @param cb
	 */
	public void getUserInfo(String userId, boolean firstGet, UserMgringListener cb);
	
	/**
	 * Works like getUserInfo but takes a labelName string in place of the firstGet flag.
	 */
	public void getUserInfoByLabelName(String userId, String labelName, UserMgringListener cb);

	/**
	 * 注册用户
	 * @param registerparam
	 */
	public void registerUser(RegisterReqBean registerparam, String password , UserMgringListener cb);

	/**
	 * Takes the same parameters as loginByUidAndSession but also returns a boolean, so the caller
	 * gets a direct answer besides the listener.
	 */
	public boolean getInfoByUidAndSession(LoginByUidAndSesIdBean sessionLoginParam,UserMgringListener cb);
	
	/**
	 * Returns nothing, so any result of this session login can only arrive through cb.
	 */
	public void loginByUidAndSession(LoginByUidAndSesIdBean sessionLoginParam,UserMgringListener cb);
	
	/**
	 * Has exactly the same parameter list as login; the two differ only by name.
	 */
	public void loginForUpdate(LoginReqBean loginparam,boolean resetHead, boolean checkUpdate, UserMgringListener cb);

	public void login(LoginReqBean loginparam,boolean resetHead, boolean checkUpdate, UserMgringListener cb);

	/**
	 * Takes a list of friend ids together with the requesting userId.
	 */
	public void getFriendsData(ArrayList<String> friendsID,String userId, UserMgringListener cb);
	/**
	 * Listener form of getOnlyFriendData; the overload below returns the data directly.
	 */
	public void getOnlyFriendData(String userId, UserMgringListener cb);
	/**
	 * Synchronous overload that returns the friend data as a map instead of using a listener, so
	 * the caller has the data only once the method returns.
	 */
	public HashMap<String, Object> getOnlyFriendData(String userId);
	
	public void sendEamilRegisterAuth(String userId,String password, UserMgringListener cb);
	
	//发送注册验证码
	public void sendEamilRegisterValidate(String email, String password,String authCode, UserMgringListener cb);
	
	//验证码确认完成
	public void sendEamilRegisterDone(String email, String password,String nickName, UserMgringListener cb);
	
	//邮箱绑定
	public void sendBindEmail(String userId,String email ,UserMgringListener cb);
	//发送绑定验证码
	public void sendBindEmailAuthCode(String userId,String email, String authCode , UserMgringListener cb);
	//重新发送绑定信息
	public void sendBindEmailAgainActivateLink(String userId,UserMgringListener cb);
	//	注销
	public void logout( String userId, UserMgringListener cb);
	//	卸载掉一些数据
	public void uninit(String userId);
	/**
	 * 校验登录密码
	 * @param userName 用户昵称：QQ 邮箱 淘宝 手机号
	 * @param userPwd 用户登录密码
	 */
	public void checkNetPwd( String userName,String userPwd,String sessionID, UserMgringListener cb);
	/**
	 * 忘记登录密码
	 * @param userName 用户昵称：QQ 邮箱 淘宝 手机号
	 */
	public void getPasswordLink(String userName,String email, UserMgringListener cb);
	
	/**
	 * 重新获取忘记密码激活链接
	 * @param userId
	 */
	public void getPasswordGetbackLink(String userId,UserMgringListener cb);
	
	/**
	 * 获取账号激活链接
	 * @param userId
	 */
	public void getAccountActivateLink(String userId, UserMgringListener cb);
	
	/**
	 * Passes authInfo as a single string beside the user id.
	 */
	public void sendBindCompanyAuth(String userId, String authInfo, UserMgringListener cb);
	
	public void sendBindCompanyAgainActivateLink(String userId, UserMgringListener cb);
	
	/**
	 * Takes the same two arguments as getAccountActivateLink.
	 */
	public void getAccountStopActivateLink(String userId, UserMgringListener cb);
	
	/**
	 * 快速登录
	 * @param appId 第三方appid
	 * @param faceBookId
	 */
	public void quickLogin(String appId, String faceBookId, UserMgringListener cb);
	
	/**
	 * Synchronous counterpart of quickLogin with the same two ids, returning a string-to-string
	 * map in place of a listener call.
	 */
	public HashMap<String, String> quickLoginRE(String appId, String faceBookId);
	
	/**
	 * Takes the whole list of IReadyUserItem entries in one call.
	 */
	public void readyCreateUserId(ArrayList<IReadyUserItem> readyItems, UserMgringListener cb);

	/**
	 * Takes its request as a QuickLoginBean rather than as separate arguments.
	 */
	public void companyLogin( QuickLoginBean companyLoginparam, UserMgringListener cb);
	
	/**
	 * Has the same shape as sendBindCompanyAuth, with authCode in place of authInfo.
	 */
	public void modifyBindCompanyAuth(String userId, String authCode, UserMgringListener cb) ;

	/**
	 * Takes only a cellphone number and no user id.
	 */
	public void getLoginInspectCode(String cellphone, UserMgringListener cb);
	
	/**
	 * duration is an int passed with the voice string, and no user id is taken.
	 */
	public void uploadUserVoice(String voice, int duration ,UserMgringListener cb);
	/**
	 * Takes no arguments besides the listener.
	 */
	public void getSmsChannelNum( UserMgringListener cb);
	public void modUserNickName(String userId, String userName, UserMgringListener cb);
	
	/**
	 * Like uploadUserVoice, it takes its content as a string and no user id.
	 */
	public void uploadUserIcon(String icon, UserMgringListener cb);
	
	public void conCellActiveCode(String userId ,String cellphone, UserMgringListener cb);
	
	/**
	 * Takes both a single labelId and a list labelLst, with op given as a string.
	 */
	public void alertUserLabel(String op, String userId, String labelId, ArrayList<String> labelLst, UserMgringListener cb);
	/**
	 * getLabelType is a plain string, not an enum, so its accepted values are set by the
	 * implementation.
	 */
	public void getUserLabel(String userId, String getLabelType,UserMgringListener cb);
	
	/**
	 * 获取设备变更
	 * 
	 * @param userId
	 * @param callback
	 */
	public void getDevices(String userId, UserMgringListener callback);
	
	/**
	 * 停用或者启用设备
	 * 
	 * @param userId
	 * @param deviceId
	 * @param active
	 * @param callback
	 */
	public void stopOrActiveDevice(String userId, String deviceId, String active,UserMgringListener callback);
	
	/**
	 * 获取可以绑定的手机号码
	 * 
	 * @param userId
	 * @param callback
	 */
	public void getUserBind(String userId, UserMgringListener callback);
	
	/**
	 * 验证授权码
	 * 
	 * @param userId
	 * @param userPassword
	 * @param authCode
	 * @param callback
	 */
	public void sendModifyCellphone(String userId, String userPassword , String authCode , UserMgringListener callback);
	
	/**
	 * 绑定手机号码
	 * 
	 * @param cellphone
	 * @param callback
	 */
	public void bindCellphone(String userId ,String cellphone,  UserMgringListener callback);
	
	/**
	 * 绑定手机号码
	 * 
	 * @param cellphone
	 * @param callback
	 */
	public void bindCellphoneInspectCode(String userId ,String cellphone, String authCode , UserMgringListener callback);


	/**
	 * 删除设备
	 * @param deviceId
	 * @param callback
	 */
	public void disableDevices(String userId, String deviceId, UserMgringListener callback);
	
	/**
	 * 检查session是否有效
	 * @param userId
	 * @param cb
	 */
	public void checkUserSession(String userId, UserMgringListener cb);
	/**
	 * 检查session是否有效  同时返回登录密码
	 * @param sessionID
	 * @param cb
	 */
	public void checkUserPwdSession(String sessionID, UserMgringListener cb);
	
	/**
	 * 绑定第三方账号
	 */
	public void bindSnsAccount(String userId ,String snsType, String snsId, String snsName, String snsPassword,UserMgringListener cb);
	
	/**
	 * Takes the same arguments as bindSnsAccount plus oldPassword.
	 */
	public void setSnsAccountPassword(String userId ,String snsType, String snsId, String snsName, String snsPassword, String oldPassword,UserMgringListener cb);
	/**
	 * 解绑第三方账号
	 */
	public void unBindSnsAccount(String userId ,String snsType, String snsId, String snsName,UserMgringListener cb);
	/**
	 * 使用第三方账号登录我们服务器.
	 */
	public void loginSnsAccount(String type,String snsId, String snsName, String snsPassword,String snsToken ,String authName, UserMgringListener cb);

	/**
	 * 获取用户第三方绑定信息
	 */
	public void getUserThirdAccount(String userId, UserMgringListener cb);
	
	/**
	 * Settings come in two forms at once, a string map settingParams and a list of IUserSetItem,
	 * along with authName and sessionID.
	 */
	public void setSettingInfo(String userId, String authName,String sessionID, HashMap<String, String> settingParams ,ArrayList<IUserSetItem> setItems, UserMgringListener cb);

	/**
	 * Carries the settings inside an ILoginUserInfo instead of the map and item list that
	 * setSettingInfo takes.
	 */
	public void setUserSettingInfos(String userId, String authName,ILoginUserInfo userInfo,  UserMgringListener cb);
	
	/**
	 * Takes the same userId and authName as setUserSettingInfos, without the data.
	 */
	public void getUserSettingInfos(String userId, String authName, UserMgringListener cb);
	
	/**
	 * Takes a list of user ids in one call.
	 */
	public void validateUsers(ArrayList<String> userIds, UserMgringListener cb);
	
	/**
	 * fileName is passed alongside userId and authName.
	 */
	public void getSetInfo(String userId, String authName, String fileName, UserMgringListener cb);
	
	/**
	 * The score is passed as a String, not a number.
	 */
	public void changeUserScoreInfo(String userId, String authName,String score,String type, UserMgringListener cb);
	
	/**
	 * Carries the same three values that GetUserScoreInfoOperate copies into its request bean,
	 * though its parameters come in a different order from that class's fields.
	 */
	public void getUserScoreInfo(String userId, String businessId, String type, UserMgringListener cb);
	
	/**
	 * Takes authName and type like changeUserScoreInfo, but no score.
	 */
	public void getRuleOfSocreInfo(String userId, String authName, String type, UserMgringListener cb);

	/**
	 * kyhLoginByMd5Pwd and kyhLogin take the same KyhQuickLoginBean type and differ only by name.
	 */
	public void kyhLoginByMd5Pwd(KyhQuickLoginBean  reqBean, UserMgringListener cb);
	public void kyhLogin(KyhQuickLoginBean reqBean, UserMgringListener cb);
	/**
	 * 获取设备登录状态，（是否登录其他设备）
	 * @param cb 回调函数，用来处理返回值用
	 */
	public void QueryDeviceLoginState(UserMgringListener cb);

	/**
	 * Takes the password as a plain String beside the user id.
	 */
	public void modifyPrivatePassword(String userId ,String password,UserMgringListener cb);

	public void modifyUserInfo(ModUserInfoReqBean reqBean, UserMgringListener cb);

	public void updateAppVersion(UpdateUserVersionBean reqBean, UserMgringListener cb);

	/**
	 * setPassword and modifyPassword take the same ModPasswordReqBean type.
	 */
	public void setPassword(ModPasswordReqBean reqBean, UserMgringListener cb);

	public void modifyPassword(ModPasswordReqBean reqBean, UserMgringListener cb);

	/**
	 * type is an int here, unlike the string type arguments of the score methods.
	 */
	public void getActivateLink(String userId,int type,UserMgringListener cb);

	public void modifyUserSingleInfo(UpdateUserInfoBean reqBean, UserMgringListener cb);

	/**
	 *
	 * @param cellphone 用户手机号码
	 * @param authType 操作类型
	 * @param cb
	 */
	public void sendAuthCode(String cellphone, String authType,UserMgringListener cb);
	/**
	 *
	 * @param cellphone 用户手机号码
	 * @param cb
	 */
	public void registerCell(String cellphone, UserMgringListener cb);

	/**
	 * Takes only a user id besides the listener.
	 */
	public void sendBindTelAgainActivateCode(String userId, UserMgringListener cb);

	/**
	 * Takes the user id and the phone number as strings.
	 */
	public void sendAuthBindTelCode(String userId, String phone, UserMgringListener cb);

	/**
	 *
	 * @param userId
	 * @param phone 用户手机号码
	 * @param devId 离线的设备id
	 * @param cb
	 */
	public void offLineUserActive(String businessId,String content, UserMgringListener cb);

	/**
	 *
	 * @param userId
	 * @param operaType 操作标志
	 * @param authCode 授权码
	 * @param cb
	 */
	public void sendBindCompanyAuthCode(String userId, String operaType, String authCode, UserMgringListener cb);

	/**
	 *
	 * @param userId
	 * @param phone 用户手机号码
	 * @param authCode 验证码
	 * @param cb
	 */
	public void setPwdCode(String userId,String phone,String authCode, UserMgringListener cb);

	/**
	 *
	 * @param userId
	 * @param phone 用户手机号码
	 * @param authCode 验证码
	 * @param cb
	 */
	public void unBindPhone(String userId,String phone,String authCode, UserMgringListener cb);

	/**
	 *
	 * @param userId
	 * @param nickNmae 昵称
	 * @param sessionID
	 * @param cb
	 */
	public void queryUserInfoByNickName(String userId,String nickNmae,String sessionID, UserMgringListener cb);

}
