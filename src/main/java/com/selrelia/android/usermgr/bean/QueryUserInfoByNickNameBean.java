/*
 * Builds and parses the message that looks up a user's information by nickname. Version 0 writes
 * the nickname, Cid and gtype after the header. Version 1 writes mRtnCode with no header and, when
 * mUser is set, adds the XML from mUser.toXml(). The finished string is wrapped in <Message> and
 * encoded by the inherited enCode or enCodeGzip. parse passes the XML to getParseResult with a new
 * QueryUserInfoByNickNameHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.QueryUserInfoByNickNameHandler;

import java.io.Serializable;

public class QueryUserInfoByNickNameBean extends Message implements
		Serializable, MessageEx {

	private static final long serialVersionUID = 1L;

	public String mNickName;
	public String mCid;
	public String mGType;
	public User mUser;

	public QueryUserInfoByNickNameBean() {

	}

	/**
	 * Each call builds a new handler, and the cast requires getParseResult to return this class
	 * for it.
	 */
	@Override
	public QueryUserInfoByNickNameBean parse(String xml, int version) {
		QueryUserInfoByNickNameHandler handler = new QueryUserInfoByNickNameHandler();
		return (QueryUserInfoByNickNameBean) getParseResult(xml, version,
				handler);
	}

	@Override
	public QueryUserInfoByNickNameBean parse(String xml) {
		QueryUserInfoByNickNameHandler handler = new QueryUserInfoByNickNameHandler();
		return (QueryUserInfoByNickNameBean) getParseResult(xml, handler);
	}

	/**
	 * Always gzip-encodes the result. Returns null when Element throws UserMgrException.
	 */
	@Override
	public String getMessage(int version) {
		Element element = new Element();
		String msg = null;

		String headerStr = "";
		String body = "";

		// For any version other than 0 or 1, both header and body stay empty, which gives
		// <Message>\n</Message>\n.
		if (version == 0) {
			headerStr = getHeaderStr(version);
		}

		try {
			if (version == 0) {
				element.addField("NickName", mNickName);
				element.addField("Cid", mCid);
				// This tag is written in lowercase as gtype.
				element.addField("gtype", mGType);
				body = "<Body>" + element.writeToString() + "</Body>";
			} else if (version == 1) {
				element.addField("RtnCode", mRtnCode);
				// A null mUser is allowed; the body then carries only RtnCode.
				if (mUser != null) {
					body = "<Body>" + element.writeToString() + mUser.toXml()
							+ "</Body>";
				} else {
					body = "<Body>" + element.writeToString() + "</Body>";
				}
			}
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
	 * Builds the same string as getMessage(int). iszip 0 uses enCode and any other value uses
	 * enCodeGzip.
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
				element.addField("NickName", mNickName);
				element.addField("Cid", mCid);
				element.addField("gtype", mGType);
				body = "<Body>" + element.writeToString() + "</Body>";
			} else if (version == 1) {
				element.addField("RtnCode", mRtnCode);
				if (mUser != null) {
					body = "<Body>" + element.writeToString() + mUser.toXml()
							+ "</Body>";
				} else {
					body = "<Body>" + element.writeToString() + "</Body>";
				}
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
