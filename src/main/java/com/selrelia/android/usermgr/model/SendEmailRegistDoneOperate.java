/*
 * Finishes an email or phone registration. It sends the nickname, MD5-hashed password, account and
 * business ID from the public fields, plus the device's private password, with a header built from
 * the caller's map. On return code zero with a server user ID, it saves UserData, a new LoginInfo
 * with the session, quick-login type "0" and a device account through UserAccountMgrImpl. Every
 * local copy holds the hash, never the plain password. The code goes to
 * sendEmailRegistDoneListener.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.account.UserAccountMgrImpl;
import com.selrelia.android.usermgr.bean.SetNickNameAndPwdBean;
import com.selrelia.android.usermgr.code.EncryptUtils;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.provider.UserMgrBean;
import com.selrelia.android.usermgr.utils.LogUtils;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;
import com.selrelia.android.usermgr.utils.SystemUtils;

import java.util.HashMap;

/**
 * 邮箱/手机注册最后一步: 设置昵称和密码 (0239), 成功后保存登录信息
 */
public class SendEmailRegistDoneOperate extends NetOperate {
	/**
	 * These four fields are the request data and must be set before open; the map argument only
	 * feeds the header.
	 */
	public String mNickName = "";
	public String mPassWord = "";
	public String mAccount = "";
	public String mBusinessId = "";

	@Override
	public void open(Context context, Object para, UserMgringListener listener) {
		if (para == null || listener == null) {
			if (listener != null) {
				listener.sendEmailRegistDoneListener(new UserMgrException(1131, "1151"));
			}
			return;
		}
		@SuppressWarnings("unchecked")
		HashMap<String, Object> params = (HashMap<String, Object>) para;
		SetNickNameAndPwdBean bean = new SetNickNameAndPwdBean();
		bean.mNickName = mNickName;
		// The password is hashed once here, and that same hash is sent, saved in UserData and
		// LoginInfo, and given to the account manager.
		bean.mPassWord = EncryptUtils.getMD5String(mPassWord);
		bean.mAccount = mAccount;
		bean.mBusinessId = mBusinessId;
		bean.mPrivatePassword = SystemUtils.getPhonePrivatePassword(context);
		// No protocol code is added here, so the map must carry it.
		Header header = ProtocolUtils.getHeader(context, params);
		bean.setHeader(header);
		try {
			Request req = RequestFactory.getInstance(context, HttpRequest.class,
					INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, bean));
			String resultStr = req.open();
			if (resultStr == null) {
				listener.sendEmailRegistDoneListener(new UserMgrException(1130, "1151"));
				return;
			}
			SetNickNameAndPwdBean res = Message.getInstance().getResponse(resultStr, SetNickNameAndPwdBean.class);
			String codeStr = res.getRtnCode();
			if (TextUtils.isEmpty(codeStr)) {
				// A missing return code is reported as 1151.
				listener.sendEmailRegistDoneListener(new UserMgrException(1151, "1151"));
				return;
			}
			int code = Integer.valueOf(codeStr);
			// A zero code without a user ID skips all saving but still reports 0 to the listener.
			if (code == 0 && !TextUtils.isEmpty(res.mUserId)) {
				// 存本机的Session,UserID,Password
				UserMgrBean.UserData userData = new UserMgrBean.UserData();
				// The local user ID is the account name; the server's ID goes only to
				// LoginInfo.mUserServerId and the account manager.
				userData.mUserId = mAccount;
				userData.mPassword = bean.mPassWord;
				userData.mNickName = mNickName;
				userData.mCompanyId = res.mCompanyId;
				userData.mCompanyName = res.mCompanyName;
				SharedPreferencesUtils.setUserData(context, userData);
				// A fresh LoginInfo is built rather than loaded, so fields not set here keep
				// LoginInfo's defaults.
				LoginInfo loginInfo = new LoginInfo();
				loginInfo.mUserId = mAccount;
				loginInfo.mUserServerId = res.mUserId;
				loginInfo.mPassword = bean.mPassWord;
				loginInfo.mSession = res.mSession;
				loginInfo.mNickName = mNickName;
				// mRemainTime takes the response's mServerTime.
				loginInfo.mRemainTime = res.mServerTime;
				SharedPreferencesUtils.setPreferenceLoginSession(context, loginInfo);
				SharedPreferencesUtils.setQuickLoginType(context, "0");
				// A SecurityException from adding the device account is logged and swallowed, so
				// the preferences stay saved and success is still reported; other exceptions are
				// not caught here.
				try {
					UserAccountMgrImpl.getAccountMgr().addCYAccount(context, res.mUserId, mAccount,
							bean.mPassWord, mNickName, res.mSession, "");
				} catch (SecurityException e) {
					LogUtils.e("SendEmailRegistDoneOperate", "add account error cause:" + e.getMessage());
				}
			}
			listener.sendEmailRegistDoneListener(new UserMgrException(code, codeStr));
		} catch (UserMgrException e) {
			listener.sendEmailRegistDoneListener(e);
		} catch (NullPointerException npe) {
			listener.sendEmailRegistDoneListener(new UserMgrException(1131, "1151"));
		}
	}
}
