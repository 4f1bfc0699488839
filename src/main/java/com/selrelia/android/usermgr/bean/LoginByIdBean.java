/*
 * Builds and reads the messages for logging in by user id and session. For `type` 0, a request
 * with the inherited header carries only the user id and session. For `type` 1, a response adds
 * the return code, user name, both passwords, and the activation and first-login flags. The
 * one-argument `getMessage` always gzip-encodes, while the two-argument form uses `enCode` when
 * `enType` is 0. Parsing goes through a new `LoginByIdHandler` on each call.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.LoginByIdHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

public class LoginByIdBean extends Message implements Serializable,
		MessageEx {

	private static final long serialVersionUID = 1L;

	public String mUserId;

	public String mSession;

	public String mUserName;

	public String mPrivatePassword;

	public String mProtectedPassword;

	public String mIsActivate;

	public String mIsFirstLogin;

	/**
	 * Returns null if any field fails to be added. An unknown `type` yields an empty Body.
	 */
	@Override
	public String getMessage(int type) {
		Element e = new Element();
		String head = "";
		String body = "";
		if (type == 0) {
			head = super.getHeaderStr(type);
		}
		try {
			if (type == 0) {
				e.addField("UserID", this.mUserId);
				e.addField("SessionId", this.mSession);
			} else if (type == 1) {
				// In responses, `RtnCode` is written first, followed by `SessionId` before
				// `UserID`.
				e.addField("RtnCode", this.mRtnCode);
				e.addField("SessionId", this.mSession);
				e.addField("UserID", this.mUserId);
				e.addField("UserName", this.mUserName);
				e.addField("PrivatePassword", this.mPrivatePassword);
				e.addField("ProtectPassword", this.mProtectedPassword);
				e.addField("IsActivate", this.mIsActivate);
				e.addField("IsFirstLogin", this.mIsFirstLogin);
			}
			body = "<Body>\n" + e.writeToString() + "</Body>\n";
		} catch (UserMgrException ex) {
			ex.printStackTrace();
			return null;
		}
		return enCodeGzip("<Message>\n" + head + body + "</Message>\n");
	}

	
	/**
	 * Same head and body as `getMessage(int)`. `enType` 0 selects `enCode`, and any other value
	 * selects `enCodeGzip`.
	 */
	public String getMessage(int type,int enType) {
		Element e = new Element();
		String head = "";
		String body = "";
		if (type == 0) {
			head = super.getHeaderStr(type);
		}
		try {
			if (type == 0) {
				e.addField("UserID", this.mUserId);
				e.addField("SessionId", this.mSession);
			} else if (type == 1) {
				e.addField("RtnCode", this.mRtnCode);
				e.addField("SessionId", this.mSession);
				e.addField("UserID", this.mUserId);
				e.addField("UserName", this.mUserName);
				e.addField("PrivatePassword", this.mPrivatePassword);
				e.addField("ProtectPassword", this.mProtectedPassword);
				e.addField("IsActivate", this.mIsActivate);
				e.addField("IsFirstLogin", this.mIsFirstLogin);
			}
			body = "<Body>\n" + e.writeToString() + "</Body>\n";
		} catch (UserMgrException ex) {
			ex.printStackTrace();
			return null;
		}
		String finalMessage;
		if(enType == 0){
			finalMessage = enCode("<Message>\n" + head + body + "</Message>\n");
		} else {
			finalMessage = enCodeGzip("<Message>\n" + head + body + "</Message>\n");
		}
		return finalMessage;
	}

	/**
	 * Casts the handler's result to `LoginByIdBean`.
	 */
	@Override
	public LoginByIdBean parse(String msg) {
		LoginByIdHandler handler = new LoginByIdHandler();
		return (LoginByIdBean) getParseResult(msg, handler);
	}

	/**
	 * Returns whatever `getParseResult` gives, typed as `T`. The call site decides the type, with
	 * no cast to this class.
	 */
	@Override
	public <T extends Message> T parse(String msg, int type) {
		LoginByIdHandler handler = new LoginByIdHandler();
		return super.getParseResult(msg, type, handler);
	}

}
