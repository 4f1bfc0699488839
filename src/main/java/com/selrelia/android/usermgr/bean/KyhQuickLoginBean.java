/*
 * Builds and reads the XML messages for quick login. For `type` 0, `getMessage` writes a request:
 * the inherited header, then a Body holding the user id, business id and three passwords. For
 * `type` 1, it writes a response with no header: the return code, a LoginBean block copied from
 * `loginReqBean`, the XML of `mUser`, and one Item per bound third-party account. The finished
 * text is wrapped in a Message element and encoded; the two-argument overload lets the caller
 * choose the encoder. Each `parse` call hands incoming text to a new `KyhQuickLoginHandler`
 * through the inherited `getParseResult`.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.KyhQuickLoginHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 快捷登录Bean
 *
 */
public class KyhQuickLoginBean extends Message implements Serializable, MessageEx {
	
	private static final long serialVersionUID = 1L;
	
	public String mUserId;
	public String mBusinessID;
	
	/**
	 * 密码
	 */
	public String mPassword;
	/**
	 * 账户私密密码
	 */
	public String mPrivatePassword;
	/**
	 * 保护密码
	 */
	public String mProtectedPassword;
	
	/**
	 * 快捷登录返回的用户信息
	 */
	public User mUser = new User();
	/**
	 * 返回的登录信息
	 */
	public LoginReqBean loginReqBean = new LoginReqBean();
	/**
	 * 返回的绑定的帐号列表
	 */
	public ArrayList<ThirdParty> thirdParties = new ArrayList<ThirdParty>();
	

