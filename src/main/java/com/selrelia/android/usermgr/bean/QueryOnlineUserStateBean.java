/*
 * Builds and parses the message for a user online-state query. Type 0 produces a header plus a
 * UserID field. Type 1 produces the inherited mRtnCode and mUsersSate with no header. Both
 * getMessage overloads build identical text and differ only in the encoding call, and the parse
 * overloads run a new QueryOnlineUserStateHandler through the inherited getParseResult.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.QueryOnlineUserStateHandler;

import java.io.Serializable;

/**
 * 用户在线查询
 *
 */
public class QueryOnlineUserStateBean extends Message implements Serializable,
		MessageEx {

	private static final long serialVersionUID = 1L;
	public String mUserId;
	/**
	 * This reply-only value is written under the tag UsersSate; renaming the tag changes the text
	 * that is sent.
	 */
	public String mUsersSate;

	@Override
	public String getMessage(int type) {
		Element element = new Element();
		String header = "";
		// The header is added only for type 0; for any other type, header stays empty.
		if (type == 0) {
			header = this.getHeaderStr(type);
		}
		String body = "";
		String msg = "";
		try {
			// For a type other than 0 or 1, no field is added, and the body holds whatever an
			// empty Element writes.
			if (type == 0) {
				element.addField("UserID", mUserId);
			} else if (type == 1) {
				element.addField("RtnCode", mRtnCode);
				element.addField("UsersSate", mUsersSate);
			}
			body = "<Body>\n" + element.writeToString() + "</Body>\n";
			msg = "<Message>\n" + header + body + "</Message>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		return enCodeGzip(msg);
	}

	public String getMessage(int type, int zzip) {
		Element element = new Element();
		String header = "";
		if (type == 0) {
			header = this.getHeaderStr(type);
		}
		String body = "";
		String msg = "";
		try {
			if (type == 0) {
				element.addField("UserID", mUserId);
			} else if (type == 1) {
				element.addField("RtnCode", mRtnCode);
				element.addField("UsersSate", mUsersSate);
			}
			body = "<Body>\n" + element.writeToString() + "</Body>\n";
			msg = "<Message>\n" + header + body + "</Message>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		// zzip 0 picks enCode; any non-zero value picks enCodeGzip, which is also the only path
		// taken by getMessage(type).
		if (zzip == 0) {
			return enCode(msg);
		} else {
			return enCodeGzip(msg);
		}
	}

	@Override
	public QueryOnlineUserStateBean parse(String message) {
		QueryOnlineUserStateHandler suhandler = new QueryOnlineUserStateHandler();
		QueryOnlineUserStateBean bean = (QueryOnlineUserStateBean) this
				.getParseResult(message, suhandler);
		return bean;
	}

	@Override
	public QueryOnlineUserStateBean parse(String message, int zzip) {
		QueryOnlineUserStateHandler suhandler = new QueryOnlineUserStateHandler();
		QueryOnlineUserStateBean bean = (QueryOnlineUserStateBean) this
				.getParseResult(message, zzip, suhandler);
		return bean;
	}

}
