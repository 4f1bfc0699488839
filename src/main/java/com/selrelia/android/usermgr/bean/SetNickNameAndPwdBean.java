/*
 * Carries the set-nickname-and-password call in both directions: getMessage turns the public
 * fields into an XML-style <Message> string, and parse turns a reply back into a bean via
 * SetNickNameAndPwdHandler. Operation 0 writes the request fields NickName, Password, Account,
 * BusinessID and PrivatePassword after a header from getHeaderStr. Operation 1 writes no header,
 * and its reply fields start with mRtnCode, which is not declared here. The one-argument
 * getMessage passes its text to enCodeGzip, while the two-argument form picks enCode when
 * isEncryption is 0.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.SetNickNameAndPwdHandler;

import java.io.Serializable;

/**
 * 设置昵称、密码接口
 *
 */
public class SetNickNameAndPwdBean extends Message implements MessageEx ,Serializable {

	private static final long serialVersionUID = 1L;

	// 昵称
	public String mNickName;
	
	// 登录密码
	public String mPassWord;
	
	// 账号
	public String mAccount;
	
	// 业务ID
	public String mBusinessId;
	
	/**
	 * Sent in both directions: as a request field for operation 0 and again in the reply written
	 * for operation 1.
	 */
	public String mPrivatePassword;
	
	/**
	 * Reply-only fields: they are written for operation 1 only, with mSession going out under the
	 * key SessionId.
	 */
	public String mUserId;
	public String mSession;
	public String mCompanyId;
	
	//企业名字
	public String mCompanyName;
	
	//剩余时间
	public String mServerTime;
	
	@Override
	public String getMessage(int operation) { 
		Element element = new Element();
		// head stays empty unless operation is 0, so replies built with operation 1 carry no
		// header block between <Message> and <Body>.
		String head = new String();
		String message = null;
		if(operation==0) {
			head = getHeaderStr(operation);
		}
		String infomation = null;
		try {
			if (operation == 0) {
				element.addField("NickName", mNickName);
				element.addField("Password", mPassWord);
				element.addField("Account", mAccount);
				element.addField("BusinessID", mBusinessId);
				element.addField("PrivatePassword", mPrivatePassword);

			} else if (operation == 1) {
				element.addField("RtnCode", mRtnCode);
				element.addField("UserID", mUserId);
				element.addField("NickName", mNickName);
				element.addField("SessionId", mSession);
				element.addField("CompanyId", mCompanyId);
				element.addField("CompanyName", mCompanyName);
				element.addField("PrivatePassword", mPrivatePassword);
				// mServerTime is written under the key RemainTime.
				element.addField("RemainTime", mServerTime);
			}
			infomation = element.writeToString();
			String body = "<Body>\n" + infomation + "</Body>\n";
			message = "<Message>\n" + head + body + "</Message>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		// Reached only when building succeeded; a UserMgrException above returns null instead.
		return enCodeGzip(message);
	}
	
	public String getMessage(int operation, int isEncryption) {
		Element element = new Element();
		String head = new String();
		String message = null;
		if(operation==0) {
			head = getHeaderStr(operation);
		}
		String infomation = null;
		try {
			if (operation == 0) {
				element.addField("NickName", mNickName);
				element.addField("Password", mPassWord);
				element.addField("Account", mAccount);
				element.addField("BusinessID", mBusinessId);
				element.addField("PrivatePassword", mPrivatePassword);

			} else if (operation == 1) {
				element.addField("RtnCode", mRtnCode);
				element.addField("UserID", mUserId);
				element.addField("NickName", mNickName);
				element.addField("SessionId", mSession);
				element.addField("CompanyId", mCompanyId);
				element.addField("CompanyName", mCompanyName);
				element.addField("PrivatePassword", mPrivatePassword);
				element.addField("RemainTime", mServerTime);
			}
			infomation = element.writeToString();
			String body = "<Body>\n" + infomation + "</Body>\n";
			message = "<Message>\n" + head + body + "</Message>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		// isEncryption 0 selects enCode; every other value, such as 1 or -1, falls to enCodeGzip,
		// the same path the one-argument overload takes.
		if (isEncryption == 0) {
			return enCode(message);
		} else {
			return enCodeGzip(message);
		}
	}

	@Override
	public SetNickNameAndPwdBean parse(String response) {
		SetNickNameAndPwdHandler handler = new SetNickNameAndPwdHandler();
		SetNickNameAndPwdBean setNickNameAndPwdBean = (SetNickNameAndPwdBean) getParseResult(response,handler);
		return setNickNameAndPwdBean;
	}

	@Override
	public SetNickNameAndPwdBean parse(String response, int isEncryption) {
		SetNickNameAndPwdHandler handler = new SetNickNameAndPwdHandler();
		SetNickNameAndPwdBean setNickNameAndPwdBean = (SetNickNameAndPwdBean) getParseResult(response,isEncryption,handler);
		return setNickNameAndPwdBean;

	}

}