	/**
	 * Always gzip-encodes the result. For a `type` other than 0 or 1, both `head` and `body` stay
	 * empty, so the encoded text is just `<Message>\n</Message>\n`.
	 */
	@Override
		public String getMessage(int type) {
			Element e = new Element();
			String head = "";
			String body = "";
			// Only requests carry the header. Responses built with `type` 1 start directly with
			// Body.
			if(type == 0){
				head = super.getHeaderStr(type);
			}
			try {
				if(type == 0){
					e.addField("UserID", this.mUserId);
					e.addField("BusinessID", this.mBusinessID);
					e.addField("Password", this.mPassword);
					e.addField("PrivatePassword", this.mPrivatePassword);
					e.addField("ProtectPassword", this.mProtectedPassword);
					body = "<Body>" + e.writeToString() + "</Body>";
				}else if(type == 1){
					StringBuilder sb = new StringBuilder();
					sb.append("<Body>");
					Element e1 = new Element();
					// `RtnCode` goes into the outer element `e`, which is written before the
					// LoginBean block. The return code therefore comes first in the Body.
					e.addField("RtnCode",this.mRtnCode);
					sb.append(e.writeToString());
					// `loginReqBean` starts as a new instance, so this block is skipped only if a
					// caller has set the field to null.
					if(this.loginReqBean != null){
						sb.append("<LoginBean>");
						e1.addField("UserID", loginReqBean.mUserId);
						e1.addField("UserName", loginReqBean.mUserName);
						e1.addField("LoginSession", loginReqBean.mSession);
						e1.addField("PrivatePassword", loginReqBean.mPrivatePassword);
						e1.addField("ProtectPassword", loginReqBean.mProtectedPassword);
						e1.addField("IsActivate", loginReqBean.mIsActivate);
						e1.addField("IsStop", loginReqBean.mIsStop);
						e1.addField("RemainTime", loginReqBean.mRemainTime);
						e1.addField("IsFirstLogin", loginReqBean.mIsFirstLogin);
						e1.addField("ServerUrl", loginReqBean.mServerUrl);
						e1.addField("SnsID", loginReqBean.mSnsID);
						e1.addField("Time", loginReqBean.mLoginTime);
						e1.addField("IsNewUser", loginReqBean.mIsNewUser);
						sb.append(e1.writeToString());
						sb.append("</LoginBean>");
					}
					if(this.mUser != null){
						sb.append(this.mUser.toXml());
					}
					if(this.thirdParties != null){
						// Each account becomes its own Item element, appended in list order. An
						// empty list adds nothing between the login data and `</Body>`.
						for (ThirdParty thirdParty : this.thirdParties) {
							Element e2 = new Element();
							e2.addField("ThirdPartyType", thirdParty.mThirdPartyType);
							e2.addField("ThirdPartyUserName", thirdParty.mThirdPartyUserName);
							e2.addField("ThirdPartyID",thirdParty.mThirdPartyID );
							// The value comes from the field as it is spelled on `ThirdParty`,
							// `mThirdPatryPassword`.
							e2.addField("ThirdPartyPassword", thirdParty.mThirdPatryPassword);
							sb.append( "<Item>" + e2.writeToString() + "</Item>");
						}
					}
					sb.append("</Body>");
					body = sb.toString();
				}
			} catch (UserMgrException ex) {
				ex.printStackTrace();
				return null;
			}
			return enCodeGzip("<Message>\n" + head + body + "</Message>\n");
		}
	
	
	/**
	 * Builds the same head and body as `getMessage(int)`. `enType` 0 selects `enCode`, and any
	 * other value, such as 1 or -1, selects `enCodeGzip`.
	 */
	public String getMessage(int type,int enType) {
		Element e = new Element();
		String head = "";
		String body = "";
		if(type == 0){
			head = super.getHeaderStr(type);
		}
		try {
			if(type == 0){
				e.addField("UserID", this.mUserId);
				e.addField("BusinessID", this.mBusinessID);
				e.addField("Password", this.mPassword);
				e.addField("PrivatePassword", this.mPrivatePassword);
				e.addField("ProtectPassword", this.mProtectedPassword);
				body = "<Body>" + e.writeToString() + "</Body>";
			}else if(type == 1){
				StringBuilder sb = new StringBuilder();
				sb.append("<Body>");
				Element e1 = new Element();
				e.addField("RtnCode",this.mRtnCode);
				sb.append(e.writeToString());
				if(this.loginReqBean != null){
					sb.append("<LoginBean>");
					e1.addField("UserID", loginReqBean.mUserId);
					e1.addField("UserName", loginReqBean.mUserName);
					e1.addField("LoginSession", loginReqBean.mSession);
					e1.addField("PrivatePassword", loginReqBean.mPrivatePassword);
					e1.addField("ProtectPassword", loginReqBean.mProtectedPassword);
					e1.addField("IsActivate", loginReqBean.mIsActivate);
					e1.addField("IsStop", loginReqBean.mIsStop);
					e1.addField("RemainTime", loginReqBean.mRemainTime);
					e1.addField("IsFirstLogin", loginReqBean.mIsFirstLogin);
					e1.addField("ServerUrl", loginReqBean.mServerUrl);
					e1.addField("SnsID", loginReqBean.mSnsID);
					e1.addField("Time", loginReqBean.mLoginTime);
					e1.addField("IsNewUser", loginReqBean.mIsNewUser);
					sb.append(e1.writeToString());
					sb.append("</LoginBean>");
				}
				if(this.mUser != null){
					sb.append(this.mUser.toXml());
				}
				if(this.thirdParties != null){
					for (ThirdParty thirdParty : this.thirdParties) {
						Element e2 = new Element();
						e2.addField("ThirdPartyType", thirdParty.mThirdPartyType);
						e2.addField("ThirdPartyUserName", thirdParty.mThirdPartyUserName);
						e2.addField("ThirdPartyID",thirdParty.mThirdPartyID );
						e2.addField("ThirdPartyPassword", thirdParty.mThirdPatryPassword);
						sb.append( "<Item>" + e2.writeToString() + "</Item>");
					}
				}
				sb.append("</Body>");
				body = sb.toString();
			}
		} catch (UserMgrException ex) {
			ex.printStackTrace();
			return null;
		}
		String finalMessage;
		// The choice of encoder is the only difference from the one-argument overload.
		if(enType == 0){
			finalMessage = enCode("<Message>\n" + head + body + "</Message>\n");
		} else {
			finalMessage = enCodeGzip("<Message>\n" + head + body + "</Message>\n");
		}
		return finalMessage;
	}

	/**
	 * A fresh handler per call keeps parse state from leaking between calls. The cast relies on
	 * this handler producing a `KyhQuickLoginBean`.
	 */
	@Override
	public KyhQuickLoginBean parse(String msg) {
		KyhQuickLoginHandler handler = new KyhQuickLoginHandler();
		return (KyhQuickLoginBean) getParseResult(msg, handler);
	}
	
	@Override
	public KyhQuickLoginBean parse(String msg,int type) {
		KyhQuickLoginHandler handler = new KyhQuickLoginHandler();
		return (KyhQuickLoginBean) getParseResult(msg, type, handler);
	}
}
