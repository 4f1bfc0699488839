/*
 * Carries an email address, body text and subject in a request message and reads back the matching
 * receipt. In mode 0 these become UserEmail, EmailContent and Subject fields after the header; in
 * mode 1 only RtnCode is written. Both getMessage overloads produce the same XML and differ only
 * in encoding. parse fills a CoolCloudSecurityBean through CoolCloudSecurityHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.CoolCloudSecurityHandler;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

public class CoolCloudSecurityBean extends Message implements MessageEx,
		Serializable {
	private static final long serialVersionUID = 1L; // 序列化key

	public String mUserEmail; // 用户邮箱
	public String mEmailContent; // 邮件正文内容
	public String mSubject;

	@Override
	public String getMessage(int mode) {
		Element notify = new Element();

		String head = "";
		// The header is built only for requests; a receipt omits it.
		if (mode == 0) {
			head = getHeaderStr(mode);;
		}

		String body = "";
		try {
			if (mode == 0) { // 请求
				// The order of these calls sets the tag order in the Body: UserEmail, then
				// EmailContent, then Subject.
				notify.addField("UserEmail", mUserEmail);
				notify.addField("EmailContent", mEmailContent);
				notify.addField("Subject", mSubject);

			} else if (mode == 1) { // 回执
				notify.addField("RtnCode", mRtnCode);
			}
			body = "<Body>\n" + notify.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String messageStr = "<Message>\n" + head + body + "</Message>\n";

		return enCodeGzip(messageStr);
	}

	public String getMessage(int mode, int encode) {

		Element notify = new Element();

		String head = "";
		if (mode == 0) {
			head = getHeaderStr(mode);;
		}

		String body = "";
		try {
			if (mode == 0) { // 请求
				notify.addField("UserEmail", mUserEmail);
				notify.addField("EmailContent", mEmailContent);
				notify.addField("Subject", mSubject);

			} else if (mode == 1) { // 回执
				notify.addField("RtnCode", mRtnCode);
			}
			body = "<Body>\n" + notify.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String messageStr = "<Message>\n" + head + body + "</Message>\n";

		// 0：普通编码，其他：gzip 编码
		if (encode == 0) {
			return enCode(messageStr);
		} else {
			return enCodeGzip(messageStr);
		}

	}

	@Override
	public CoolCloudSecurityBean parse(String messageXml) {

		CoolCloudSecurityHandler handler = new CoolCloudSecurityHandler();

		CoolCloudSecurityBean securityBean = (CoolCloudSecurityBean) getParseResult(
				messageXml, handler);

		return securityBean;
	}

	@Override
	public CoolCloudSecurityBean parse(String messageXml, int gzip) {
		CoolCloudSecurityHandler handler = new CoolCloudSecurityHandler();

		CoolCloudSecurityBean securityBean = (CoolCloudSecurityBean) getParseResult(
				messageXml, gzip, handler);

		return securityBean;
	}

}
