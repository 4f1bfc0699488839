/*
 * Builds and reads the messages for logging in with SMS content. For `type` 0, a request with the
 * inherited header carries the SMS content and business id. For `type` 1, a response carries the
 * return code, user id, session, phone number, type, login time and new-user flag. The
 * one-argument `getMessage` always gzip-encodes; the two-argument form lets the caller pick
 * `enCode` with 0. Each `parse` call uses a new `LoginByContentHandler`.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.LoginByContentHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

/**
 * 
 * 内容登录
 * 
 *
 */
public class LoginByContentBean extends Message implements Serializable, MessageEx {

	private static final long serialVersionUID = 1L;

	public String mUserId;

	public String mPhonenum;

	public String mSession;

	public String mType;

	public String mLoginTime;

	public String mBusinessId;

	public String mSmsContent;

	public String mIsNewUser;
	
	
	/**
	 * Only `type` 0 gets a header. For any `type` other than 0 or 1, the element stays empty and
	 * the Body is written with no fields.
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
				e.addField("SmsContent", this.mSmsContent);
				e.addField("BusinessID", this.mBusinessId);
			} else if (type == 1) {
				e.addField("RtnCode", this.mRtnCode);
				e.addField("UserID", this.mUserId);
				// The session is sent under the tag name `SessionId`, not `Session`.
				e.addField("SessionId", this.mSession);
				e.addField("PhoneNum", this.mPhonenum);
				e.addField("Type", this.mType);
				e.addField("Time", this.mLoginTime);
				e.addField("IsNewUser", this.mIsNewUser);
			}
			// The Body is built once for both types, because only the fields differ.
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
				e.addField("SmsContent", this.mSmsContent);
				e.addField("BusinessID", this.mBusinessId);
			} else if (type == 1) {
				e.addField("RtnCode", this.mRtnCode);
				e.addField("UserID", this.mUserId);
				e.addField("SessionId", this.mSession);
				e.addField("PhoneNum", this.mPhonenum);
				e.addField("Type", this.mType);
				e.addField("Time", this.mLoginTime);
				e.addField("IsNewUser", this.mIsNewUser);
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
	 * A new handler per call; the result is cast to this class.
	 */
	@Override
	public LoginByContentBean parse(String msg) {
		LoginByContentHandler handler = new LoginByContentHandler();
		return (LoginByContentBean) getParseResult(msg, handler);
	}

	@Override
	public LoginByContentBean parse(String msg, int type) {
		LoginByContentHandler handler = new LoginByContentHandler();
		return (LoginByContentBean) getParseResult(msg, type, handler);
	}

}
