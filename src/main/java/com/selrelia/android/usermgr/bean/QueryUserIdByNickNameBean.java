/*
 * Builds and parses the message that maps nicknames to user IDs. getMessage builds an XML string
 * of the form <Message>header<Body>...</Body></Message> and passes it to the inherited encoder,
 * adding the header only for version 0. parse hands the XML to a new QueryUserIdByNickNameHandler
 * through the inherited getParseResult. Version 0 writes from nickNameLists, while version 1
 * writes mRtnCode and queryUserIdItems, so callers fill the list that matches the version they
 * send.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.QueryUserIdByNickNameHandler;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryUserIdByNickNameBean extends Message implements MessageEx,
		Serializable {

	// nickNameLists:query userId by nickname
	public ArrayList<String> nickNameLists = new ArrayList<String>();
	/**
	 * Read only by version 1 output, where each entry becomes one <Item> holding its NickName and
	 * UserID, in list order.
	 */
	public ArrayList<QueryUserIdItem> queryUserIdItems = new ArrayList<QueryUserIdItem>();

	private static final long serialVersionUID = 1L;

	public QueryUserIdByNickNameBean() {
		super();
	}

	/**
	 * Always gzip-encodes the result, so it matches getMessage(version, 1). Returns null if
	 * building a field throws UserMgrException.
	 */
	@Override
	public String getMessage(int version) {
		Element element = new Element();
		String msg = null;

		String headerStr = "";
		StringBuilder body = null;

		if (version == 0) {
			headerStr = getHeaderStr(version);
		}

		try {
			// With an empty nickNameLists the body stays empty, and the Body section is just
			// <Body>\n</Body>\n.
			if (version == 0) {
				body = new StringBuilder();
				for (String nickName : nickNameLists) {
					body = new StringBuilder();
					element.addField("NickName", nickName);
					body.append(element.writeToString());
				}
			} else if (version == 1) {
				body = new StringBuilder();
				element.addField("RtnCode", mRtnCode);
				body.append(element.writeToString());
				body.append("<data>\n");
				for (QueryUserIdItem item : queryUserIdItems) {
					body.append("<Item>\n");
					// A new Element per item, so each <Item> is written from an Element holding
					// only that item's NickName and UserID.
					element = new Element();
					element.addField("NickName", item.mNickName);
					element.addField("UserID", item.mUserId);
					String subMsg = element.writeToString();
					body.append(subMsg + "</Item>\n");
				}
				body.append("</data>\n");
			}
			// Wraps whatever body was built. For version 1 with one item this gives <Body>\n, the
			// RtnCode field, <data>\n<Item>\n, the two item fields, </Item>\n</data>\n</Body>\n.
			body = new StringBuilder("<Body>\n")
					.append(body.toString())
					.append("</Body>\n");
			msg = headerStr + body.toString();
			msg = (new StringBuilder("<Message>\n")).append(msg)
					.append("</Message>\n").toString();

		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}

		return enCodeGzip(msg);
	}

	/**
	 * Builds the same string as getMessage(int). iszip 0 selects enCode and any other value
	 * selects enCodeGzip.
	 */
	public String getMessage(int version,int iszip) {
		Element element = new Element();
		String msg = null;

		String headerStr = "";
		StringBuilder body = null;

		if (version == 0) {
			headerStr = getHeaderStr(version);
		}

		try {
			if (version == 0) {
				body = new StringBuilder();
				for (String nickName : nickNameLists) {
					body = new StringBuilder();
					element.addField("NickName", nickName);
					body.append(element.writeToString());
				}
			} else if (version == 1) {
				body = new StringBuilder();
				element.addField("RtnCode", mRtnCode);
				body.append(element.writeToString());
				body.append("<data>\n");
				for (QueryUserIdItem item : queryUserIdItems) {
					body.append("<Item>\n");
					element = new Element();
					element.addField("NickName", item.mNickName);
					element.addField("UserID", item.mUserId);
					String subMsg = element.writeToString();
					body.append(subMsg + "</Item>\n");
				}
				body.append("</data>\n");
			}
			body = new StringBuilder("<Body>\n")
					.append(body.toString())
					.append("</Body>\n");
			msg = headerStr + body.toString();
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

	/**
	 * Each call uses a new handler. The cast requires getParseResult to return a
	 * QueryUserIdByNickNameBean for it, or a ClassCastException is thrown.
	 */
	@Override
	public QueryUserIdByNickNameBean parse(String xml) {

		QueryUserIdByNickNameHandler handler = new QueryUserIdByNickNameHandler();
		return (QueryUserIdByNickNameBean) getParseResult(xml, handler);
	}

	/**
	 * Like parse(String), but forwards version to getParseResult.
	 */
	@Override
	public QueryUserIdByNickNameBean parse(String xml, int version) {
		QueryUserIdByNickNameHandler handler = new QueryUserIdByNickNameHandler();
		return (QueryUserIdByNickNameBean) getParseResult(xml, version, handler);
	}

}
