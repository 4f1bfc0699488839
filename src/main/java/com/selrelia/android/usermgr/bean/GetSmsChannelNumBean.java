/*
 * Builds and parses the message that returns an SMS channel number. A request (type 0) carries
 * only the header; a response (type 1) carries RtnCode and mSendSmsNum in its body. parse passes
 * received text to GetSmsChannelNumHandler through the inherited getParseResult.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.GetSmsChannelNumHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

public class GetSmsChannelNumBean extends Message implements Serializable, MessageEx {

	private static final long serialVersionUID = 1L;

	public String mSendSmsNum;

	/**
	 * @param type
	 *            消息方向，请求或响应
	 * @return 返回加密Gzip压缩的字符串
	 * @see com.selrelia.android.usermgr.protocol.Message#getMessage(int)
	 */
	@Override
	public String getMessage(int type) {
		String outStr = "";
		String header = "";
		String body = "";
		Element elem = new Element();
		if (type == 0) {
			header = getHeaderStr(type);
		}
		try {
			// Only a response adds fields. A request body holds whatever Element writes when no
			// field was added.
			if (type == 1) {
				elem.addField("RtnCode", mRtnCode);
				elem.addField("SendSmsNum", mSendSmsNum);
			}
			body = "<Body>\n" + elem.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			// null tells the caller the build failed; nothing is encoded.
			return null;
		}
		outStr = "<Message>\n" + header + body + "</Message>\n";
		// Unlike the two-argument overload, the result is always Gzip-encoded.
		outStr = enCodeGzip(outStr);
		return outStr;
	}

	// contentCompressType 为 0 时不压缩，其余用 Gzip
	public String getMessage(int messageType, int contentCompressType) {
		String outStr = "";
		String header = "";
		String body = "";
		Element elem = new Element();
		if (messageType == 0) {
			header = getHeaderStr(messageType);
		}
		try {
			if (messageType == 1) {
				elem.addField("RtnCode", mRtnCode);
				elem.addField("SendSmsNum", mSendSmsNum);
			}
			body = "<Body>\n" + elem.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		outStr = "<Message>\n" + header + body + "</Message>\n";
		// 0 means plain enCode; every other value uses Gzip.
		if (contentCompressType == 0) {
			outStr = enCode(outStr);
		} else {
			outStr = enCodeGzip(outStr);
		}
		return outStr;
	}

	/**
	 * @see com.selrelia.android.usermgr.protocol.MessageEx#parse(java.lang.String)
	 */
	@Override
	public GetSmsChannelNumBean parse(String inputStr) {
		GetSmsChannelNumHandler handler = new GetSmsChannelNumHandler();
		return (GetSmsChannelNumBean) this.getParseResult(inputStr, handler);
	}

	@Override
	public GetSmsChannelNumBean parse(String inputStr, int contentCompressType) {
		GetSmsChannelNumHandler handler = new GetSmsChannelNumHandler();
		// Same as parse(String), but with the compress type handed to getParseResult.
		return (GetSmsChannelNumBean) this.getParseResult(inputStr, contentCompressType, handler);
	}

}
