/*
 * Builds and parses the XML message for logging in with a user ID plus an existing session. A
 * version 0 getMessage call writes a header and a request body holding the ID, business ID,
 * session and both passwords. A version 1 call writes a response body: the return code, a
 * LoginBean block built from loginReqBean, the mUser XML and one Item per third-party account. The
 * two getMessage overloads build the same text and differ only in which encoder receives it. Both
 * parse overloads hand the raw string to a fresh LoginByUidAndSesIdHandler through the inherited
 * getParseResult and cast the result back.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.LoginByUidAndSesIdHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginByUidAndSesIdBean extends Message implements Serializable,MessageEx {
	/**
	 * Created eagerly, so the response path appends mUser.toXml() unless a caller sets this field
	 * to null; loginReqBean and thirdParties work the same way.
	 */
	public User mUser = new User();
	public LoginReqBean loginReqBean = new LoginReqBean();
	public String mSession;
	public String mBusinessID;
	public String mPrivatePassword;
	public String mProtectedPassword;
	public String mUserId;
	public ArrayList<ThirdParty> thirdParties = new ArrayList<ThirdParty>();

	private static final long serialVersionUID = 1L;

	/**
	 * Returns null if any field fails to be written by Element. For a protocolVersion other than 0
	 * or 1, header and body both stay empty, so the encoder receives only the opening and closing
	 * Message tags.
	 */
	public String getMessage(int protocolVersion) {
		String body = "";
		String request = "";
		// Only a request (version 0) carries the header from getHeaderStr; a response has none.
		if (protocolVersion == 0) {
			body = getHeaderStr(protocolVersion);
		}
		if (protocolVersion == 0) {
			// 发送请求参数
			try {
				Element bodyElement = new Element();
				bodyElement.addField("UserID", mUserId);
				bodyElement.addField("BusinessID", mBusinessID);
				bodyElement.addField("UIDSession", mSession);
				bodyElement.addField("PrivatePassword", mPrivatePassword);
				bodyElement.addField("ProtectPassword", mProtectedPassword);
				request = "<Body>" + bodyElement.writeToString() + "</Body>";
			} catch (UserMgrException e) {
				e.printStackTrace();
				return null;
			}
		} else if (protocolVersion == 1) {
			// 接收响应参数
			try {
				StringBuilder responseStr = new StringBuilder();
				responseStr.append("<Body>");
				Element bodyElement = new Element();
				bodyElement.addField("RtnCode", mRtnCode);
				responseStr.append(bodyElement.writeToString());
				// LoginBean fields come from loginReqBean, except PrivatePassword and
				// ProtectPassword, which are read from this bean's own fields. Those two must be
				// set here for them to appear in the block.
				if (loginReqBean != null) {
					responseStr.append("<LoginBean>");
					Element loginBeanE = new Element();
					loginBeanE.addField("UserID", loginReqBean.mUserId);
					loginBeanE.addField("UserName", loginReqBean.mUserName);
					loginBeanE.addField("LoginSession", loginReqBean.mSession);
					loginBeanE.addField("PrivatePassword", mPrivatePassword);
					loginBeanE.addField("ProtectPassword", mProtectedPassword);
					loginBeanE.addField("IsActivate", loginReqBean.mIsActivate);
					loginBeanE.addField("IsStop", loginReqBean.mIsStop);
					loginBeanE.addField("RemainTime", loginReqBean.mRemainTime);
					loginBeanE.addField("IsFirstLogin",
							loginReqBean.mIsFirstLogin);
					loginBeanE.addField("ServerUrl", loginReqBean.mServerUrl);
					loginBeanE.addField("SnsID", loginReqBean.mSnsID);
					loginBeanE.addField("Time", loginReqBean.mLoginTime);
					loginBeanE.addField("Password", loginReqBean.mPassword);
					loginBeanE.addField("IsNewUser", loginReqBean.mIsNewUser);
					responseStr.append(loginBeanE.writeToString());
					responseStr.append("</LoginBean>");
				}
				if (mUser != null) {
					responseStr.append(mUser.toXml());
				}
				if (thirdParties != null) {
					// Each account becomes its own Item element, in list order; an empty list adds
					// nothing before the closing Body tag.
					for (ThirdParty st : thirdParties) {
						Element subE = new Element();
						subE.addField("ThirdPartyType", st.mThirdPartyType);
						subE.addField("ThirdPartyUserName",
								st.mThirdPartyUserName);
						subE.addField("ThirdPartyID", st.mThirdPartyID);
						subE.addField("ThirdPartyPassword",
								st.mThirdPatryPassword);
						responseStr.append("<Item>" + subE.writeToString()
								+ "</Item>");
					}
				}
				responseStr.append("</Body>");
				request = responseStr.toString();
			} catch (UserMgrException e) {
				e.printStackTrace();
				return null;
			}
		}

		// The whole text is wrapped in Message tags, each followed by a newline, and always handed
		// to enCodeGzip; this overload offers no choice of encoder.
		return enCodeGzip("<Message>\n" + body + request + "</Message>\n");
	}


