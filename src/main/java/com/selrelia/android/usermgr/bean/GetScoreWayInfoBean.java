/*
 * Builds and parses one protocol message that carries a business id, a type and a list of
 * ScoreTacticBean entries. getMessage wraps the inherited header and a <Body> of Element fields in
 * <Message> XML text, then encodes it. parse passes received text to GetScoreWayInfoHandler
 * through the inherited getParseResult and casts the result back to this type.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.GetScoreWayInfoHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;
import java.util.ArrayList;

public class GetScoreWayInfoBean extends Message implements Serializable, MessageEx {

	private static final long serialVersionUID = 1L;

	public String mBusinessID;
	public String mType;
	public ArrayList<ScoreTacticBean> mScoreTactic = new ArrayList<ScoreTacticBean>();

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
		// Only a request (type 0) gets a header; a response (type 1) has header "" and its body
		// starts with RtnCode. Any other type gets a body with no fields added.
		if (type == 0) {
			header = getHeaderStr(type);
		}
		try {
			if (type == 0) {
				elem.addField("BusinessID", mBusinessID);
				elem.addField("Type", mType);
			} else if (type == 1) {
				elem.addField("RtnCode", mRtnCode);
				elem.addField("BusinessID", mBusinessID);
				elem.addField("Type", mType);
			}
			body = "<Body>\n" + elem.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			// If Element rejects a field, the whole message is null, so callers must check for
			// null before sending.
			return null;
		}
		outStr = "<Message>\n" + header + body + "</Message>\n";
		// Unlike the two-argument overload, this one always uses Gzip encoding.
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
			if (messageType == 0) {
				elem.addField("BusinessID", mBusinessID);
				elem.addField("Type", mType);
			} else if (messageType == 1) {
				elem.addField("RtnCode", mRtnCode);
				elem.addField("BusinessID", mBusinessID);
				elem.addField("Type", mType);
			}
			body = "<Body>\n" + elem.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		outStr = "<Message>\n" + header + body + "</Message>\n";
		// 0 selects plain enCode; every other value, for example 1 or -1, selects enCodeGzip.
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
	public GetScoreWayInfoBean parse(String inputStr) {
		GetScoreWayInfoHandler handler = new GetScoreWayInfoHandler();
		return (GetScoreWayInfoBean) this.getParseResult(inputStr, handler);
	}

	@Override
	public GetScoreWayInfoBean parse(String inputStr, int contentCompressType) {
		GetScoreWayInfoHandler handler = new GetScoreWayInfoHandler();
		// Same as parse(String), but getParseResult is given the compress type to decode with.
		return (GetScoreWayInfoBean) this.getParseResult(inputStr, contentCompressType, handler);
	}

}
