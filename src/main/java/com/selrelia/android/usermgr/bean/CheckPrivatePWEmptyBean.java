/*
 * Encodes and decodes the private-password check exchange. A request (mode 0) sends the user ID
 * with mPrivatePassword under the Password tag. A receipt (mode 1) sends the return code plus the
 * same field under PrivatePassword, so one field serves both directions under different tag names.
 * Both getMessage overloads build identical XML and differ only in the encoder they choose. parse
 * delegates to getParseResult with CheckPrivatePWEmptyHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.CheckPrivatePWEmptyHandler;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

public class CheckPrivatePWEmptyBean extends Message implements Serializable,
		MessageEx {
	private static final long serialVersionUID = 1L; // 序列化key
	public String mUserId;
	public String mPrivatePassword;

	@Override
	public String getMessage(int mode) {
		Element notify = new Element();

		String head = "";
		// Header text is produced only for requests; for mode 1 the message goes straight from
		// Message to Body.
		if (mode == 0) {
			head = getHeaderStr(mode);;
		}

		String body = "";
		try {
			if (mode == 0) { // 请求
				notify.addField("UserID", mUserId);
				notify.addField("Password", mPrivatePassword);

			} else if (mode == 1) { // 回执
				notify.addField("RtnCode", mRtnCode);
				notify.addField("PrivatePassword", mPrivatePassword);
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
				notify.addField("UserID", mUserId);
				notify.addField("Password", mPrivatePassword);

			} else if (mode == 1) { // 回执
				notify.addField("RtnCode", mRtnCode);
				notify.addField("PrivatePassword", mPrivatePassword);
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
	public CheckPrivatePWEmptyBean parse(String messageXml) {

		CheckPrivatePWEmptyHandler handler = new CheckPrivatePWEmptyHandler();

		CheckPrivatePWEmptyBean getMsgBean = (CheckPrivatePWEmptyBean) getParseResult(
				messageXml, handler);

		return getMsgBean;
	}

	@Override
	public CheckPrivatePWEmptyBean parse(String messageXml, int gzip) {
		CheckPrivatePWEmptyHandler handler = new CheckPrivatePWEmptyHandler();

		CheckPrivatePWEmptyBean getMsgBean = (CheckPrivatePWEmptyBean) getParseResult(
				messageXml, gzip, handler);

		return getMsgBean;
	}

}
