package com.selrelia.android.usermgr.jar;

import android.accounts.Account;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selrelia.android.usermgr.account.UserAccountMgrImpl;
import com.selrelia.android.usermgr.bean.KyhQuickLoginBean;
import com.selrelia.android.usermgr.bean.LabelItem;
import com.selrelia.android.usermgr.bean.LabelUser;
import com.selrelia.android.usermgr.bean.LoginByIdBean;
import com.selrelia.android.usermgr.bean.LoginByUidAndSesIdBean;
import com.selrelia.android.usermgr.bean.LoginReqBean;
import com.selrelia.android.usermgr.bean.ModPasswordReqBean;
import com.selrelia.android.usermgr.bean.ModUserInfoReqBean;
import com.selrelia.android.usermgr.bean.OffLineRegBean;
import com.selrelia.android.usermgr.bean.QuickLoginBean;
import com.selrelia.android.usermgr.bean.RegisterReqBean;
import com.selrelia.android.usermgr.bean.ScoreTacticBean;
import com.selrelia.android.usermgr.bean.UpdateUserInfoBean;
import com.selrelia.android.usermgr.bean.UpdateUserVersionBean;
import com.selrelia.android.usermgr.bean.User;
import com.selrelia.android.usermgr.client.bean.IDeviceInfo;
import com.selrelia.android.usermgr.client.bean.ILoginUserInfo;
import com.selrelia.android.usermgr.client.bean.IReadyUserItem;
import com.selrelia.android.usermgr.client.bean.IUserBindInfo;
import com.selrelia.android.usermgr.client.bean.IUserFiendsInfos;
import com.selrelia.android.usermgr.client.bean.IUserInfo;
import com.selrelia.android.usermgr.client.bean.IUserSetInfo;
import com.selrelia.android.usermgr.client.bean.IUserSetItem;
import com.selrelia.android.usermgr.client.bean.IUserThirdInfo;
import com.selrelia.android.usermgr.code.Base64;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.ErrorCode;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.model.INetUserMgr;
import com.selrelia.android.usermgr.model.INetUserMgrImpl;
import com.selrelia.android.usermgr.model.LoginByIdOperate;
import com.selrelia.android.usermgr.model.OffLineRegOperate;
import com.selrelia.android.usermgr.model.PublishStatusOperate;
import com.selrelia.android.usermgr.model.RequestContext;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.provider.UserMgrBean;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;
import com.selrelia.android.usermgr.utils.StringUtils;
import com.selrelia.android.usermgr.utils.SystemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户中心SDK入口: 把 IUserMgr 调用交给 INetUserMgrImpl, 并把结果转给 UserMgrCallback
 */
public class UserMgr implements IUserMgr {

	/** 树中没有对应请求的调用返回的结果码 */
	private static final String NO_REQUEST_CODE = ErrorCode.USER_REQ_ERROR_CODE;

	private static UserMgr sUserMgr;

	private Context mContext;
	private int mUserMgrType;
	private String mDownLoadType;
	private boolean mQuickLoginResult;
	private boolean mSimChanged;
	private String mPhoneImei;
	/** 未登录时验证码确认过的手机号 */
	private String mCellPhone;

