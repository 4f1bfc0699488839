/*
 * Base callback with an empty method for each operation result. Callers subclass it anonymously
 * and override only the method their request reports to, so calls to the other methods do nothing.
 * Most methods receive a UserMgrException as the outcome; UserMgr treats it as success only when
 * it is non-null with exception type 0. Some methods also carry extra data.
 */
package com.selrelia.android.usermgr.controller;

import com.selrelia.android.usermgr.bean.LabelItem;
import com.selrelia.android.usermgr.bean.LabelUser;
import com.selrelia.android.usermgr.bean.ScoreTacticBean;
import com.selrelia.android.usermgr.client.bean.ILoginUserInfo;
import com.selrelia.android.usermgr.client.bean.IReadyUserItem;
import com.selrelia.android.usermgr.client.bean.IUserBindInfo;
import com.selrelia.android.usermgr.client.bean.IUserFiendsInfos;
import com.selrelia.android.usermgr.client.bean.IUserSetInfo;
import com.selrelia.android.usermgr.exception.UserMgrException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 内部操作(Operate)的结果回调; 使用者只覆盖关心的方法
 */
public class UserMgringListener {
	/**
	 * Reports both adding and deleting user labels.
	 */
	public void alertUserLabelListener(UserMgrException ume) {
	}

	public void bindCellphoneListener(UserMgrException ume) {
	}

	public void bindCompanyListener(UserMgrException ume) {
	}

	public void bindEmailListener(UserMgrException ume) {
	}

	public void bindSNSAccountListener(UserMgrException ume) {
	}

	/**
	 * Reports the score after the change, the amount added and the title.
	 */
	public void changeUserScoreInfoListener(UserMgrException ume, String currentScore, String addScore, String title) {
	}

	/**
	 * Also reports password checks; UserMgr uses it for checkPassword and checkNetPassword as
	 * well.
	 */
	public void CheckUserPwdSessionListener(UserMgrException ume) {
	}

	public void CheckUserSessionListener(UserMgrException ume) {
	}

	public void emailRegisterListener(UserMgrException ume) {
	}

	public void getActivateLinkListener(UserMgrException ume) {
	}

	public void getDevicesListener(UserMgrException ume) {
	}

	/**
	 * Carries the friends' data in info; UserMgr passes only info on and drops the exception.
	 */
	public void getFriendsListener(ILoginUserInfo info, UserMgrException ume) {
	}

	public void getOnlyFriendsListener(IUserFiendsInfos infos, UserMgrException ume) {
	}

	/**
	 * Hands over the list of score rules; UserMgr forwards it unchanged.
	 */
	public void getRuleOfSocreInfoListener(UserMgrException ume, ArrayList<ScoreTacticBean> list) {
	}

	public void getSettingInfoListener(ILoginUserInfo info, UserMgrException ume) {
	}

	/**
	 * Carries no number itself; UserMgr reads the channel address saved in preferences instead.
	 */
	public void getSmsChannleAddressListener(UserMgrException ume) {
	}

	public void getThirdAccountListener(UserMgrException ume, ILoginUserInfo info) {
	}

	public void getUserBindListener(IUserBindInfo info, UserMgrException ume) {
	}

	public void getUserInfoByLabelNameListener(ArrayList<LabelUser> users, UserMgrException ume) {
	}

	public void getUserInfoListener(UserMgrException ume) {
	}

	/**
	 * Reports account validation; UserMgr reads info.getUserInspect() from it.
	 */
	public void getUserInspect(ILoginUserInfo info, UserMgrException ume) {
	}

	public void getUserLabelListener(ArrayList<LabelItem> labels, UserMgrException ume) {
	}

	public void getUserScoreInfoListener(UserMgrException ume, String score, String title) {
	}

	public void getUserSetInfoListener(UserMgrException ume, IUserSetInfo info) {
	}

	/**
	 * Shared by several login kinds in UserMgr: the system-account login, the md5-password login
	 * and the company login.
	 */
	public void kyhLoginListener(UserMgrException ume) {
	}

	public void loginByUIDAndSessionListener(UserMgrException ume) {
	}

	/**
	 * session is the session from the reply; UserMgr reads the saved login info instead of this
	 * value.
	 */
	public void loginListener(UserMgrException ume, String session) {
	}

	public void loginSNSAccountListener(UserMgrException ume) {
	}

	public void logoutListener(UserMgrException ume) {
	}

	public void modifyCellphoneListener(UserMgrException ume) {
	}

	public void modifyPasswordListener(UserMgrException ume) {
	}

	public void modifyPrivatePasswordListener(UserMgrException ume) {
	}

	public void modifyUserInfoListener(UserMgrException ume) {
	}

	public void modNickNameListener(UserMgrException ume) {
	}

	public void publishStatusListener(UserMgrException ume) {
	}

	/**
	 * UserMgr passes state to the caller as it comes.
	 */
	public void queryDeviceLoginStateListener(UserMgrException ume, String state) {
	}

	public void queryUserInfoByNickNameListener(IUserFiendsInfos infos, UserMgrException ume) {
	}

	/**
	 * type and phone come from the quick-login reply and go to the caller unchanged.
	 */
	public void quickLoginListener(UserMgrException ume, String type, String phone) {
	}

	public void readyCreateIdListener(UserMgrException ume, ArrayList<IReadyUserItem> items) {
	}

	public void registerCellListener(UserMgrException ume) {
	}

	/**
	 * UserMgr reads the phone number stored under key "1" of result.
	 */
	public void sendOffLineuserActive(UserMgrException ume, HashMap<String, String> result) {
	}

	public void setSettingInfoListener(UserMgrException ume) {
	}

	public void setUserSetInfoListener(UserMgrException ume) {
	}

	/**
	 * Reports auth-code checks of several kinds: cell phone, company, email and email
	 * registration.
	 */
	public void sendAuthCodeListener(UserMgrException ume) {
	}

	public void setPwdCodeListener(UserMgrException ume) {
	}

	public void conCellActiveCodeListener(UserMgrException ume) {
	}

	public void sendEmailRegistDoneListener(UserMgrException ume) {
	}

	public void registerUserListener(UserMgrException ume) {
	}

	public void stopOrActiveDeviceListener(UserMgrException ume) {
	}

	/**
	 * Reports every unbind kind, which UserMgr tells apart by a type value when it sends the
	 * request.
	 */
	public void unBindPhoneListener(UserMgrException ume) {
	}

	/**
	 * Values below 100 are intermediate. UserMgr tells its caller only at 100 or when a failure is
	 * reported.
	 */
	public void updateUserIconListener(UserMgrException ume, int progress) {
	}

	public void updateUserVoiceListener(UserMgrException ume, int progress) {
	}

	public void updateVersionListener(UserMgrException ume) {
	}
}
