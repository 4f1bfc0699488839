/*
 * Builds and parses the message listing the third-party accounts tied to a user. Type 0 output
 * carries a header and the UserID. Type 1 output carries the inherited mRtnCode and one <Item> per
 * ThirdParty in mAccountList, with no header. Each item holds type, user name, ID and password
 * fields. The getMessage overloads share all building steps and differ only in the encoding call.
 * Parse passes the text and a new QueryThirdPartyAccountHandler to the inherited getParseResult.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.QueryThirdPartyAccountHandler;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查询第三方账户列表
 *
 */
public class QueryThirdPartyAccountBean extends Message implements Serializable, MessageEx {

	private static final long serialVersionUID = 1L;
	/**
	 * This reply-side list starts empty; with no entries, a type 1 body holds only RtnCode.
	 */
	public ArrayList<ThirdParty> mAccountList = new ArrayList<ThirdParty>();
	public String mUserId;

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
			StringBuffer bodyBuffer = new StringBuffer();
			// The type decides both the header and the fields: 0 gives the request, 1 the reply,
			// and any other value adds no fields and no header.
			if (type == 0) {
				element.addField("UserID", mUserId);
			} else if (type == 1) {
				element.addField("RtnCode", mRtnCode);
				// Item elements are built apart from the RtnCode element and appended after it;
				// the ThirdPartyPassword value is read from mThirdPatryPassword.
				for (ThirdParty thirdParty : mAccountList) {
					Element thirdElement = new Element();
					thirdElement.addField("ThirdPartyType", thirdParty.mThirdPartyType);
					thirdElement.addField("ThirdPartyUserName",
							thirdParty.mThirdPartyUserName);
					thirdElement.addField("ThirdPartyID", thirdParty.mThirdPartyID);
					thirdElement.addField("ThirdPartyPassword", thirdParty.mThirdPatryPassword);
					// Blocks are joined with no newline, e.g. two accounts give
					// <Item>…</Item><Item>…</Item> before </Body>.
					bodyBuffer.append("<Item>" + thirdElement.writeToString()
							+ "</Item>");
				}
			}
			body = "<Body>\n" + element.writeToString() + bodyBuffer.toString()
					+ "</Body>\n";
			msg = "<Message>\n" + header + body + "</Message>\n";
		} catch (UserMgrException e) {
			// A failure while adding or writing fields yields null rather than a partial message.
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
			StringBuffer bodyBuffer = new StringBuffer();
			if (type == 0) {
				element.addField("UserID", mUserId);
			} else if (type == 1) {
				element.addField("RtnCode", mRtnCode);
				for (ThirdParty thirdParty : mAccountList) {
					Element thirdElement = new Element();
					thirdElement.addField("ThirdPartyType", thirdParty.mThirdPartyType);
					thirdElement.addField("ThirdPartyUserName",
							thirdParty.mThirdPartyUserName);
					thirdElement.addField("ThirdPartyID", thirdParty.mThirdPartyID);
					thirdElement.addField("ThirdPartyPassword", thirdParty.mThirdPatryPassword);
					bodyBuffer.append("<Item>" + thirdElement.writeToString()
							+ "</Item>");
				}
			}
			body = "<Body>\n" + element.writeToString() + bodyBuffer.toString()
					+ "</Body>\n";
			msg = "<Message>\n" + header + body + "</Message>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		// zzip 0 selects enCode and anything else enCodeGzip; getMessage(type) always takes the
		// latter.
		if (zzip == 0) {
			return enCode(msg);
		} else {
			return enCodeGzip(msg);
		}
	}

	@Override
	public QueryThirdPartyAccountBean parse(String message) {
		QueryThirdPartyAccountHandler handler = new QueryThirdPartyAccountHandler();
		QueryThirdPartyAccountBean bean = (QueryThirdPartyAccountBean) this
				.getParseResult(message, handler);
		return bean;
	}

	@Override
	public QueryThirdPartyAccountBean parse(String message, int zzip) {
		QueryThirdPartyAccountHandler handler = new QueryThirdPartyAccountHandler();
		// The zzip value is passed through to getParseResult together with a fresh handler.
		QueryThirdPartyAccountBean bean = (QueryThirdPartyAccountBean) this
				.getParseResult(message, zzip, handler);
		return bean;
	}

}
