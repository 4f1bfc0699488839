/*
 * Builds and parses the query for the accounts linked to a set of user IDs. A type 0 request holds
 * a header and a single UserIds field. A type 1 reply holds RtnCode followed by a <data> section
 * with one <Item> per CreateIdItem, and no header. Both getMessage overloads share these steps and
 * differ only in the encoding call. Parse runs a new QueryUserIdHandle through the inherited
 * getParseResult.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.QueryUserIdHandle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户关联账户列表查询
 *
 */
public class QueryUserIdBean extends Message implements Serializable,
		MessageEx {

	private static final long serialVersionUID = 1L;
	/**
	 * This request value is sent as one UserIds field; the code does no splitting or joining of
	 * it.
	 */
	public String mUserIds;
	/**
	 * These are the reply entries; with an empty list, the reply still carries an empty
	 * <data></data> section.
	 */
	public ArrayList<CreateIdItem> items = new ArrayList<CreateIdItem>();

	@Override
	public String getMessage(int type) {
		Element element = new Element();
		String header = "";
		if (type == 0) {
			header = this.getHeaderStr(type);
		}
		String body = "";
		String msg = "";
		try {
			StringBuilder bodyBuffer = new StringBuilder();
			if (type == 0) {
				element.addField("UserIds", mUserIds);
			} else if (type == 1) {
				// The <data> wrapper is opened before the loop and closed after it, so even zero
				// items produce <data></data>\n in the body.
				bodyBuffer.append("<data>");
				element.addField("RtnCode", mRtnCode);
				// Each item writes Account, Type and UserID in that order, e.g. two items give
				// <Item>…</Item>\n twice inside <data>.
				for (int i = 0; i < items.size(); i++) {
					CreateIdItem item = items.get(i);
					Element elementTemp = new Element();
					elementTemp.addField("Account", item.mAccount);
					elementTemp.addField("Type", item.mType);
					elementTemp.addField("UserID", item.mUserId);
					bodyBuffer.append("<Item>" + elementTemp.writeToString()
							+ "</Item>\n");
				}
				bodyBuffer.append("</data>\n");
			}
			// The element output (UserIds or RtnCode) comes first and the buffered <data> section
			// after it, so RtnCode precedes the list.
			body = "<Body>\n" + element.writeToString() + bodyBuffer.toString()
					+ "</Body>\n";
			msg = "<Message>\n" + header + body + "</Message>\n";
		} catch (UserMgrException e) {
			// On UserMgrException the trace is printed and null is returned.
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
			StringBuilder bodyBuffer = new StringBuilder();
			if (type == 0) {
				element.addField("UserIds", mUserIds);
			} else if (type == 1) {
				bodyBuffer.append("<data>");
				element.addField("RtnCode", mRtnCode);
				for (int i = 0; i < items.size(); i++) {
					CreateIdItem item = items.get(i);
					Element elementTemp = new Element();
					elementTemp.addField("Account", item.mAccount);
					elementTemp.addField("Type", item.mType);
					elementTemp.addField("UserID", item.mUserId);
					bodyBuffer.append("<Item>" + elementTemp.writeToString()
							+ "</Item>\n");
				}
				bodyBuffer.append("</data>\n");
			}
			body = "<Body>\n" + element.writeToString() + bodyBuffer.toString()
					+ "</Body>\n";
			msg = "<Message>\n" + header + body + "</Message>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		// zzip 0 uses enCode; every other value uses enCodeGzip.
		if(zzip == 0){
			return enCode(msg);
		}else{
			return enCodeGzip(msg);
		}
	}

	@Override
	public QueryUserIdBean parse(String message) {
		QueryUserIdHandle handler = new QueryUserIdHandle();
		QueryUserIdBean bean = (QueryUserIdBean) this.getParseResult(message,
				handler);
		return bean;
	}

	@Override
	public QueryUserIdBean parse(String message, int zzip) {
		QueryUserIdHandle handler = new QueryUserIdHandle();
		// A new handler is built on each call, zzip is forwarded to getParseResult, and the result
		// is cast to this class.
		QueryUserIdBean bean = (QueryUserIdBean) this.getParseResult(message,
				zzip, handler);
		return bean;
	}
}
