/*
 * Carries out the work that push and connectivity events request, chosen by the serviceType string
 * in each start intent. onStartCommand passes that string to getDataForService, which reads the
 * stored login info once and compares the string against each known type. A match may update
 * stored user data, ask Controller to refresh user info or bindings, check the private password
 * over the network, or wipe the stored login state through initAllInfo. Several branches move
 * their work to a new thread.
 */
package com.selrelia.android.usermgr.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.selrelia.android.usermgr.client.bean.ILoginUserInfo;
import com.selrelia.android.usermgr.code.EncryptUtils;
import com.selrelia.android.usermgr.controller.Controller;
import com.selrelia.android.usermgr.controller.Result;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.model.INetUserMgrImpl;
import com.selrelia.android.usermgr.provider.UserMgrBean;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;
import com.selrelia.android.usermgr.utils.StringUtils;
import com.selrelia.android.usermgr.utils.SystemUtils;

/**
 * 用户中心推送服务
 */
public class UserMgrService extends Service {

	/**
	 * 不识别的消息提示
	 */
	public static final String UNKOWN_NOTIFICATION_TOAST = "unkown notificaion toast!";
	public static final String PUSH_NOTIFICATION = "org.coolpadpn.client.PUSH_NOTIFICATION";
	/**
	 * A null intent is skipped; START_NOT_STICKY means the system does not recreate the service
	 * after killing it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			String type = intent.getStringExtra("serviceType");
			getDataForService(type);
		}
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * Returns null, so the service can only be started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;

	}

	/**
	 * Each test is a separate if, but the type equals at most one compared string, so one branch
	 * acts per call; a null or empty type does nothing, and most branches also need stored login
	 * info.
	 */
	private void getDataForService(final String subType) {
		if (!StringUtils.stringIsNull(subType)) {
			final LoginInfo loginInfo = SharedPreferencesUtils
					.getLoginInfo(this);

			// 设置密码
			if ("USERSETPASSWORD".equals(subType)) {
				if (loginInfo != null) {
					SharedPreferencesUtils.setQuickLoginType(this, "0");
				}
			}

			// 激活成功
			if ("USERACTIVITY".equals(subType)) {
				if (loginInfo != null) {
					UserMgrBean.UserData userData = SharedPreferencesUtils
							.getUserData(this);
					if (userData != null) {
						// Read, change one field, write back: the rest of the stored profile is
						// kept and only the activation flag becomes "1".
						userData.mActivate = "1";
						SharedPreferencesUtils.setUserData(this, userData);
					}
				}
			}
			// 停用试用期
			if ("USERTRYOUTSTOP".equals(subType)) {
				// 停用试用期
				if ("USERPOPEDOMMODIF".equals(subType)) {
				}
			}
			if ("UPDATEUSERINFO".equals(subType)) {
				// 修改信息
				if (loginInfo != null) {
					Controller.getInstance(this).getUserInfo(loginInfo.mUserServerId, true,
							new Result() {
							});
				}
			}

			if ("USERPOPEDOMMODIF".equals(subType)) {
			}
			// This type and the two handled further below call initAllInfo without checking
			// loginInfo.
			if ("unbind_info_logout".equals(subType)) {
				initAllInfo();
			}
			if ("unbind_info".equals(subType)
					|| "add_bind_info".equals(subType)) {
				// Bindings are fetched again through Controller; the empty Result means nothing
				// here reacts to the outcome.
				if (loginInfo != null) {
					// 解除或添加绑定邮箱或者手机，需要更新绑定信息
					Controller.getInstance(this).getUserBind(loginInfo.mUserServerId,
							new Result() {
							});
				}
			}
			if ("unbind_not_clear_device".equals(subType)
					|| "unbind_clear_device".equals(subType)) {
				initAllInfo();
			}

			// 修改隐私密码
			if ("com.selrelia.android.usermgr.modifyprivatepassword".equals(subType)) {
				if (loginInfo != null) {
					new Thread() {
						@Override
						public void run() {
							ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
							if (manager == null)
								return;
							NetworkInfo info = manager.getActiveNetworkInfo();
							if (info != null) {
								if (info.isConnected()) {
									// MMS and SUPL network types are skipped, so the check does
									// not run when the active network is one of these mobile
									// types.
									if (info.getType() != ConnectivityManager.TYPE_MOBILE_MMS
											&& info.getType() != ConnectivityManager.TYPE_MOBILE_SUPL) {
										String psd = SharedPreferencesUtils.getPrivatePassword(UserMgrService.this);
										String imi = SystemUtils.getPhonePrivatePassword(UserMgrService.this);
										String tempImi = imi;
										// An empty value is compared as "-1", which is also what
										// the callback stores. With imi empty, the saved hash is
										// MD5 of "-1", tempImi is "-1", and the test below
										// matches, so the value is not sent again.
										if (TextUtils.isEmpty(imi)) {
											tempImi = "-1";
										}

										// A matching stored hash means this value was already sent
										// and got exception type 0, so nothing is sent.
										if (!TextUtils.isEmpty(psd) && EncryptUtils.getMD5String(tempImi).equals(psd)) {

										} else {
											// The raw value, not tempImi, is sent and captured for
											// the callback, which then chooses whether to hash it
											// or "-1".
											final String mi = imi;
											Controller.getInstance(UserMgrService.this).modifyPrivatePassword(
													loginInfo.mUserServerId, imi,
													new Result() {
														@Override
														public void modifyPrivatePasswordCallback(
																UserMgrException ume) {
															super.modifyPrivatePasswordCallback(ume);
															// The hash is saved only when the exception type is
															// 0; otherwise nothing is stored, and the next
															// connectivity event tries again.
															if (ume.getExceptionType() == 0) {
																if (TextUtils
																		.isEmpty(mi)) {
																	SharedPreferencesUtils
																			.setPrivatePassword(
																					UserMgrService.this,
																					EncryptUtils.getMD5String("-1"));
																} else {
																	SharedPreferencesUtils
																			.setPrivatePassword(
																					UserMgrService.this,
																					EncryptUtils.getMD5String(mi));
																}
															}
														}
													});
										}
									}
								}
							}
						}
					}.start();
				}
			}
			// 更新头像
			if ("modify_head_icon".equals(subType)) {
				if (loginInfo != null) {
					new Thread() {
						@Override
						public void run() {
							Controller.getInstance(UserMgrService.this).getUserInfo(
									loginInfo.mUserServerId, true,
									new Result() {
										@Override
										public void getUserInfoCallback(
												UserMgrException ume, int progress) {
											super.getUserInfoCallback(ume, progress);
											if (ume != null) {
												if (ume.getExceptionType() == 0) {
													// The icon is downloaded only after getUserInfo
													// reports progress 100 with exception type 0, so
													// mIconUrl is read from preferences once the info
													// request has completed.
													if (progress == 100) {
														UserMgrBean.UserData data = SharedPreferencesUtils
																.getUserData(UserMgrService.this);
														if (data != null
																&& !StringUtils
																.stringIsNull(data.mIconUrl)) {
															Controller.getInstance(
																	UserMgrService.this)
																	.downLoadUserIcon(
																			loginInfo.mUserServerId,
																			data.mIconUrl,
																			new Result() {
																			});
														}
													}
												}
											}
										}
									});
						}
					}.start();
				}
			}

			// USERACCOUNTACTIVATE

			if ("bind_email_phone_active".equals(subType)) {
				if (loginInfo != null) {
					Controller.getInstance(this).getUserBind(loginInfo.mUserServerId,
							new Result() {
							});
				}
			}
			// USERTHIRDACCOUNTUPDATA
			if ("user_third_account".equals(subType)) {
				if (loginInfo != null) {
					new Thread() {
						@Override
						public void run() {
							// The instance is cast to INetUserMgrImpl to reach
							// getUserThirdAccount; the listener ignores the result.
							INetUserMgrImpl impl = (INetUserMgrImpl) INetUserMgrImpl.getInstance(UserMgrService.this);
							impl.getUserThirdAccount(loginInfo.mUserServerId,
									new UserMgringListener() {
										@Override
										public void getThirdAccountListener(
												UserMgrException ume, ILoginUserInfo info) {

										}
									});
						}
					}.start();

				}
			}
		}
	}

	/**
	 * Resets the stored login state: the session becomes a fresh LoginInfo, string preferences
	 * become empty, the user data, bind info and device entries become null, and the Sina data is
	 * cleared.
	 */
	private void initAllInfo() {
		LoginInfo info = new LoginInfo();
		SharedPreferencesUtils.setPreferenceLoginSession(this, info);
		SharedPreferencesUtils.setBindSnsAccount(this, "");
		SharedPreferencesUtils.setSNSJid(this, "");
		SharedPreferencesUtils.setPrivatePassword(this, "");
		SharedPreferencesUtils.setQuickLoginType(this, "");
		SharedPreferencesUtils.setUserData(this, null);
		SharedPreferencesUtils.setBindInfo(this, null);
		SharedPreferencesUtils.setBindDevices(this, null);
		SharedPreferencesUtils.clearSinaInfo(this);
		SharedPreferencesUtils.setIsNewUser(this, "");
	}

}
