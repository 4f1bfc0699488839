/*
 * Builds and parses the lookup of users by a label name within a business. A request carries a
 * header, BusinessID, and LabelName taken from mLableName. A reply carries RtnCode and one <Item>
 * per LabelUser, each with UserID and NickName. The top-level Element output comes before the item
 * list in the body. getMessage(int) always uses enCodeGzip, getMessage(int, int) chooses by
 * algorithm, and parse goes through getParseResult with a GetInfoByLabelNameHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.GetInfoByLabelNameHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;
import java.util.ArrayList;

public class GetInfoByLabelNameBean  extends Message implements MessageEx, Serializable {

	private static final long serialVersionUID = 1L;

	public String mBusinessId;
	public String mLableName;
	public ArrayList<LabelUser> lUsers;

	/**
	 * The list starts empty so a reply with no users writes no items.
	 */
	public GetInfoByLabelNameBean() {
		this.lUsers = new ArrayList<LabelUser>();
	};

	
	@Override
	public String getMessage(int type) {
		Element element = new Element();

		String header = "";
		// Collects the reply items; it stays empty for a request, so a request body has only the
		// element fields.
		StringBuilder builder = new StringBuilder();
		if (type == 0x00) {
			header = getHeaderStr(type);
		}

		String Body = "";
		try {
			if (type == 0x00) {
				element.addField("BusinessID", mBusinessId);
				element.addField("LabelName", mLableName);
			} else if (type == 0x01) {
				element.addField("RtnCode", mRtnCode);
				// lUsers is a public field and can be set to null from outside; a null or empty
				// list writes no <Item> blocks and the reply holds only RtnCode.
				if (lUsers != null && lUsers.size()>0) {
					for (LabelUser labelUser : lUsers) {
						// Each user gets its own Element so its UserID and NickName stay inside
						// its own <Item> wrapper.
						Element e = new Element();
						builder.append("<Item>\n");
						e.addField("UserID",labelUser.mUserId);
						e.addField("NickName",labelUser.mNickName);
						builder.append(e.writeToString());
						builder.append("</Item>\n");
					}
				}
			}
			Body = "<Body>\n" + element.writeToString() + builder.toString() + "</Body>\n";
		} catch (UserMgrException e) {
			// An Element error returns null instead of a message.
			e.printStackTrace();
			return null;
		}

		String content = "<Message>\n" + header + Body + "</Message>\n";
		return enCodeGzip(content);
	}

	
	/**
	 * Builds the same body as getMessage(int); only the encoder choice differs.
	 */
	public String getMessage(int type, int algorithm) {
		Element element = new Element();

		String header = "";
		StringBuilder builder = new StringBuilder();
		if (type == 0x00) {
			header = getHeaderStr(type);
		}

		String Body = "";
		try {
			if (type == 0x00) {
				element.addField("BusinessID", mBusinessId);
				element.addField("LabelName", mLableName);
			} else if (type == 0x01) {
				element.addField("RtnCode", mRtnCode);
				if (lUsers != null && lUsers.size()>0) {
					Element e ;
					for (LabelUser labelUser : lUsers) {
						e = new Element();
						builder.append("<Item>\n");
						e.addField("UserID",labelUser.mUserId);
						e.addField("NickName",labelUser.mNickName);
						builder.append(e.writeToString());
						builder.append("</Item>\n");
					}
				}
			}
			Body = "<Body>\n" + element.writeToString() + builder.toString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}

		String content = "<Message>\n" + header + Body + "</Message>\n";
		// An algorithm of 0 selects enCode; any other value selects enCodeGzip.
		return algorithm == 0 ? enCode(content) : enCodeGzip(content);
	}

	/**
	 * A new handler is created per call, and the result of getParseResult is cast to this class.
	 */
	@Override
	public GetInfoByLabelNameBean parse(String content) {
		GetInfoByLabelNameHandler hadnler = new GetInfoByLabelNameHandler();
		return (GetInfoByLabelNameBean) getParseResult(content, hadnler);
	}

	/**
	 * Passes algorithm on to getParseResult together with a new handler.
	 */
	@Override
	public GetInfoByLabelNameBean parse(String content, int algorithm) {
		GetInfoByLabelNameHandler hadnler = new GetInfoByLabelNameHandler();
		return (GetInfoByLabelNameBean) getParseResult(content, algorithm, hadnler);
	}

}
