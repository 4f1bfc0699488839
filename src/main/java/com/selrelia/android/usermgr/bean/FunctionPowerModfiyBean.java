/*
 * Builds and parses the message that changes a user's use of one function. A request (mode 0)
 * carries the header, user ID, an operation marker in ReviseType and the function ID; a receipt
 * (mode 1) carries only RtnCode. Both getMessage overloads assemble the same XML and differ only
 * in which encoder they choose. parse delegates to getParseResult with FunctionPowerModfiyHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.FunctionPowerModfiyHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

/**
 * 功能使用信息修改接口
 */
public class FunctionPowerModfiyBean extends Message implements Serializable,
		MessageEx {
	private static final long serialVersionUID = 1L; // 序列化key
	public String mUserId;
	/**
	 * Sent verbatim as ReviseType; the value is passed through without any checking here.
	 */
	public String mReviseType; // 操作标示
	public String mFunctionID; // 功能ID

	@Override
	public String getMessage(int mode) {
		Element notify = new Element();

		String head = "";
		// Only mode 0 gets a header; other modes begin with Body.
		if (mode == 0) {
			head = getHeaderStr(mode);;
		}

		String body = "";
		try {
			if (mode == 0) { // 请求
				notify.addField("UserID", mUserId);
				notify.addField("ReviseType", mReviseType);
				notify.addField("FunctionID", mFunctionID);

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
				notify.addField("UserID", mUserId);
				notify.addField("ReviseType", mReviseType);
				notify.addField("FunctionID", mFunctionID);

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
	public FunctionPowerModfiyBean parse(String messageXml) {

		FunctionPowerModfiyHandler handler = new FunctionPowerModfiyHandler();

		// The result is cast on the assumption that the handler returns this class.
		FunctionPowerModfiyBean powerBean = (FunctionPowerModfiyBean) getParseResult(
				messageXml, handler);

		return powerBean;
	}

	@Override
	public FunctionPowerModfiyBean parse(String messageXml, int gzip) {
		FunctionPowerModfiyHandler handler = new FunctionPowerModfiyHandler();

		FunctionPowerModfiyBean powerBean = (FunctionPowerModfiyBean) getParseResult(
				messageXml, gzip, handler);

		return powerBean;
	}

}
