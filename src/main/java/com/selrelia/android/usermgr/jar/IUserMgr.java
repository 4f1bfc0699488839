/*
 * Declares the contract of a user-account manager covering login variants, registration, password
 * and session checks, phone, email, company and Sina bindings, profile, friend, label and score
 * operations. Most operations return void and take a UserMgrCallback, so their outcome reaches the
 * caller only through whichever callback methods the implementing code invokes. A smaller set,
 * such as the HashMap getters, getUserOnlyFriendInfosRE and the is-prefixed checks, hands back its
 * answer directly. Getters and setters for quick-login result and type and for the phone IMEI are
 * declared as pairs on the same object.
 */
package com.selrelia.android.usermgr.jar;

import android.content.Context;

import com.selrelia.android.usermgr.client.bean.ILoginUserInfo;
import com.selrelia.android.usermgr.client.bean.IReadyUserItem;
import com.selrelia.android.usermgr.client.bean.IUserFiendsInfos;
import com.selrelia.android.usermgr.client.bean.IUserInfo;
import com.selrelia.android.usermgr.client.bean.IUserSetItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface IUserMgr {

	/**
	 * Returns a boolean and also takes a callback, so a result can reach the caller through two
	 * channels. Treat the returned flag and the later callback as separate signals.
	 */
	public boolean LoginByCyAccount(String licenseKey,UserMgrCallback callback);

	/**
	 * The three identifiers are plain strings in the order imsi, imie, phoneNumber. All share the
	 * type String, so swapped arguments compile without error.
	 */
	public void Login(String imsi,String imie,String phoneNumber,UserMgrCallback callback);
	
	public void LoginByNoAccount(String key,UserMgrCallback callback);
	
	/**
	 * Takes no arguments and no callback, so nothing is reported back to the caller.
	 */
	public void setUserNotIsLastLogin();

	/**
	 * The parameter order licenseKey, uid, android_id, callback matches loginAagainForUpdate
	 * below, whose second parameter is named uid_token instead.
	 */
	public void loginUserImBack(String licenseKey, String uid, String android_id, UserMgrCallback callback);

	/**
	 * kyh 账户登陆
	 * */
	public void kyhLogin(String licenseKey, String kyh_id,String license_type, UserMgrCallback callback);

	/**
	 * Has the same parameter shape as kyhLogin, with kLogin in place of kyh_id. Calling the wrong
	 * one of the two still compiles.
	 */
	public void kyhLoginMd5Pwd(String licenseKey, String kLogin,String license_type, UserMgrCallback callback);
	/**
	 * 在更新检查的时候重新登陆
	 * */  
	public void loginAagainForUpdate(String licenseKey, String uid_token, String android_id, UserMgrCallback callback);
	
	/**
	 * 查询用户设置信息
	 * */
	public void getUserSettingInfos(String userfi_uid,String userfi_session,UserMgrCallback callback);
	
	/**
	 * 设置用户设置信息
	 * */
	public void setUserSettingInfos(String userfi_uid,String userfi_session,ILoginUserInfo info,UserMgrCallback callback);

	/**
	 * 设置用户管理类型
	 */
	public void setUserMgrType(int iType);

	/**
	 * 设置下载类型
	 * @param downloadtype
	 */
	public void setUserMgrDownLoadType(String downloadtype);

	/**
	 * 离线注册
	 * */
	public void offLineRegister(String offPhone,UserMgrCallback callback);

	/**
	 * 离线用户激活
	 * */
	public void offLineUserActive(String offPhone,UserMgrCallback callback);

	/**
	 * 预先创建用户ID
	 * */
	public void readyCreateUserId(ArrayList<IReadyUserItem> readyInfos,UserMgrCallback callback);


	/**
	 * 查询登陆之前用户设备登陆状态接口
	 * */
	public void QueryDeviceLoginState(UserMgrCallback callback);

	/**
	 * 获取登陆验证码
	 * @param oldPhone
	 * @param callback
	 */
	public void getLoginInspectCode(String oldPhone, UserMgrCallback callback);

	/**
	 * 通过验证码登陆
	 * @param newPhone
	 * @param phoneInfo
	 * @param loginInspectCode
	 * @param countryCode
	 * @param callback
	 */
	public void loginByInspectCode(String newPhone, String phoneInfo, String loginInspectCode, String countryCode, UserMgrCallback callback);


	/**
	 * Overloaded with the ArrayList<String> version below. String and ArrayList<String> are
	 * unrelated types, so a call with a bare null as the first argument is ambiguous and will not
	 * compile unless cast. UserMgrCallback declares actionCheckUserAccountResult with one boolean
	 * and actionCheckUsersAccountResult with a list of IUserInspect, which fit the single and
	 * batch forms by shape.
	 */
	public void checkUserAccount(String oldPhone, UserMgrCallback callback);

	/**
	 * 检查一批手机号码的注册状态
	 * @param phoneArrayList
	 * @param callback
	 */
	public void checkUserAccount(ArrayList<String> phoneArrayList,UserMgrCallback callback);
	/**
	 * 发送未登录绑定手机激活码
	 * */
	public void sendBindTelLoginAcitiveCode(String oldPhone, UserMgrCallback callback);

	/**
	 * 未登录绑定手机验证激活码
	 * */
	public void conBindTelLgoinAcitiveCode(String phone,String code ,UserMgrCallback callback);

	/**
	 * 注册手机号
	 * */
	public void  registerCell(String newPassword,String business_uid,UserMgrCallback callback);

	/**
	 * 验证手机号验证码
	 * */
	public void conCellCode(String phone,String code,UserMgrCallback callback);

	/**
	 * 手机号登陆接口
	 * */
	public void quickLogin(String newPassword,UserMgrCallback callback);

	/**
	 * Takes two password-named strings, newPassword and newPwd, in that order. Both are String, so
	 * the compiler cannot catch them being swapped.
	 */
	public void quickLoginByPhone(String newPassword,String newPwd,UserMgrCallback callback);

	/**
	 * Unlike most methods here, this returns a String while still taking a callback, so a value
	 * comes back immediately and more may arrive later through the callback.
	 */
	public String getSmsChannelNum(UserMgrCallback callback);


	/**
	 * 获取用户网络信息
	 * */
	public void getUserNetInfo(String key,UserMgrCallback callback);

	/**
	 * Shares the (key, oldPassword, newPassword, callback) signature with getUserPassword,
	 * updateUserPassword and userLoginChangePassword. The parameter names therefore do not tell
	 * what each operation sends, so check each implementation before passing values.
	 */
	public void registerUser(String key,String oldPassword,String newPassword,UserMgrCallback callback);

	/**
	 * 根据UID和session进行登陆
	 * */
	public void loginByUIDAndSession(String oldPhone,String newPwd,String NETTYPE,UserMgrCallback callback);

	/**检查用户密码session*/
	public void checkUserPwdSession(String key,UserMgrCallback callback);

	/**检查用户登陆session*/
	public void checkUserSession(String oldPassword,UserMgrCallback callback);

	/**获取用户密码*/
	public void getUserPassword(String key,String oldPassword,String newPassword,UserMgrCallback callback);

	/**修改用户密码
	 *  */
	public void updateUserPassword(String key,String oldPassword,String newPassword,UserMgrCallback callback);

	/**登陆后修改密码
	 *  */
	public void userLoginChangePassword(String key,String oldPassword,String newPassword,UserMgrCallback callback);

	/**设置密码验证码
	 *  */
	public void setPwdCode(String oldPassword,String newPassword,String phone,UserMgrCallback callback);

	/**第三方登陆修改密码
	 *  */
	public void modifyPrivatePassword(String old ,String newone,UserMgrCallback callback);


	/**
	 * Unlike updateUserSingleInfo, which changes one attribute chosen by an int, this passes a
	 * whole IUserInfo together with two string keys.
	 */
	public void updateUserInfo(String key,String oldPassword,IUserInfo info,UserMgrCallback callback);

	/**
	 * 更新用户图像信息
	 * */
	public void uploadUserIcon(String uid,String path,UserMgrCallback callback);

	/**
	 * 上传用户语音
	 */
	public void uploadUserVoice(String uid,String path,int userfi_rela,UserMgrCallback callback);

	/**
	 * 验证激活码
	 * */
	public void conAcitiveCode(String key,String imsi ,UserMgrCallback callback);

	/**
	 * 发送绑定手机号
	 * */
	public void sendBindTel(String key,String phone,String imsi,UserMgrCallback callback);

	/**
	 * Has the same (key, imsi, callback) shape as bindEmail and unBindEmail, so the three can be
	 * mixed up at a call site without a compile error.
	 */
	public void unBindPhone(String key,String imsi,UserMgrCallback callback);

	/**
	 * 绑定邮箱
	 * */
	public void bindEmail(String key,String imsi,UserMgrCallback callback);

	public void unBindEmail(String key,String imsi,UserMgrCallback callback);

	/**
	 * 发送激活链接
	 * */
	public void sendAcitiveLink(String key,UserMgrCallback callback);

	/**
	 * UserMgrCallback declares actionUserFaceResult with an InputStream, the only stream-typed
	 * callback parameter there.
	 */
	public void getUserFace(String key,UserMgrCallback callback);

	/**
	 * 获取绑定的第三方账户
	 */
	public void getUserThirdAccount(String key,UserMgrCallback callback);

	/**
	 * 获取本地绑定的账户
	 */
	public void getUserLocalThirdAccount(String key,UserMgrCallback callback);

	/**
	 * 用户登出
	 */
	public void userLogOut(String key,UserMgrCallback callback);

	public void checkPassword(String key,UserMgrCallback callback);

	/**
	 * 更新APP版本信息
	 * */
	public  void updateCurrentAppVersion(String type,String version,String upgrade,UserMgrCallback callback);

	/**
	 * Takes a nickname plus business id and session strings. UserMgrCallback has
	 * actionQueryUserInfoByNickNameResult, which receives an IUserFiendsInfos.
	 */
	public  void queryUserInfoByNickName(String nickName, String bussiness_uid,String sessionid,UserMgrCallback callback);

	/**
	 * Takes an array of strings. getUserOnlyFriendInfos below uses the same parameter name datas
	 * for a single String, so an array cannot be passed there.
	 */
	public void getUserFriendsInfos(String[] datas,String userfi_uid,UserMgrCallback callback);

	public void getUserOnlyFriendInfos(String datas,UserMgrCallback callback);

	/**
	 * The only friend lookup that returns an IUserFiendsInfos directly instead of through a
	 * callback. The caller waits until the implementation returns.
	 */
	public IUserFiendsInfos getUserOnlyFriendInfosRE(String uid);

	/**
	 * None of the three HashMap<String, String> getters defines its key set in the interface.
	 * Callers must use the keys the implementation fills in, and HashMap.get returns null for any
	 * key that is absent.
	 */
	public HashMap<String, String> getUserInfo();

	public HashMap<String,String> getUserInfoEx();

	public HashMap<String, String>  getUserInfoFromPrefrence();

	/**
	 * Needs an Android Context, unlike the argument-free getters above, so it can only be called
	 * where a Context is at hand.
	 */
	public String getExistUserID(Context context);

	/**获取用户登录信息*/
	public void getInfoByUIDAndSession(UserMgrCallback callback);

	/**
	 * 更新部分用户信息
	 * @param uid
	 * @param session
	 * @param attr
	 * @param value
	 * @param callback
	 */
	public void updateUserSingleInfo(String uid,String session,int attr,String value,UserMgrCallback callback);

	/**
	 * 绑定新浪账户
	 * */
	public void bindSinaAccount(String sinaId,String sinaToken,String bindType,UserMgrCallback callback);

	/**
	 * A synchronous check with no callback. Compare it with isCYLoginForThird, which answers a
	 * similar question for the CY account.
	 */
	public boolean isSinaAccoutLogin();

	public void unBindSinaAccount(String uid,String sinaId,UserMgrCallback callback);

	/**
	 * 检查新浪微博账户
	 */
	public void checkSinaWeiboAccout(String sinaId,String sinaToken,UserMgrCallback callback);

	/**
	 * 启动CY登陆
	 *	*/
	public boolean lanuchCYLogin(Context context);
	/**
	 * loginCYBack reports through a callback. The four quick-login accessors that follow read and
	 * write values without callbacks. The type setter is spelled setQucikLoginType as written, so
	 * a search for QuickLoginType alone will not find it.
	 */
	public void loginCYBack(String key,UserMgrCallback callback);
	public boolean getQuickLoginResult();
	public String getQuickLoginType();
	public void setQucikLoginType(String type);
	public void setQuickLoginResult(boolean result);
	/**
	 * 启动CY注册
	 */
	public boolean lanuchCYRegester(Context context);
	/**
	 * isCYLogin, isCYLoginForThird and isPhoneSimChanged take no Context, while isCYUserExisted
	 * does.
	 */
	public boolean isCYLogin();
	public boolean isCYLoginForThird();
	public boolean isCYUserExisted(Context context);
	public boolean isPhoneSimChanged();
	/**
	 * Takes a Context, like setPhoneSimSerialNumber below, so both must be called where one is
	 * available.
	 */
	public void restPhoneSimStatus(Context context);
	/**
	 * Takes a List rather than a single string, so more than one serial number can be passed in
	 * one call.
	 */
	public void setPhoneSimSerialNumber(Context context,List<String> serialNumber);
	/**
	 * setPhoneImei and getPhoneImei form a plain string pair with no callback.
	 */
	public void setPhoneImei(String imei);
	/**
	 * Despite the name, this takes oldPassword and newone plus a callback, the same shape as
	 * modifyPrivatePassword(old, newone, callback) above.
	 */
	public void setPassword(String oldPassword,String newone,UserMgrCallback callback);
	public String getPhoneImei();
	/**
	 * 获取新浪个人设置
	 */
	public void getWeiBoUserSetInfo(String bussiness_uid, String type,String keys, UserMgrCallback callback);
	/**
	 * 设置新浪个人设置
	 */
	public void setWeiBoUserSetInfo(String bussiness_uid, String type, String sinaId, HashMap<String, String> data, ArrayList<IUserSetItem> items, UserMgrCallback callback);
	/**
	 * 绑定邮箱重新发送激活链接
	 */
	public void sendBindEmailAgainAcitiveLink(String key,UserMgrCallback callback);
	/**
	 * 删除未验证绑定企业
	 */
	public void deleteUnValidateCompanyInfo(String key,UserMgrCallback callback);
	/**
	 * 绑定企业
	 */
	public void bindCompany(String key,String companyName,UserMgrCallback callback);
	/**
	 * 解绑企业
	 */
	public void unBindCompany(String key,String companyName,UserMgrCallback callback);
	/**
	 * 企业登陆
	 */
	public void companyLogin(String key,String companyName,String password,UserMgrCallback callback);
	/**
	 * 发送绑定企业激活码
	 */
	public void sendBindCompanyActiviCodeAgain(String key,UserMgrCallback callback);
	/**
	 * 验证绑定企业激活码
	 */
	public void conbindCompanyCode(String key, String companyName,
			String code, UserMgrCallback callback);
	/**
	 * 验证绑定邮箱激活码
	 */
	public void conBindEmailCode(String key,String email,String code,UserMgrCallback callback);
	/**
	 * 验证绑定手机激活码
	 */
	public void conBindTelCode(String key,String phone,String code,UserMgrCallback callback);
	/**
	 * 未登录绑定邮箱
	 */
	public void emailRegister(String key, String imsi, UserMgrCallback callback);
	/**
	 * 未登录绑定邮箱验证激活码
	 */
	public void emailRegisterValidate(String key, String imsi,  UserMgrCallback callback);
	/**
	 * 设置未登录绑定邮箱账号密码
	 */
	public void emailRegisterSetAccount(String key, String imsi, String password, UserMgrCallback callback);
	/**
	 * 获取绑定状态
	 */
	public void getUserBindInfo(String key, UserMgrCallback callback);
	/**
	 * 查询已经登录设备
	 */
	public void getDeviceList(String key, UserMgrCallback callback);
	/**
	 * 停止或者开启设备登录状态
	 */
	public void stropOrActiveDevice(String key, String status, String id,UserMgrCallback callback);
	/**
	 * 根据uid来修改用户昵称
	 * 
	 * @param uid
	 * @param newNickName
	 * @param callback
	 */
	public void modUserNickName(String uid, String newNickName,UserMgrCallback callback);
	
	/**
	 * SIM卡登陆
	 * @param key
	 * @param token
	 * @param type
	 * @param callback
	 */
	public void userLoginForSim(String key ,String token,String type ,UserMgrCallback callback); 
	
	/**
	 * 新浪账户绑定，带PushStatus
	 * @param sinaId
	 * @param sinaToken
	 * @param bindType
	 * @param NETTYPE
	 * @param PushStatus
	 * @param callback
	 */
	public void bindSinaAccountPushStatus(String sinaId,String sinaToken,String bindType,String NETTYPE,String PushStatus,UserMgrCallback callback);
	
	/**
	 * 新浪账户登录，带PushStatus
	 * @param oldPhone
	 * @param newPwd
	 * @param iType
	 * @param NETTYPE
	 * @param PushStatus
	 * @param callback
	 */
	public void loginSinaAccountPushStatus(String oldPhone, String newPwd,String iType,String NETTYPE ,String PushStatus,UserMgrCallback callback);
	/**
	 * 新浪账户登录
	 * @param oldPhone
	 * @param newPwd
	 * @param iType
	 * @param callback
	 */
	public void loginSinaAccount(String oldPhone, String newPwd,String iType,UserMgrCallback callback);
	/**
	 * 设置新浪密码
	 * @param uid
	 * @param sessionId
	 * @param password
	 * @param callback
	 */
	public void setSinaAccountPassword(String uid,String sessionId,String password,UserMgrCallback callback);
	/**
	 * 获取用户积分信息
	 * @param uid
	 * @param callback
	 */
	public void getUserScoreInfo(String uid,String sessionId,String bussiness_uid,UserMgrCallback callback);
	/**
	 * 修改用户积分信息
	 */
	public void changeUserScoreInfo(String uid,String sessionId,String score,String name,UserMgrCallback callback);
	/**
	 * 获取积分规则
	 */
	public void getRuleOfScoreInfo(String uid,String sessionId,String bussiness_uid,UserMgrCallback callback);
	/**
	 * 取消业务回调
	 */
	public void cancelBusinessCallBack(String bussinessUid);
	/**
	 * 查询用户某个昵称或手机号码是否存在
	 * @param nickName
	 * @param uid
	 * @param sessionId
	 * @param callback
	 */
	public void checkNetPassword(String nickName,String uid ,String sessionId, UserMgrCallback callback);
	
	/**
	 * 修改绑定注册手机号
	 * @param uid
	 * @param oldPhone
	 * @param newPhone
	 * @param sessionId
	 * @param callback
	 */
	public void sendModifyBindTel(String uid, String oldPhone, String newPhone, String sessionId,UserMgrCallback callback);
	
	/**
	 * 根据标签名获取用户信息
	 * @param label
	 * @param uid
	 * @param callback
	 */
	public void getInfoByLabelName(String label ,String uid ,UserMgrCallback callback);
	
	/**
	 * addUserLabel and deleteUserLabel share an identical signature, and both pass labels as an
	 * ArrayList. UserMgrCallback declares actionAlertUserLabelsResult with a single String value.
	 */
	public void addUserLabel(String uid,String session,ArrayList<String> labels,UserMgrCallback callback);
	public void deleteUserLabel(String uid,String session,ArrayList<String> labels ,UserMgrCallback callback);
	
	/**
	 * 发布新浪微博
	 * @param uid
	 * @param fileUrl
	 * @param callback
	 */
	public void publishSinaWeiboStatus(String uid,File fileUrl,UserMgrCallback callback);

	/**
	 * Takes userid and business_uid but no session. UserMgrCallback's getUserLabelsReslt receives
	 * an ArrayList<LabelItem> and a String.
	 */
	public void getUserLabels(String userid,String business_uid,UserMgrCallback callback);
	
}
