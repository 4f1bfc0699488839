/*
 * Builds and parses the quick-login message. Version 0 writes UserID, BusinessID, Password and
 * PrivatePassword after the header. Version 1 writes no header; its body holds mRtnCode, a
 * <LoginBean> block copied from loginReqBean, the XML of mUserInfo, and one <Item> per entry in
 * thirdParties. Both getMessage overloads wrap the result in <Message> and hand it to the
 * inherited encoder. The parse overloads pass the XML to a new QuickLoginHandler through
 * getParseResult.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.QuickLoginHandler;

import java.io.Serializable;
import java.util.ArrayList;

public class QuickLoginBean extends Message implements Serializable, MessageEx {

	private static final long serialVersionUID = 1L;

	public QuickLoginBean() {
	}

	public String mUserId;
	public String mBusinessID;
	public String mPassword;
	public String mPrivatePassword;
	public String mProtectedPassword;
	/**
	 * These three fields start non-null, so the null checks in getMessage skip a section only when
	 * a caller has set the field to null.
	 */
	public UserInfo mUserInfo = new UserInfo();
	public LoginReqBean loginReqBean = new LoginReqBean();
	public ArrayList<ThirdParty> thirdParties = new ArrayList<ThirdParty>();

	/**
	 * The cast requires getParseResult to return a QuickLoginBean for this handler.
	 */
	@Override
	public QuickLoginBean parse(String xml) {
		QuickLoginHandler handler = new QuickLoginHandler();
		return (QuickLoginBean) getParseResult(xml, handler);
	}

	/**
	 * Like parse(String), but forwards version to getParseResult.
	 */
	@Override
	public QuickLoginBean parse(String xml, int version) {
		QuickLoginHandler handler = new QuickLoginHandler();
		return (QuickLoginBean) getParseResult(xml, version, handler);
	}

	/**
	 * Always gzip-encodes the message. Returns null if any field fails with UserMgrException.
	 */
	@Override
	public String getMessage(int version) {
		Element element = new Element();
		String msg = null;
		String headerStr = "";
		String body = "";

		if (version == 0) {
			headerStr = getHeaderStr(version);
		}

		try {
			if (version == 0) {
				element.addField("UserID", mUserId);
				element.addField("BusinessID", mBusinessID);
				element.addField("Password", mPassword);
				element.addField("PrivatePassword", mPrivatePassword);
				body = "<Body>" + element.writeToString() + "</Body>";
			} else if (version == 1) {
				StringBuilder bodyBuilder = new StringBuilder();
				bodyBuilder.append("<Body>");
				// subElemet is used once for the LoginBean fields and is then replaced by a new
				// Element for each third party, so each <Item> is written from only its own four
				// fields.
				Element subElemet = new Element();
				element.addField("RtnCode", mRtnCode);
				bodyBuilder.append(element.writeToString());

				if (loginReqBean != null) {
					bodyBuilder.append("<LoginBean>");
					subElemet.addField("UserID", loginReqBean.mUserId);
					subElemet.addField("UserName", loginReqBean.mUserName);
					// Tag names differ from the field names here: mSession goes out as
					// LoginSession and mLoginTime as Time.
					subElemet.addField("LoginSession", loginReqBean.mSession);
					subElemet.addField("PrivatePassword",
							loginReqBean.mPrivatePassword);
					subElemet.addField("IsActivate", loginReqBean.mIsActivate);
					subElemet.addField("IsFirstLogin",
							loginReqBean.mIsFirstLogin);
					subElemet.addField("Time", loginReqBean.mLoginTime);
					subElemet.addField("IsNewUser", loginReqBean.mIsNewUser);
					bodyBuilder.append(subElemet.writeToString());
					bodyBuilder.append("</LoginBean>");
				}

				if (mUserInfo != null) {
					// mUserInfo writes its own markup through toXml, placed directly inside Body
					// after the LoginBean block.
					bodyBuilder.append(mUserInfo.toXml());
				}

				// Third-party items go straight into Body with no enclosing list element, and an
				// empty list adds nothing.
				if (thirdParties != null) {
					for (ThirdParty thirdParty : thirdParties) {
						subElemet = new Element();
						subElemet.addField("ThirdPartyType",
								thirdParty.mThirdPartyType);
						subElemet.addField("ThirdPartyUserName",
								thirdParty.mThirdPartyUserName);
						subElemet.addField("ThirdPartyID",
								thirdParty.mThirdPartyID);
						// ThirdPartyPassword is read from the field spelled mThirdPatryPassword.
						subElemet.addField("ThirdPartyPassword",
								thirdParty.mThirdPatryPassword);
						bodyBuilder.append("<Item>" + subElemet.writeToString()
								+ "</Item>");
					}
				}

				bodyBuilder.append("</Body>");
				body = bodyBuilder.toString();
			}
			// For a version other than 0 or 1 the body stays empty, and the result before encoding
			// is <Message>\n</Message>\n.
			msg = headerStr + body;
			msg = (new StringBuilder("<Message>\n")).append(msg)
					.append("</Message>\n").toString();

		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}

		return enCodeGzip(msg);
	}

	/**
	 * Builds the same string as getMessage(int). iszip 0 routes to enCode and any other value to
	 * enCodeGzip, so getMessage(v) equals getMessage(v, 1).
	 */
	public String getMessage(int version,int iszip) {
		Element element = new Element();
		String msg = null;
		String headerStr = "";
		String body = "";

		if (version == 0) {
			headerStr = getHeaderStr(version);
		}

		try {
			if (version == 0) {
				element.addField("UserID", mUserId);
				element.addField("BusinessID", mBusinessID);
				element.addField("Password", mPassword);
				element.addField("PrivatePassword", mPrivatePassword);
				body = "<Body>" + element.writeToString() + "</Body>";
			} else if (version == 1) {
				
				StringBuilder bodyBuilder = new StringBuilder();
				bodyBuilder.append("<Body>");
				Element subElemet = new Element();
				element.addField("RtnCode", mRtnCode);
				bodyBuilder.append(element.writeToString());
				
				if (loginReqBean != null) {
					bodyBuilder.append("<LoginBean>");
					subElemet.addField("UserID", loginReqBean.mUserId);
					subElemet.addField("UserName", loginReqBean.mUserName);
					subElemet.addField("LoginSession", loginReqBean.mSession);
					subElemet.addField("PrivatePassword",
							loginReqBean.mPrivatePassword);
					subElemet.addField("IsActivate", loginReqBean.mIsActivate);
					subElemet.addField("IsFirstLogin",
							loginReqBean.mIsFirstLogin);
					subElemet.addField("Time", loginReqBean.mLoginTime);
					subElemet.addField("IsNewUser", loginReqBean.mIsNewUser);
					bodyBuilder.append(subElemet.writeToString());
					bodyBuilder.append("</LoginBean>");
				}

				if (mUserInfo != null) {
					bodyBuilder.append(mUserInfo.toXml());
				}

				if (thirdParties != null) {
					for (ThirdParty thirdParty : thirdParties) {
						subElemet = new Element();
						subElemet.addField("ThirdPartyType",
								thirdParty.mThirdPartyType);
						subElemet.addField("ThirdPartyUserName",
								thirdParty.mThirdPartyUserName);
						subElemet.addField("ThirdPartyID",
								thirdParty.mThirdPartyID);
						subElemet.addField("ThirdPartyPassword",
								thirdParty.mThirdPatryPassword);
						bodyBuilder.append("<Item>" + subElemet.writeToString()
								+ "</Item>");
					}
				}

				bodyBuilder.append("</Body>");
				body = bodyBuilder.toString();
			}

			msg = headerStr + body;
			msg = (new StringBuilder("<Message>\n")).append(msg)
					.append("</Message>\n").toString();
			
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		if(iszip==0){
            return enCode(msg);
        }else {
            return enCodeGzip(msg);
        }
	}
}