/**
 * For the same field values this produces the same text as getMessage(int); only the final
 * encoding step differs.
 */
public String getMessage(int protocolVersion, int encryptType) {
	String body = "";
	String request = "";
	if (protocolVersion == 0) {
		body = getHeaderStr(protocolVersion);
	}
	if (protocolVersion == 0) {
		// 发送请求参数
		try {
			Element bodyElement = new Element();
			bodyElement.addField("UserID", mUserId);
			bodyElement.addField("BusinessID", mBusinessID);
			bodyElement.addField("UIDSession", mSession);
			bodyElement.addField("PrivatePassword", mPrivatePassword);
			bodyElement.addField("ProtectPassword", mProtectedPassword);
			request = "<Body>" + bodyElement.writeToString() + "</Body>";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
	} else if (protocolVersion == 1) {
		// 接收响应参数
		try {
			StringBuilder responseStr = new StringBuilder();
			responseStr.append("<Body>");
			Element bodyElement = new Element();
			bodyElement.addField("RtnCode", mRtnCode);
			responseStr.append(bodyElement.writeToString());
			if (loginReqBean != null) {
				responseStr.append("<LoginBean>");
				Element loginBeanE = new Element();
				loginBeanE.addField("UserID", loginReqBean.mUserId);
				loginBeanE.addField("UserName", loginReqBean.mUserName);
				loginBeanE.addField("LoginSession", loginReqBean.mSession);
				loginBeanE.addField("PrivatePassword", mPrivatePassword);
				loginBeanE.addField("ProtectPassword", mProtectedPassword);
				loginBeanE.addField("IsActivate", loginReqBean.mIsActivate);
				loginBeanE.addField("IsStop", loginReqBean.mIsStop);
				loginBeanE.addField("RemainTime", loginReqBean.mRemainTime);
				loginBeanE.addField("IsFirstLogin",
						loginReqBean.mIsFirstLogin);
				loginBeanE.addField("ServerUrl", loginReqBean.mServerUrl);
				loginBeanE.addField("SnsID", loginReqBean.mSnsID);
				loginBeanE.addField("Time", loginReqBean.mLoginTime);
				loginBeanE.addField("Password", loginReqBean.mPassword);
				loginBeanE.addField("IsNewUser", loginReqBean.mIsNewUser);
				responseStr.append(loginBeanE.writeToString());
				responseStr.append("</LoginBean>");
			}
			if (mUser != null) {
				responseStr.append(mUser.toXml());
			}
			if (thirdParties != null) {
				for (ThirdParty st : thirdParties) {
					Element subE = new Element();
					subE.addField("ThirdPartyType", st.mThirdPartyType);
					subE.addField("ThirdPartyUserName",
							st.mThirdPartyUserName);
					subE.addField("ThirdPartyID", st.mThirdPartyID);
					subE.addField("ThirdPartyPassword",
							st.mThirdPatryPassword);
					responseStr.append("<Item>" + subE.writeToString()
							+ "</Item>");
				}
			}
			responseStr.append("</Body>");
			request = responseStr.toString();
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
	}

	// An encryptType of 0 selects enCode; every other value, negatives included, falls through to
	// enCodeGzip.
	if (encryptType == 0) {
		return enCode("<Message>\n" + body + request + "</Message>\n");
	}
	return enCodeGzip("<Message>\n" + body + request + "</Message>\n");

}

	/**
	 * The cast requires the handler's result to be a LoginByUidAndSesIdBean; a result of any other
	 * type throws ClassCastException here.
	 */
	public LoginByUidAndSesIdBean parse(String arg1) {
		LoginByUidAndSesIdHandler mHandler = new LoginByUidAndSesIdHandler();
		return (LoginByUidAndSesIdBean) getParseResult(arg1, mHandler);
	}
	/**
	 * deCode is passed unchanged to the three-argument getParseResult; otherwise this matches
	 * parse(String).
	 */
	public LoginByUidAndSesIdBean parse(String code, int deCode) {
			LoginByUidAndSesIdHandler mHandler = new LoginByUidAndSesIdHandler();
			return (LoginByUidAndSesIdBean) getParseResult(code, deCode, mHandler);
		}
}
