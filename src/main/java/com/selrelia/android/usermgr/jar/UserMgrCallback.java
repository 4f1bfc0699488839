/*
 * Base class for receiving the results of user-manager operations. Every method has an empty body,
 * so a subclass overrides only the results it needs, and any other invocation does nothing. The
 * class declares no abstract method but is itself abstract, so it cannot be created with plain
 * new. The usual form is an anonymous subclass such as new UserMgrCallback() { ... }, which
 * compiles even with no overrides. Results arrive as beans, maps, lists, an InputStream, or plain
 * string and boolean pairs, depending on the method.
 */
package com.selrelia.android.usermgr.jar;

import com.selrelia.android.usermgr.bean.LabelItem;
import com.selrelia.android.usermgr.bean.LabelUser;
import com.selrelia.android.usermgr.bean.ScoreTacticBean;
import com.selrelia.android.usermgr.client.bean.ILoginUserInfo;
import com.selrelia.android.usermgr.client.bean.IReadyUserItem;
import com.selrelia.android.usermgr.client.bean.IUserBindInfo;
import com.selrelia.android.usermgr.client.bean.IUserFiendsInfos;
import com.selrelia.android.usermgr.client.bean.IUserInspect;
import com.selrelia.android.usermgr.client.bean.IUserSetInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public abstract  class UserMgrCallback { 
	 /**
	  * The semicolon after an empty body, here and on most methods below, is an empty declaration
	  * that Java allows and that has no effect.
	  */
	 public void actionLoginAgainResult(boolean isSuccess){};
	/**预先创建用户ID回调*/
	public void readyCreateUserIdCallBack(String userId, ArrayList<IReadyUserItem> items){};
	/**获取用户登录信息回调*/
	public void actionGetUserLoginInfo(ILoginUserInfo datas){};
	/**登出回调*/
	public void actionLogOut(boolean result,String phone){};
	
	/**
	 * The default ignores the stream. An override receives the InputStream itself rather than
	 * decoded data.
	 */
	public void actionUserFaceResult(InputStream result){}
	
	/**
	 * kyhlogin
	 */
	public void actionKyhLogin(String data){}
	/**
	 * 根据UID，Session登录
	 */
	public void actionLoginByUIDAndSession(String data){}

	/**用户激活回调
	 * */
	public void actionUseActive(boolean result){};

	/**用户账户密码check*/
	public void actionCheckPassword(boolean success){};

	/**
	 * 注册用户回调
	 * @param errorDesc
	 * @param success
	 */
	public void actionRegisterUser(String errorDesc,boolean success){};

	/**
	 *
	 * @param password
	 * @param isFristBoot
	 * @param success
	 */
	public void actionLoginUserBack(String password,boolean isFristBoot,boolean success){};


	/**
	 * 好友信息获取
	 * @param datas
	 */
	public  void actionUserFriendsResult(ILoginUserInfo datas){};

	public  void actionQueryUserInfoByNickNameResult(IUserFiendsInfos datas){};
	/**
	 * 获取只包含好友信息
	 * @param infos
	 */
	public void actionUserOnlyFriendsResult(IUserFiendsInfos infos){};
	/**
	 * 更新用户信息
	 * @param akey
	 * @param success
	 */
	public  void actionUpdateInfoResult(String akey,boolean success){};
	/**
	 * 更新用户密码回调
	 * @param phone
	 * @param success
	 */
	public  void  actionUpdatePasswordResult(String phone,boolean success){};

	/**设置密码验证码回调
	 * */
	public  void  actionSetPwdCodeResult(String akey,boolean success){};

	/**
	 * 获取用户资料回调
	 * @param akey
	 * @param infos
	 * @param success
	 */
	public  void  actionGetNetUserInfoResult(String akey,IUserFiendsInfos infos,boolean success){};

	/**
	 * 查询用户密码回调
	 * @param phone
	 * @param success
	 */
	public  void actionGetPasswordResult(String phone,boolean success){};

	/**
	 * 发送激活链接回调
	 * @param phone
	 * @param success
	 */
	public  void  actionSendActiveLinkResult(String phone,boolean success){};
	/**
	 * 绑定邮箱重新发送激活码
	 */
	public void actionSendBindEmailAgainActiveLinkResult(String key,boolean success){};
	/**
	 * 删除未验证绑定企业
	 */
	public void actionDeleteUnvalidateBindCompanyResult(String key,boolean success){};
	/**
	 * 发送绑定手机验证激活码
	 * @param akey
	 * @param success
	 */
	public  void  actionSendBindTelLoginActiveLinkResult(String akey,boolean success){};

	/**
	 * 验证激活码回调
	 * */
	public  void  actionConActiveCodeResult(String akey,boolean success){};

	/**
	 * Many neighbouring methods share the (String, boolean) shape, so only the method name tells
	 * which result is being delivered.
	 */
	public  void  actionConBindTelLoginCodeResult(String akey,boolean success){};
	/**CONCELL CODE*/
	public void actionConCellCodeResult(String key,boolean success){};

	/**
	 * The single-account check reports only a boolean. actionCheckUsersAccountResult below also
	 * carries a key and a list of IUserInspect items.
	 */
	public  void  actionCheckUserAccountResult(boolean success){};

	public  void  actionCheckUsersAccountResult(String key, ArrayList<IUserInspect> infos,boolean success){};
	/**
	 *注册手机号回调
	 */
	public  void actionRegisterCellResult(String akey,boolean success){};
	/**
	 * 绑定邮箱
	 * @param akey
	 * @param success
	 */
	public  void  actionBindEmailResult(String akey,boolean success){};
	/**
	 *
	 * @param key
	 * @param success
	 */
	public  void actionEmailRegisterResult(String key,boolean success){};

	/**
	 * actionEmailRegisterResult, actionEmailRegisterValidateResult and
	 * actionEmailRegisterDoneResult all share the (String, boolean) shape.
	 */
	public  void actionEmailRegisterValidateResult(String key,boolean success){};

	public  void actionEmailRegisterDoneResult(String key,boolean success){};

	/**
	 * 获取短信通道回调
	 * @param akey
	 * @param success
	 */
	public  void  actionGetSmsChannleResult(String akey,boolean success){};

	/**
	 * @param key
	 * @param success
	 * */
	public  void  actionBindCompanyResult(String key,boolean success){};

	/**
	 *
	 *验证绑定企业激活码回调
	 * */
	public  void   actionConBindCompanyCodeResult(String key,boolean success){};

	/**
	 *验证绑定邮箱回调
	 * */
	public  void   actionConBindEmailCodeResult(String key,boolean success){};

	/**
	 * Delivers one IUserBindInfo with no separate success flag.
	 */
	public  void   actionGetUserBindInfoResult(IUserBindInfo infos){};
	/**
	 * 发送绑定手机回调
	 * */
	public  void   actionSendBindTelResult(String key,boolean success){};

	/**
	 *绑定手机验证激活码
	 * */
	public  void   actionConBindTelCodeResult(String key,boolean success){};
	/**
	 * Device lists arrive as an ILoginUserInfo, the same type used by actionGetUserLoginInfo,
	 * actionUserFriendsResult and the settings callbacks.
	 */
	public  void   actionGetUserBindDevices(ILoginUserInfo infos){};

	/**
	 *停止或者开启设备回调
	 * */
	public  void   actionStopOrActiveDevices(String key,boolean success){};
	/**
	 *启动信息页回调
	 * */
	public  void   actionLauchInfoActivity(String password,boolean isLuncher,boolean success){};
	/**
	 * 更新检查登陆回调
	 * @param akey
	 * @param isLuncher
	 * @param success
	 */
	public  void   actionLoginForUpdate(String akey,boolean isLuncher,boolean success){};
	/**
	 * 解绑定手机回调
	 * */
	public  void  actionUnBindPhone(String key,boolean success){};
	/**
	 * 更新用户图像回调
	 */
	public  void  actionUploadUserIcon(String key,boolean success){};
	
	/**
	 * 用户登陆修改密码回调
	 * @param akey
	 * @param success
	 */
	public  void  actionLoginChangePassword(String akey,boolean success){};
	
	/**
	 * 新浪绑定的回调
	 * @param akey
	 * @param isSina
	 * @param success
	 */
	public  void  actionBindSinaResult(String akey,boolean isSina,boolean success){};

	public  void  actionUnBindSinaResult(String akey,boolean success){};
	
	/**
	 * actionBindSinaResult carries an isSina flag, while this login result carries isLuncher, the
	 * same flag name used by actionLoginForUpdate.
	 */
	public  void  actionLoginSinaResult(String akey,boolean isLuncher,boolean success){};
	public  void  actionCheckSinaWeiboResult(String key,boolean success){};
	
	public  void  actionPushSinaWeiboStatusResult(String text,boolean success){};
	public  void  actionSetSinaPasswordResult(String key,boolean issuccess){};
	public  void  actionGetThirdAccountResult(String key,boolean isBindRecordExist,ILoginUserInfo infos){};
	/**
	 * Names from here to acitonQuickLoginResult begin with aciton as written. An override spelled
	 * action instead compiles as a separate method and never receives these results.
	 */
	public void acitonGetLocalThirdAccountResult(ILoginUserInfo datas){};
	public void acitonGetUserSettingResult(ILoginUserInfo datas){};
	public void acitonSetUserSettingResult(String text,boolean success){};
	/**
	 * Delivers imei, response and phone strings plus a boolean. actionQuickLoginByPhoneResult
	 * below delivers two strings and a boolean. They are separate methods, so overriding one does
	 * not cover the other.
	 */
	public void acitonQuickLoginResult(String imei,String response,String phone,boolean result){};
	public void actionQuickLoginByPhoneResult(String inputPhoneCode,String phone,boolean result){};
	public void actionSetPasswordResult(String key , boolean success){};
	public void actionUpdateVersionResult(String key, boolean success){};
	public void actionGetWeiBoUserSetInfo(IUserSetInfo info){};
	public void actionSetWeiBoUserSetInfo(boolean success , String des){};
	/**修改昵称回调*/
	public void actionModNickNameResult(String akey ,boolean isSuccess){};
	/**查询设备登陆状态回调*/
	public void queryDeviceLoginStateResult(String imsi , String state){};
	/**获取登陆验证码回调*/
	public void getLoginInspectCodeResult(String result){};
	/**
	 * 修改第三方登陆密码回调
	 * @param result
	 */
	public void modifyPrivatePasswordResult(String result){};
	/**
	 *	验证用户密码回调
	 */
	public void checkUserPwdSessionResult(String errorDes){};
	/**
	 *验证用户session回调
	 */
	public void checkUserSessionResult(boolean isOnlyHasNickname,String errorDes){};
	/**
	 *	验证修改昵称是否可用回调
	 */
	public void checkNetPwdResult(String akey){};
	
	public void actionModifyBindTelResult(String value){};
	/**
	 * Passes a HashMap<String, String> after a string. Reading a key the map lacks yields null
	 * from get.
	 */
	public void actionGetInfoByUidAndSessionResult(String string,HashMap<String, String> params) {};
	
	/**
	 * 修改用户标签回调
	 * @param value
	 */
	public void actionAlertUserLabelsResult(String value){};
	/**
	 * Label users arrive here as ArrayList<LabelUser>, while getUserLabelsReslt below uses
	 * ArrayList<LabelItem>. Both also pass a String value, and both names end in Reslt as written.
	 */
	public void getUserInfoByLabelNameReslt(ArrayList<LabelUser> labelItems,String value){};
	public void getUserLabelsReslt(ArrayList<LabelItem> labelItems,String value){};
	/**
	 * Unlike most methods here, this one has no semicolon after its body, which makes no
	 * difference to the compiled class.
	 */
	public void actionOffLineRegister(String akey,boolean success){}
	/**
	 * Carries three strings, business, key and phone, in that order, before the success flag.
	 */
	public  void  actionOffLineuserActive(String business,String key,String phone,boolean success){};
	/**
	 * 用户语音上传回调
	 * @param akey
	 * @param success
	 */
	public  void  actionUploadUserVoice(String akey,boolean success){};
	/**
	 * 查询用户积分回调
	 * @param akey
	 * @param success
	 */
	public  void  actionGetUserScoreInfoResult(String akey,String score,String name,boolean success){};
	/**
	 * The score arrives as a String, so arithmetic on it needs parsing first. The two name strings
	 * follow the score and precede the flag.
	 */
	public void actionChangeUserScoreInfoResult(String akey ,String score ,String weatherNickName ,String weatherOwnName,boolean success){};
	/**
	 * Score rules arrive as an ArrayList<ScoreTacticBean>, between a key and a success flag.
	 */
	public void actionGetRuleOfScoreInfoResult(String akey,ArrayList<ScoreTacticBean> list,boolean success){};

}