	private UserMgr(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized IUserMgr getUserMgr(Context context) {
		if (sUserMgr == null && context != null) {
			sUserMgr = new UserMgr(context);
		}
		return sUserMgr;
	}

	private INetUserMgr net() {
		return INetUserMgrImpl.getInstance(mContext);
	}

	private static boolean ok(UserMgrException ume) {
		return ume != null && ume.getExceptionType() == 0;
	}

	/** 服务器返回码(或1151) */
	private static String code(UserMgrException ume) {
		if (ume == null) {
			return "1151";
		}
		return ume.getMessage() != null ? ume.getMessage() : String.valueOf(ume.getExceptionType());
	}

	private LoginInfo loginInfo() {
		return SharedPreferencesUtils.getLoginInfo(mContext);
	}

	private boolean isLogin() {
		LoginInfo info = loginInfo();
		return info != null && !TextUtils.isEmpty(info.mSession) && !TextUtils.isEmpty(info.mUserServerId);
	}

	@Override
	public boolean LoginByCyAccount(String licenseKey, final UserMgrCallback callback) {
		Account account;
		String password;
		try {
			account = UserAccountMgrImpl.getAccountMgr().getCYAccount(mContext);
			password = UserAccountMgrImpl.getAccountMgr().getAccountPassword(mContext);
		} catch (SecurityException e) {
			return false;
		}
		if (account == null || TextUtils.isEmpty(password)) {
			return false;
		}
		KyhQuickLoginBean bean = new KyhQuickLoginBean();
		bean.mUserId = account.name;
		bean.mBusinessID = licenseKey;
		bean.mPassword = password;
		net().kyhLoginByMd5Pwd(bean, kyhListener(callback));
		return true;
	}

	private UserMgringListener kyhListener(final UserMgrCallback callback) {
		return new UserMgringListener() {
			@Override
			public void kyhLoginListener(UserMgrException ume) {
				callback.actionKyhLogin(code(ume));
			}
		};
	}

	@Override
	public void Login(String imsi, String imie, String phoneNumber, UserMgrCallback callback) {
		// 树中没有此登录方式的请求
		callback.actionLoginUserBack(NO_REQUEST_CODE, false, false);
	}

	@Override
	public void LoginByNoAccount(String key, final UserMgrCallback callback) {
		net(); // loads the server URL setting
		LoginByIdBean bean = new LoginByIdBean();
		bean.mUserId = loginInfo().mUserServerId;
		bean.mSession = key;
		new RequestContext(new LoginByIdOperate()).open(mContext, bean, new UserMgringListener() {
			@Override
			public void loginListener(UserMgrException ume, String session) {
				callback.actionLoginUserBack(code(ume), false, ok(ume));
			}
		});
	}

	@Override
	public void setUserNotIsLastLogin() {
		LoginInfo info = loginInfo();
		info.mFirstLogin = "0";
		SharedPreferencesUtils.setPreferenceLoginSession(mContext, info);
	}

	private LoginReqBean loginBean(String licenseKey, String uid, String password) {
		LoginReqBean bean = new LoginReqBean();
		bean.mUserId = uid;
		bean.mPassword = password;
		bean.mBusinessID = licenseKey;
		return bean;
	}

	@Override
	public void loginUserImBack(String licenseKey, String uid, String android_id, final UserMgrCallback callback) {
		net().login(loginBean(licenseKey, uid, android_id), false, false, new UserMgringListener() {
			@Override
			public void loginListener(final UserMgrException ume, String session) {
				if (!ok(ume)) {
					callback.actionLoginUserBack(code(ume), false, false);
					return;
				}
				// 登录结果不含头像等用户资料: 先取用户信息(存入UserData), 再回调
				net().getUserInfo(loginInfo().mUserServerId, true, new UserMgringListener() {
					@Override
					public void getUserInfoListener(UserMgrException infoUme) {
						callback.actionLoginUserBack(code(ume), false, true);
					}
				});
			}
		});
	}

	@Override
	public void kyhLogin(String licenseKey, String kyh_id, String license_type, UserMgrCallback callback) {
		KyhQuickLoginBean bean = new KyhQuickLoginBean();
		bean.mUserId = kyh_id;
		bean.mBusinessID = licenseKey;
		bean.mPassword = license_type;
		net().kyhLogin(bean, kyhListener(callback));
	}

	@Override
	public void kyhLoginMd5Pwd(String licenseKey, String kLogin, String license_type, UserMgrCallback callback) {
		KyhQuickLoginBean bean = new KyhQuickLoginBean();
		bean.mUserId = kLogin;
		bean.mBusinessID = licenseKey;
		bean.mPassword = license_type;
		net().kyhLoginByMd5Pwd(bean, kyhListener(callback));
	}

	@Override
	public void loginAagainForUpdate(String licenseKey, String uid_token, String android_id, final UserMgrCallback callback) {
		net().loginForUpdate(loginBean(licenseKey, uid_token, android_id), false, false, new UserMgringListener() {
			@Override
			public void loginListener(UserMgrException ume, String session) {
				callback.actionLoginForUpdate(code(ume), false, ok(ume));
			}
		});
	}

	@Override
	public void getUserSettingInfos(String userfi_uid, String userfi_session, final UserMgrCallback callback) {
		net().getUserSettingInfos(userfi_session, userfi_uid, new UserMgringListener() {
			@Override
			public void getSettingInfoListener(ILoginUserInfo info, UserMgrException ume) {
				callback.acitonGetUserSettingResult(info);
			}
		});
	}

	@Override
	public void setUserSettingInfos(String userfi_uid, String userfi_session, ILoginUserInfo info, final UserMgrCallback callback) {
		net().setUserSettingInfos(userfi_session, userfi_uid, info, new UserMgringListener() {
			@Override
			public void setSettingInfoListener(UserMgrException ume) {
				callback.acitonSetUserSettingResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void setUserMgrType(int iType) {
		mUserMgrType = iType;
	}

	@Override
	public void setUserMgrDownLoadType(String downloadtype) {
		mDownLoadType = downloadtype;
	}

	@Override
	public void offLineRegister(String offPhone, final UserMgrCallback callback) {
		net(); // loads the server URL setting
		OffLineRegBean bean = new OffLineRegBean();
		bean.mPhonenum = offPhone;
		bean.mBusinessId = "0001";
		new RequestContext(new OffLineRegOperate()).open(mContext, bean, new UserMgringListener() {
			@Override
			public void registerUserListener(UserMgrException ume) {
				callback.actionOffLineRegister(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void offLineUserActive(final String offPhone, final UserMgrCallback callback) {
		net().offLineUserActive("0001", offPhone, new UserMgringListener() {
			@Override
			public void sendOffLineuserActive(UserMgrException ume, HashMap<String, String> result) {
				String phone = result == null ? null : result.get("1");
				callback.actionOffLineuserActive("0001", code(ume), phone, ok(ume));
			}
		});
	}

	@Override
	public void readyCreateUserId(ArrayList<IReadyUserItem> readyInfos, final UserMgrCallback callback) {
		net().readyCreateUserId(readyInfos, new UserMgringListener() {
			@Override
			public void readyCreateIdListener(UserMgrException ume, ArrayList<IReadyUserItem> items) {
				callback.readyCreateUserIdCallBack(code(ume), items);
			}
		});
	}

	@Override
	public void QueryDeviceLoginState(final UserMgrCallback callback) {
		net().QueryDeviceLoginState(new UserMgringListener() {
			@Override
			public void queryDeviceLoginStateListener(UserMgrException ume, String state) {
				callback.queryDeviceLoginStateResult(code(ume), state);
			}
		});
	}

	@Override
	public void getLoginInspectCode(String oldPhone, final UserMgrCallback callback) {
		net().getLoginInspectCode(oldPhone, new UserMgringListener() {
			@Override
			public void bindCellphoneListener(UserMgrException ume) {
				callback.getLoginInspectCodeResult(code(ume));
			}
		});
	}

	@Override
	public void loginByInspectCode(String newPhone, String phoneInfo, String loginInspectCode, String countryCode,
			final UserMgrCallback callback) {
		// 验证码(getLoginInspectCode 发出)代替密码; loginForUpdate 不改动空密码
		LoginReqBean bean = loginBean("0001", newPhone, "");
		bean.mAuthCode = loginInspectCode;
		net().loginForUpdate(bean, false, false, new UserMgringListener() {
			@Override
			public void loginListener(UserMgrException ume, String session) {
				callback.actionLoginUserBack(code(ume), false, ok(ume));
			}
		});
	}

	@Override
	public void checkUserAccount(String oldPhone, final UserMgrCallback callback) {
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(oldPhone);
		net().validateUsers(ids, new UserMgringListener() {
			@Override
			public void getUserInspect(ILoginUserInfo info, UserMgrException ume) {
				callback.actionCheckUserAccountResult(info != null && !info.getUserInspect().isEmpty()
						&& "1".equals(info.getUserInspect().get(0).type));
			}
		});
	}

	@Override
	public void checkUserAccount(ArrayList<String> phoneArrayList, final UserMgrCallback callback) {
		net().validateUsers(phoneArrayList, new UserMgringListener() {
			@Override
			public void getUserInspect(ILoginUserInfo info, UserMgrException ume) {
				callback.actionCheckUsersAccountResult(code(ume), info == null ? null : info.getUserInspect(), ok(ume));
			}
		});
	}

	@Override
	public void sendBindTelLoginAcitiveCode(String oldPhone, final UserMgrCallback callback) {
		net().registerCell(oldPhone, new UserMgringListener() {
			@Override
			public void registerCellListener(UserMgrException ume) {
				callback.actionSendBindTelLoginActiveLinkResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void conBindTelLgoinAcitiveCode(final String phone, String code, final UserMgrCallback callback) {
		net().conCellActiveCode(phone, code, new UserMgringListener() {
			@Override
			public void conCellActiveCodeListener(UserMgrException ume) {
				if (ok(ume)) {
					mCellPhone = phone;
				}
				callback.actionConBindTelLoginCodeResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void registerCell(String newPassword, String business_uid, final UserMgrCallback callback) {
		RegisterReqBean bean = new RegisterReqBean();
		bean.mUserId = mCellPhone;
		bean.mPassword = newPassword;
		bean.mBusinessID = business_uid;
		net().registerUser(bean, "1", new UserMgringListener() {
			@Override
			public void registerUserListener(UserMgrException ume) {
				callback.actionRegisterCellResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void conCellCode(final String phone, String code, final UserMgrCallback callback) {
		net().sendAuthCode(phone, code, new UserMgringListener() {
			@Override
			public void sendAuthCodeListener(UserMgrException ume) {
				if (ok(ume)) {
					mCellPhone = phone;
				}
				callback.actionConCellCodeResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void quickLogin(String newPassword, final UserMgrCallback callback) {
		net().quickLogin(newPassword, "", new UserMgringListener() {
			@Override
			public void quickLoginListener(UserMgrException ume, String type, String phone) {
				mQuickLoginResult = ok(ume);
				callback.acitonQuickLoginResult(type, code(ume), phone, ok(ume));
			}
		});
	}

	@Override
	public void quickLoginByPhone(String newPassword, String newPwd, final UserMgrCallback callback) {
		net().quickLogin(newPassword, newPwd, new UserMgringListener() {
			@Override
			public void quickLoginListener(UserMgrException ume, String type, String phone) {
				mQuickLoginResult = ok(ume);
				callback.actionQuickLoginByPhoneResult(code(ume), phone, ok(ume));
			}
		});
	}

	@Override
	public String getSmsChannelNum(final UserMgrCallback callback) {
		net().getSmsChannelNum(new UserMgringListener() {
			@Override
			public void getSmsChannleAddressListener(UserMgrException ume) {
				callback.actionGetSmsChannleResult(code(ume), ok(ume));
			}
		});
		return SharedPreferencesUtils.getSmsChannleAddress(mContext);
	}

	@Override
	public void getUserNetInfo(final String key, final UserMgrCallback callback) {
		net().getUserInfo(key, true, new UserMgringListener() {
			@Override
			public void getUserInfoListener(UserMgrException ume) {
				// GetUserInfoOperate 只存下登录用户自己的资料
				boolean own = ok(ume) && TextUtils.equals(key, loginInfo().mUserServerId);
				callback.actionGetNetUserInfoResult(code(ume), own ? netInfo() : null, ok(ume));
			}
		});
	}

	/** 请求刚存下的用户资料 */
	private IUserFiendsInfos netInfo() {
		UserMgrBean.UserData data = SharedPreferencesUtils.getUserData(mContext);
		IUserFiendsInfos infos = new IUserFiendsInfos();
		infos.setUserServerId(loginInfo().mUserServerId);
		infos.setUserId(data.mUserId);
		infos.setUserName(data.mName);
		infos.setUserCyNickName(data.mNickName);
		infos.setUserSex(data.mSex);
		infos.setUserMood(data.mHeart);
		infos.setUserHeadUrl(data.mIconUrl);
		infos.setUserHeadUrlBig(data.mIconUrlBig);
		infos.setUserVoiceUrl(data.mVoiceUrl);
		infos.setUserEmail(data.mEmail);
		infos.setUserPhoneNumber(data.mMobileNumber);
		infos.setUserCompany(data.mCompany);
		infos.setUserSchool(data.mSchool);
		infos.setBirthday(data.mBirthday);
		infos.setCity(data.mCity);
		infos.setAddress(data.mAddress);
		infos.setOccupation(data.mOccupation);
		infos.setUserPostCode(data.mPostCode);
		infos.setCompanyId(data.mCompanyId);
		infos.setCompanyName(data.mCompanyName);
		return infos;
	}

	@Override
	public void registerUser(String key, String oldPassword, String newPassword, final UserMgrCallback callback) {
		RegisterReqBean bean = new RegisterReqBean();
		bean.mUserId = key;
		bean.mPassword = oldPassword;
		bean.mNickName = newPassword;
		net().registerUser(bean, "0", new UserMgringListener() {
			@Override
			public void registerUserListener(UserMgrException ume) {
				callback.actionRegisterUser(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void loginByUIDAndSession(String oldPhone, String newPwd, String NETTYPE, final UserMgrCallback callback) {
		LoginByUidAndSesIdBean bean = new LoginByUidAndSesIdBean();
		bean.mUserId = oldPhone;
		bean.mSession = newPwd;
		bean.mBusinessID = NETTYPE;
		net().loginByUidAndSession(bean, new UserMgringListener() {
			@Override
			public void loginByUIDAndSessionListener(UserMgrException ume) {
				callback.actionLoginByUIDAndSession(code(ume));
			}
		});
	}

	@Override
	public void checkUserPwdSession(String key, final UserMgrCallback callback) {
		net().checkUserPwdSession(key, new UserMgringListener() {
			@Override
			public void CheckUserPwdSessionListener(UserMgrException ume) {
				callback.checkUserPwdSessionResult(code(ume));
			}
		});
	}

	@Override
	public void checkUserSession(String oldPassword, final UserMgrCallback callback) {
		net().checkUserSession(oldPassword, new UserMgringListener() {
			@Override
			public void CheckUserSessionListener(UserMgrException ume) {
				UserMgrBean.UserData data = SharedPreferencesUtils.getUserData(mContext);
				callback.checkUserSessionResult(data != null && !TextUtils.isEmpty(data.mNickName), code(ume));
			}
		});
	}

	@Override
	public void getUserPassword(String key, String oldPassword, String newPassword, final UserMgrCallback callback) {
		net().getPasswordLink(key, oldPassword == null ? "" : oldPassword, new UserMgringListener() {
			@Override
			public void getActivateLinkListener(UserMgrException ume) {
				callback.actionGetPasswordResult(code(ume), ok(ume));
			}
		});
	}

	private ModPasswordReqBean passwordBean(String userId, String oldPassword, String newPassword) {
		ModPasswordReqBean bean = new ModPasswordReqBean();
		bean.mUserId = userId;
		bean.mOldPassword = oldPassword;
		bean.mNewPassword = newPassword;
		return bean;
	}

	@Override
	public void updateUserPassword(String key, String oldPassword, String newPassword, final UserMgrCallback callback) {
		net().modifyPassword(passwordBean(key, oldPassword, newPassword), new UserMgringListener() {
			@Override
			public void modifyPasswordListener(UserMgrException ume) {
				callback.actionUpdatePasswordResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void userLoginChangePassword(String key, String oldPassword, String newPassword, final UserMgrCallback callback) {
		net().modifyPassword(passwordBean(key, oldPassword, newPassword), new UserMgringListener() {
			@Override
			public void modifyPasswordListener(UserMgrException ume) {
				callback.actionLoginChangePassword(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void setPwdCode(String oldPassword, String newPassword, String phone, final UserMgrCallback callback) {
		net().setPwdCode(oldPassword, newPassword, phone, new UserMgringListener() {
			@Override
			public void setPwdCodeListener(UserMgrException ume) {
				callback.actionSetPwdCodeResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void modifyPrivatePassword(String old, String newone, final UserMgrCallback callback) {
		if (!isLogin()) {
			callback.modifyPrivatePasswordResult("1151");
			return;
		}
		net().modifyPrivatePassword(old, newone, new UserMgringListener() {
			@Override
			public void modifyPrivatePasswordListener(UserMgrException ume) {
				callback.modifyPrivatePasswordResult(code(ume));
			}
		});
	}

	@Override
	public void updateUserInfo(String key, String oldPassword, IUserInfo info, final UserMgrCallback callback) {
		User user = new User();
		user.mUserId = key;
		if (info != null) {
			user.mNickName = info.strNickname;
			user.mAge = info.strAge;
			user.mSex = info.strSex;
			user.mMobileNo = info.strMobile;
			user.mContactTel = info.strTel;
			user.mEmail = info.strEmail;
			user.mBirthDay = info.strBirthday;
			user.mAddress = info.strAddress;
			user.mPostCode = info.strPostcode;
			user.mCityId = info.strCitycode;
			user.mHobby = info.strHoby;
			user.mCollege = info.school;
			user.mCompany = info.company;
			user.mMood = info.mood;
		}
		ModUserInfoReqBean bean = new ModUserInfoReqBean();
		bean.mUser = user;
		net().modifyUserInfo(bean, new UserMgringListener() {
			@Override
			public void modifyUserInfoListener(UserMgrException ume) {
				callback.actionUpdateInfoResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void uploadUserIcon(String uid, String path, final UserMgrCallback callback) {
		net().uploadUserIcon(path, new UserMgringListener() {
			@Override
			public void updateUserIconListener(UserMgrException ume, int progress) {
				if (!ok(ume) || progress == 100) {
					callback.actionUploadUserIcon(code(ume), ok(ume));
				}
			}
		});
	}

	@Override
	public void uploadUserVoice(String uid, String path, int userfi_rela, final UserMgrCallback callback) {
		net().uploadUserVoice(path, userfi_rela, new UserMgringListener() {
			@Override
			public void updateUserVoiceListener(UserMgrException ume, int progress) {
				if (!ok(ume) || progress == 100) {
					callback.actionUploadUserVoice(code(ume), ok(ume));
				}
			}
		});
	}

	@Override
	public void conAcitiveCode(String key, String imsi, final UserMgrCallback callback) {
		net().sendAuthCode(key, imsi, new UserMgringListener() {
			@Override
			public void sendAuthCodeListener(UserMgrException ume) {
				callback.actionConActiveCodeResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void sendBindTel(String key, String phone, String imsi, final UserMgrCallback callback) {
		net().bindCellphone(key, phone, new UserMgringListener() {
			@Override
			public void bindCellphoneListener(UserMgrException ume) {
				callback.actionSendBindTelResult(code(ume), ok(ume));
			}
		});
	}

	private UserMgringListener unBindListener(final UserMgrCallback callback) {
		return new UserMgringListener() {
			@Override
			public void unBindPhoneListener(UserMgrException ume) {
				callback.actionUnBindPhone(code(ume), ok(ume));
			}
		};
	}

	@Override
	public void unBindPhone(String key, String imsi, UserMgrCallback callback) {
		net().unBindPhone(key, imsi, "1", unBindListener(callback));
	}

	@Override
	public void bindEmail(String key, String imsi, final UserMgrCallback callback) {
		net().sendBindEmail(key, imsi, new UserMgringListener() {
			@Override
			public void bindEmailListener(UserMgrException ume) {
				callback.actionBindEmailResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void unBindEmail(String key, String imsi, UserMgrCallback callback) {
		net().unBindPhone(key, imsi, "0", unBindListener(callback));
	}

	@Override
	public void sendAcitiveLink(String key, final UserMgrCallback callback) {
		net().getAccountActivateLink(key, new UserMgringListener() {
			@Override
			public void getActivateLinkListener(UserMgrException ume) {
				callback.actionSendActiveLinkResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void getUserFace(String key, UserMgrCallback callback) {
		// 头像文件由 Controller.downLoadUserIcon / 上传头像存下
		UserMgrBean.UserData data = SharedPreferencesUtils.getUserData(mContext);
		InputStream face = null;
		try {
			if (data != null && !TextUtils.isEmpty(data.mHeadPicture)) {
				face = new FileInputStream(data.mHeadPicture);
			}
		} catch (FileNotFoundException e) {
			// the file is gone: null, as with no icon
		}
		callback.actionUserFaceResult(face);
	}

	@Override
	public void getUserThirdAccount(String key, final UserMgrCallback callback) {
		net().getUserThirdAccount(key, new UserMgringListener() {
			@Override
			public void getThirdAccountListener(UserMgrException ume, ILoginUserInfo info) {
				boolean exist = info != null && info.getUerThirdInfos() != null && info.getUerThirdInfos().size() > 0;
				callback.actionGetThirdAccountResult(code(ume), exist, info);
			}
		});
	}

	@Override
	public void getUserLocalThirdAccount(String key, UserMgrCallback callback) {
		ILoginUserInfo info = new ILoginUserInfo();
		ArrayList<IUserThirdInfo> list = new ArrayList<IUserThirdInfo>();
		String xml = SharedPreferencesUtils.getBindSnsAccount(mContext);
		if (!TextUtils.isEmpty(xml)) {
			Matcher item = Pattern.compile("<item([^>]*)/>").matcher(xml);
			while (item.find()) {
				IUserThirdInfo third = new IUserThirdInfo();
				third.type = attribute(item.group(1), "type");
				third.thirdUserId = attribute(item.group(1), "SNSUserId");
				third.thirdUserName = attribute(item.group(1), "SNSName");
				String pwd = attribute(item.group(1), "SNSPassword");
				third.thirdUserPassword = pwd == null ? null : new String(Base64.decodeBase64(pwd.getBytes()));
				list.add(third);
			}
		}
		info.setUerThirdInfos(list);
		callback.acitonGetLocalThirdAccountResult(info);
	}

	private static String attribute(String attrs, String name) {
		Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attrs);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&") : null;
	}

	@Override
	public void userLogOut(String key, final UserMgrCallback callback) {
		net().logout(key, new UserMgringListener() {
			@Override
			public void logoutListener(UserMgrException ume) {
				callback.actionLogOut(ok(ume), ume == null ? null : ume.getMessage());
			}
		});
	}

	@Override
	public void checkPassword(String key, final UserMgrCallback callback) {
		LoginInfo info = loginInfo();
		net().checkNetPwd("0001", info.mUserServerId, key, new UserMgringListener() {
			@Override
			public void CheckUserPwdSessionListener(UserMgrException ume) {
				callback.actionCheckPassword(ok(ume));
			}
		});
	}

	@Override
	public void updateCurrentAppVersion(String type, String version, String upgrade, final UserMgrCallback callback) {
		LoginInfo info = loginInfo();
		UpdateUserVersionBean bean = new UpdateUserVersionBean();
		bean.mBusId = type;
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		headerMap.put("UserGid", info.mUserServerId);
		headerMap.put("Session", info.mSession);
		headerMap.put("ProtocolCode", "0235");
		Header header = ProtocolUtils.getHeader(mContext, headerMap);
		header.mAppVersion = version;
		bean.setHeader(header);
		net().updateAppVersion(bean, new UserMgringListener() {
			@Override
			public void updateVersionListener(UserMgrException ume) {
				callback.actionUpdateVersionResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void queryUserInfoByNickName(String nickName, String bussiness_uid, String sessionid, final UserMgrCallback callback) {
		net().queryUserInfoByNickName(nickName, bussiness_uid, sessionid, new UserMgringListener() {
			@Override
			public void queryUserInfoByNickNameListener(IUserFiendsInfos infos, UserMgrException ume) {
				callback.actionQueryUserInfoByNickNameResult(infos);
			}
		});
	}

	@Override
	public void getUserFriendsInfos(String[] datas, String userfi_uid, final UserMgrCallback callback) {
		ArrayList<String> ids = new ArrayList<String>();
		if (datas != null) {
			for (String id : datas) {
				ids.add(id);
			}
		}
		net().getFriendsData(ids, userfi_uid, new UserMgringListener() {
			@Override
			public void getFriendsListener(ILoginUserInfo info, UserMgrException ume) {
				callback.actionUserFriendsResult(info);
			}
		});
	}

	@Override
	public void getUserOnlyFriendInfos(String datas, final UserMgrCallback callback) {
		net().getOnlyFriendData(datas, new UserMgringListener() {
			@Override
			public void getOnlyFriendsListener(IUserFiendsInfos infos, UserMgrException ume) {
				callback.actionUserOnlyFriendsResult(infos);
			}
		});
	}

	@Override
	public IUserFiendsInfos getUserOnlyFriendInfosRE(String uid) {
		HashMap<String, Object> result = net().getOnlyFriendData(uid);
		if (result == null) {
			return null;
		}
		for (Object value : result.values()) {
			if (value instanceof IUserFiendsInfos) {
				return (IUserFiendsInfos) value;
			}
		}
		return null;
	}

	@Override
	public HashMap<String, String> getUserInfo() {
		return getUserInfoFromPrefrence();
	}

	@Override
	public HashMap<String, String> getUserInfoEx() {
		return getUserInfoFromPrefrence();
	}

	@Override
	public HashMap<String, String> getUserInfoFromPrefrence() {
		if (!isLogin()) {
			return null;
		}
		LoginInfo info = loginInfo();
		UserMgrBean.UserData data = SharedPreferencesUtils.getUserData(mContext);
		if (data == null) {
			data = new UserMgrBean.UserData();
		}
		UserMgrBean.BindInfo bind = SharedPreferencesUtils.getBindInfo(mContext);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", TextUtils.isEmpty(data.mName) ? info.mUserId : data.mName);
		map.put("cynickname", TextUtils.isEmpty(data.mNickName) ? info.mNickName : data.mNickName);
		map.put("mood", data.mHeart);
		map.put("session", info.mSession);
		map.put("serverid", info.mUserServerId);
		map.put("userid", info.mUserId);
		map.put("iconurl", data.mIconUrl);
		map.put("bindTel", bind.mUserBindTel);
		map.put("bindTelState", bind.mBindTelState);
		return map;
	}

	@Override
	public String getExistUserID(Context context) {
		return SharedPreferencesUtils.getLoginInfo(context).mUserServerId;
	}

	@Override
	public void getInfoByUIDAndSession(final UserMgrCallback callback) {
		final LoginInfo info = loginInfo();
		new Thread() {
			@Override
			public void run() {
				LoginByUidAndSesIdBean bean = new LoginByUidAndSesIdBean();
				bean.mUserId = info.mUserServerId;
				bean.mSession = info.mSession;
				boolean result = net().getInfoByUidAndSession(bean, null);
				callback.actionGetInfoByUidAndSessionResult(result ? "0" : "1151", getUserInfoFromPrefrence());
			}
		}.start();
	}

	@Override
	public void updateUserSingleInfo(String uid, String session, int attr, String value, final UserMgrCallback callback) {
		UpdateUserInfoBean bean = new UpdateUserInfoBean();
		bean.mType = String.valueOf(attr);
		bean.mValue = value;
		bean.mBusinessId = "0001";
		net().modifyUserSingleInfo(bean, new UserMgringListener() {
			@Override
			public void modifyUserInfoListener(UserMgrException ume) {
				callback.actionUpdateInfoResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void bindSinaAccount(String sinaId, String sinaToken, String bindType, UserMgrCallback callback) {
		bindSinaAccountPushStatus(sinaId, sinaToken, bindType, null, null, callback);
	}

	@Override
	public boolean isSinaAccoutLogin() {
		return !TextUtils.isEmpty(SharedPreferencesUtils.getBindSnsAccount(mContext));
	}

	@Override
	public void unBindSinaAccount(String uid, String sinaId, final UserMgrCallback callback) {
		net().unBindSnsAccount(uid, sinaId, "1", "", new UserMgringListener() {
			@Override
			public void bindSNSAccountListener(UserMgrException ume) {
				callback.actionUnBindSinaResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void checkSinaWeiboAccout(String sinaId, String sinaToken, UserMgrCallback callback) {
		// 树中没有检查新浪微博账户的请求
		callback.actionCheckSinaWeiboResult(NO_REQUEST_CODE, false);
	}

	@Override
	public boolean lanuchCYLogin(Context context) {
		// 树中没有酷云登录界面
		return false;
	}

	@Override
	public void loginCYBack(String key, UserMgrCallback callback) {
		// 树中没有此登录方式的请求
		callback.actionLoginUserBack(NO_REQUEST_CODE, false, false);
	}

	@Override
	public boolean getQuickLoginResult() {
		return mQuickLoginResult;
	}

	@Override
	public String getQuickLoginType() {
		return SharedPreferencesUtils.getQuickLoginType(mContext);
	}

	@Override
	public void setQucikLoginType(String type) {
		SharedPreferencesUtils.setQuickLoginType(mContext, type);
	}

	@Override
	public void setQuickLoginResult(boolean result) {
		mQuickLoginResult = result;
	}

	@Override
	public boolean lanuchCYRegester(Context context) {
		// 树中没有酷云注册界面
		return false;
	}

	@Override
	public boolean isCYLogin() {
		return isLogin();
	}

	@Override
	public boolean isCYLoginForThird() {
		return isLogin() && isSinaAccoutLogin();
	}

	@Override
	public boolean isCYUserExisted(Context context) {
		try {
			return UserAccountMgrImpl.getAccountMgr().getCYAccount(context) != null;
		} catch (SecurityException e) {
			return false;
		}
	}

	@Override
	public boolean isPhoneSimChanged() {
		return mSimChanged;
	}

	@Override
	public void restPhoneSimStatus(Context context) {
		mSimChanged = false;
		StringUtils.messageSim = null;
	}

	@Override
	public void setPhoneSimSerialNumber(Context context, List<String> serialNumber) {
		String current = null;
		try {
			current = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
		} catch (Exception e) {
			current = null;
		}
		mSimChanged = serialNumber != null && !serialNumber.contains(current);
	}

	@Override
	public void setPhoneImei(String imei) {
		mPhoneImei = imei;
		SharedPreferencesUtils.setExtend1(mContext, imei);
	}

	@Override
	public void setPassword(String oldPassword, String newone, final UserMgrCallback callback) {
		net().setPassword(passwordBean(oldPassword, null, newone), new UserMgringListener() {
			@Override
			public void modifyPasswordListener(UserMgrException ume) {
				callback.actionSetPasswordResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public String getPhoneImei() {
		return mPhoneImei != null ? mPhoneImei : SystemUtils.getPhoneImei(mContext);
	}

	@Override
	public void getWeiBoUserSetInfo(String bussiness_uid, String type, String keys, final UserMgrCallback callback) {
		net().getSetInfo(bussiness_uid, type, keys, new UserMgringListener() {
			@Override
			public void getUserSetInfoListener(UserMgrException ume, IUserSetInfo info) {
				callback.actionGetWeiBoUserSetInfo(info);
			}
		});
	}

	@Override
	public void setWeiBoUserSetInfo(String bussiness_uid, String type, String sinaId, HashMap<String, String> data,
			ArrayList<IUserSetItem> items, final UserMgrCallback callback) {
		net().setSettingInfo(bussiness_uid, type, sinaId, data, items, new UserMgringListener() {
			@Override
			public void setUserSetInfoListener(UserMgrException ume) {
				callback.actionSetWeiBoUserSetInfo(ok(ume), code(ume));
			}
		});
	}

	@Override
	public void sendBindEmailAgainAcitiveLink(String key, final UserMgrCallback callback) {
		net().sendBindEmailAgainActivateLink(key, new UserMgringListener() {
			@Override
			public void getActivateLinkListener(UserMgrException ume) {
				callback.actionSendBindEmailAgainActiveLinkResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void deleteUnValidateCompanyInfo(String key, final UserMgrCallback callback) {
		UserMgrBean.BindInfo bind = SharedPreferencesUtils.getBindInfo(mContext);
		net().unBindPhone(key, bind.mUserBindCompany, "3", new UserMgringListener() {
			@Override
			public void unBindPhoneListener(UserMgrException ume) {
				callback.actionDeleteUnvalidateBindCompanyResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void bindCompany(String key, String companyName, final UserMgrCallback callback) {
		net().sendBindCompanyAuth(key, companyName, new UserMgringListener() {
			@Override
			public void bindCompanyListener(UserMgrException ume) {
				callback.actionBindCompanyResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void unBindCompany(String key, String companyName, UserMgrCallback callback) {
		net().unBindPhone(key, companyName, "3", unBindListener(callback));
	}

	@Override
	public void companyLogin(String key, String companyName, String password, final UserMgrCallback callback) {
		QuickLoginBean bean = new QuickLoginBean();
		bean.mUserId = companyName;
		bean.mBusinessID = key;
		bean.mPassword = password;
		net().companyLogin(bean, kyhListener(callback));
	}

	@Override
	public void sendBindCompanyActiviCodeAgain(String key, final UserMgrCallback callback) {
		net().sendBindCompanyAgainActivateLink(key, new UserMgringListener() {
			@Override
			public void getActivateLinkListener(UserMgrException ume) {
				callback.actionBindCompanyResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void conbindCompanyCode(String key, String companyName, String code, final UserMgrCallback callback) {
		net().sendBindCompanyAuthCode(key, code, companyName, new UserMgringListener() {
			@Override
			public void sendAuthCodeListener(UserMgrException ume) {
				callback.actionConBindCompanyCodeResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void conBindEmailCode(String key, String email, String code, final UserMgrCallback callback) {
		net().sendBindEmailAuthCode(key, code, email, new UserMgringListener() {
			@Override
			public void sendAuthCodeListener(UserMgrException ume) {
				callback.actionConBindEmailCodeResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void conBindTelCode(String key, String phone, String code, final UserMgrCallback callback) {
		net().bindCellphoneInspectCode(key, phone, code, new UserMgringListener() {
			@Override
			public void bindCellphoneListener(UserMgrException ume) {
				callback.actionConBindTelCodeResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void emailRegister(String key, String imsi, final UserMgrCallback callback) {
		net().sendEamilRegisterAuth(key, imsi, new UserMgringListener() {
			@Override
			public void emailRegisterListener(UserMgrException ume) {
				callback.actionEmailRegisterResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void emailRegisterValidate(String key, String imsi, final UserMgrCallback callback) {
		net().sendEamilRegisterValidate(null, key, imsi, new UserMgringListener() {
			@Override
			public void sendAuthCodeListener(UserMgrException ume) {
				callback.actionEmailRegisterValidateResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void emailRegisterSetAccount(String key, String imsi, String password, final UserMgrCallback callback) {
		net().sendEamilRegisterDone(key, imsi, password, new UserMgringListener() {
			@Override
			public void sendEmailRegistDoneListener(UserMgrException ume) {
				callback.actionEmailRegisterDoneResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void getUserBindInfo(String key, final UserMgrCallback callback) {
		net().getUserBind(key, new UserMgringListener() {
			@Override
			public void getUserBindListener(IUserBindInfo info, UserMgrException ume) {
				callback.actionGetUserBindInfoResult(info);
			}
		});
	}

	@Override
	public void getDeviceList(String key, final UserMgrCallback callback) {
		net().getDevices(key, new UserMgringListener() {
			@Override
			public void getDevicesListener(UserMgrException ume) {
				ILoginUserInfo info = null;
				if (ok(ume)) {
					ArrayList<IDeviceInfo> devices = new ArrayList<IDeviceInfo>();
					for (UserMgrBean.BindDevice bind : SharedPreferencesUtils.getBindDevices(mContext)) {
						IDeviceInfo device = new IDeviceInfo();
						device.imei = bind.mEsn;
						device.deviceName = bind.mName;
						device.type = bind.mType;
						device.bindDate = bind.mBindDate;
						device.state = bind.mStatus;
						devices.add(device);
					}
					info = new ILoginUserInfo();
					info.setUerBindDevice(devices);
				}
				callback.actionGetUserBindDevices(info);
			}
		});
	}

	@Override
	public void stropOrActiveDevice(String key, String status, String id, final UserMgrCallback callback) {
		net().stopOrActiveDevice(key, id, status, new UserMgringListener() {
			@Override
			public void stopOrActiveDeviceListener(UserMgrException ume) {
				callback.actionStopOrActiveDevices(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void modUserNickName(String uid, String newNickName, final UserMgrCallback callback) {
		net().modUserNickName(uid, newNickName, new UserMgringListener() {
			@Override
			public void modNickNameListener(UserMgrException ume) {
				callback.actionModNickNameResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void userLoginForSim(String key, String token, String type, UserMgrCallback callback) {
		// 树中没有SIM卡登录的请求
		callback.actionLoginUserBack(NO_REQUEST_CODE, false, false);
	}

	@Override
	public void bindSinaAccountPushStatus(String sinaId, String sinaToken, String bindType, String NETTYPE,
			String PushStatus, final UserMgrCallback callback) {
		net().bindSnsAccount(loginInfo().mUserServerId, sinaId, bindType, "", sinaToken, new UserMgringListener() {
			@Override
			public void bindSNSAccountListener(UserMgrException ume) {
				callback.actionBindSinaResult(code(ume), true, ok(ume));
			}
		});
	}

	@Override
	public void loginSinaAccountPushStatus(String oldPhone, String newPwd, String iType, String NETTYPE,
			String PushStatus, UserMgrCallback callback) {
		loginSinaAccount(oldPhone, newPwd, iType, callback);
	}

	@Override
	public void loginSinaAccount(String oldPhone, String newPwd, String iType, final UserMgrCallback callback) {
		net().loginSnsAccount("0001", oldPhone, oldPhone, newPwd, iType, "", new UserMgringListener() {
			@Override
			public void loginSNSAccountListener(UserMgrException ume) {
				callback.actionLoginSinaResult(code(ume), false, ok(ume));
			}
		});
	}

	@Override
	public void setSinaAccountPassword(String uid, String sessionId, String password, final UserMgrCallback callback) {
		net().setSnsAccountPassword("0001", uid, sessionId, password, "1", "", new UserMgringListener() {
			@Override
			public void loginSNSAccountListener(UserMgrException ume) {
				callback.actionSetSinaPasswordResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void getUserScoreInfo(String uid, String sessionId, String bussiness_uid, final UserMgrCallback callback) {
		net().getUserScoreInfo(uid, sessionId, bussiness_uid, new UserMgringListener() {
			@Override
			public void getUserScoreInfoListener(UserMgrException ume, String score, String title) {
				callback.actionGetUserScoreInfoResult(code(ume), score, title, ok(ume));
			}
		});
	}

	@Override
	public void changeUserScoreInfo(String uid, String sessionId, String score, String name, final UserMgrCallback callback) {
		net().changeUserScoreInfo(uid, sessionId, score, name, new UserMgringListener() {
			@Override
			public void changeUserScoreInfoListener(UserMgrException ume, String currentScore, String addScore, String title) {
				callback.actionChangeUserScoreInfoResult(code(ume), currentScore, addScore, title, ok(ume));
			}
		});
	}

	@Override
	public void getRuleOfScoreInfo(String uid, String sessionId, String bussiness_uid, final UserMgrCallback callback) {
		net().getRuleOfSocreInfo(uid, sessionId, bussiness_uid, new UserMgringListener() {
			@Override
			public void getRuleOfSocreInfoListener(UserMgrException ume, ArrayList<ScoreTacticBean> list) {
				callback.actionGetRuleOfScoreInfoResult(code(ume), list, ok(ume));
			}
		});
	}

	@Override
	public void cancelBusinessCallBack(String bussinessUid) {
		// 回调不排队, 没有待取消的回调
	}

	@Override
	public void checkNetPassword(String nickName, String uid, String sessionId, final UserMgrCallback callback) {
		net().checkNetPwd("0001", uid, nickName, new UserMgringListener() {
			@Override
			public void CheckUserPwdSessionListener(UserMgrException ume) {
				callback.checkNetPwdResult(code(ume));
			}
		});
	}

	@Override
	public void sendModifyBindTel(String uid, String oldPhone, String newPhone, String sessionId, final UserMgrCallback callback) {
		net().sendModifyCellphone(uid, newPhone, oldPhone, new UserMgringListener() {
			@Override
			public void modifyCellphoneListener(UserMgrException ume) {
				callback.actionModifyBindTelResult(code(ume));
			}
		});
	}

	@Override
	public void getInfoByLabelName(String label, String uid, final UserMgrCallback callback) {
		net().getUserInfoByLabelName("0001", label, new UserMgringListener() {
			@Override
			public void getUserInfoByLabelNameListener(ArrayList<LabelUser> users, UserMgrException ume) {
				callback.getUserInfoByLabelNameReslt(users, code(ume));
			}
		});
	}

	private UserMgringListener labelListener(final UserMgrCallback callback) {
		return new UserMgringListener() {
			@Override
			public void alertUserLabelListener(UserMgrException ume) {
				callback.actionAlertUserLabelsResult(code(ume));
			}
		};
	}

	@Override
	public void addUserLabel(String uid, String session, ArrayList<String> labels, UserMgrCallback callback) {
		net().alertUserLabel("0001", uid, "0", labels, labelListener(callback));
	}

	@Override
	public void deleteUserLabel(String uid, String session, ArrayList<String> labels, UserMgrCallback callback) {
		net().alertUserLabel("0001", uid, "1", labels, labelListener(callback));
	}

	@Override
	public void publishSinaWeiboStatus(String uid, File fileUrl, final UserMgrCallback callback) {
		net(); // loads the server URL setting
		PublishStatusOperate operate = new PublishStatusOperate();
		operate.mBusinessId = "0001";
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("UserID", uid);
		param.put("File", fileUrl);
		new RequestContext(operate).open(mContext, param, new UserMgringListener() {
			@Override
			public void publishStatusListener(UserMgrException ume) {
				callback.actionPushSinaWeiboStatusResult(code(ume), ok(ume));
			}
		});
	}

	@Override
	public void getUserLabels(String userid, String business_uid, final UserMgrCallback callback) {
		net().getUserLabel(business_uid, userid, new UserMgringListener() {
			@Override
			public void getUserLabelListener(ArrayList<LabelItem> labels, UserMgrException ume) {
				callback.getUserLabelsReslt(labels, code(ume));
			}
		});
	}
}
