/*
 * Builds the XML for binding a third-party social account and parses the reply into this bean.
 * Action 0 sends a header with the user ID, third-party type, name, ID and password, the private
 * and new passwords, business ID, handle step and Type. Action 1 sends a reply carrying the return
 * code and the login result: IDs, passwords, session, status flags, server address, login time and
 * new-user flag. The text is wrapped in Message and Body tags, encoded by Message helpers, and
 * parsed by a fresh BindSNSAccountHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.BindSNSAccountHandler;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

/**
 * 用户绑定第三方社交帐号 
 */
public class BindSNSAccountBean extends Message implements Serializable,MessageEx {
	private static final long serialVersionUID = 1L;
	public String mUserId;
	public String mThirdPartyType; // 第三方社交媒体类型
	public String mThirdPartyUserName; // 第三方社交媒体账号
	public String mThirdPartyID; // 第三方社交媒体账号唯一标识ID
	public String mSNSPassword; // 第三方账号密码，以ThirdPartyPassword字段发送
	public String mPrivatePassword; // 私密密码
	public String mNewPassword; // 新密码
	public String mBusinessID;  // 业务标识，第三方应用唯一标识
	public String mHandleStep; // 处理步骤
	public String mSnsID; // 第三方伪ID
	public String mUserName; // 第三方社交媒体账号
	public String mProtectedPassword; // 受保护的密码
	/**
	 * Type starts as "0", so requests carry it even when the caller never sets it.
	 */
	public String mType = "0"; // 协议中的Type字段，默认为"0"
	public String mAuthCode; // 授权码
	public String mIsFirstLogin;
	public String mSession; // sessionId
	public String mIsActivate;
	public String mIsStop;
	public String mRemainTime;
	public String mServerUrl; // 连接地址
	/**
	 * Starts as an empty string rather than null. It is sent as the Time field in action-1
	 * replies.
	 */
	public String mLoginTime = ""; // 服务器返回登录时间
	public String mIsNewUser; // 是否是新用户
	@Override
	public String getMessage(int action){
		Element body = null;
		String headerStr = "";
		String bodyStr = "";
		// Only requests (action 0) get a header. Replies and other values do not.
		if (action == 0){
			headerStr = getHeaderStr(action);
		}
		try{
			body = new Element();
			if (action == 0){
				body.addField("UserID", mUserId);
				body.addField("ThirdPartyType", this.mThirdPartyType);
				body.addField("ThirdPartyUserName", this.mThirdPartyUserName);
				body.addField("ThirdPartyID", this.mThirdPartyID);
				// The social account password goes out under the ThirdPartyPassword tag. Several
				// tags here and in the reply branch differ from their field names.
				body.addField("ThirdPartyPassword", this.mSNSPassword);
				body.addField("PrivatePassword", this.mPrivatePassword);
				body.addField("NewPassword", this.mNewPassword); // 新密码
				body.addField("BusinessID", this.mBusinessID);
				body.addField("HandleStep", this.mHandleStep);
				body.addField("Type", this.mType);
			} else if (action == 1){
				// The reply echoes the login result. mProtectedPassword is sent as
				// ProtectPassword, mSession as SessionId, and mLoginTime as Time.
				body.addField("RtnCode", mRtnCode);
				body.addField("UserID", mUserId);
				body.addField("SnsID", mSnsID);
				body.addField("UserName", mUserName);
				body.addField("PrivatePassword", mPrivatePassword); // 私密密码
				body.addField("ProtectPassword", mProtectedPassword); // 受保护的密码
				body.addField("SessionId", mSession);
				body.addField("IsActivate", mIsActivate);
				body.addField("IsStop", mIsStop);
				body.addField("RemainTime", mRemainTime);
				body.addField("IsFirstLogin", mIsFirstLogin);
				body.addField("ServerUrl", mServerUrl);
				body.addField("Time", mLoginTime);
				body.addField("IsNewUser", mIsNewUser);
			}
			bodyStr = "<Body>\n" + body.writeToString() + "</Body>\n";
		}catch (UserMgrException e){
			e.printStackTrace();
			return null;
		}
		String reqXml = "<Message>\n" +headerStr+bodyStr+ "</Message>\n";
		return enCodeGzip(reqXml);
	}
	public String getMessage(int action, int enCodeType) {
		Element body = null;
		String headerStr = "";
		String bodyStr = "";
		if (action == 0){
			headerStr = getHeaderStr(action);
		}
		try{
			body = new Element();
			if (action == 0){
				body.addField("UserID", mUserId);
				body.addField("ThirdPartyType", this.mThirdPartyType);
				body.addField("ThirdPartyUserName", this.mThirdPartyUserName);
				body.addField("ThirdPartyID", this.mThirdPartyID);
				body.addField("ThirdPartyPassword", this.mSNSPassword);
				body.addField("PrivatePassword", this.mPrivatePassword);
				body.addField("NewPassword", this.mNewPassword); // 新密码
				body.addField("BusinessID", this.mBusinessID);
				body.addField("HandleStep", this.mHandleStep);
				body.addField("Type", this.mType);
			} else if (action == 1){
				body.addField("RtnCode", mRtnCode);
				body.addField("UserID", mUserId);
				body.addField("SnsID", mSnsID);
				body.addField("UserName", mUserName);
				body.addField("PrivatePassword", mPrivatePassword); // 私密密码
				body.addField("ProtectPassword", mProtectedPassword); // 受保护的密码
				body.addField("SessionId", mSession);
				body.addField("IsActivate", mIsActivate);
				body.addField("IsStop", mIsStop);
				body.addField("RemainTime", mRemainTime);
				body.addField("IsFirstLogin", mIsFirstLogin);
				body.addField("ServerUrl", mServerUrl);
				body.addField("Time", mLoginTime);
				body.addField("IsNewUser", mIsNewUser);
			}
			bodyStr = "<Body>\n" + body.writeToString() + "</Body>\n";
		}catch (UserMgrException e){
			e.printStackTrace();
			return null;
		}
		String reqXml = "<Message>\n" +headerStr+bodyStr+ "</Message>\n";
		// enCodeType 0 selects enCode. Anything else, such as 1, selects enCodeGzip.
		if(enCodeType==0){
			return enCode(reqXml);
		}else {
			return enCodeGzip(reqXml);
		}
	}
	@Override
	public BindSNSAccountBean parse(String responseXml){
		BindSNSAccountHandler parser = new BindSNSAccountHandler();
		// Each call builds its own handler and casts the value from getParseResult to this bean
		// type.
		return (BindSNSAccountBean)getParseResult(responseXml, parser);
	}
	@Override
	public BindSNSAccountBean parse(String responseXml, int deCodeType) {
		BindSNSAccountHandler parser = new BindSNSAccountHandler();
		return (BindSNSAccountBean)getParseResult(responseXml, deCodeType, parser);
	}
}
