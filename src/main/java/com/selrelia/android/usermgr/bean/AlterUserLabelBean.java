/*
 * Builds and reads the messages for changing a user's labels. getMessage wraps a header and a body
 * in a Message element: sign 0 writes a request with the user, type and business fields plus one
 * Item per label, and sign 1 writes only the inherited return code. The result is then encoded.
 * The parse methods pass incoming text and an AlterUserLabelHandler to the inherited
 * getParseResult and cast what it returns to this class.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.AlterUserLabelHandler;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 修改标签
 *
 */
public class AlterUserLabelBean extends Message implements MessageEx,
		Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<String> labels;
	/**
	 * UserID 用戶id
	 */
	public String mUserId;
	/**
	 * BusinessID 业务id
	 */
	public String mBusinessId;
	/**
	 * Type 设置标签类型
	 */
	public String mType;

	public AlterUserLabelBean() {
		// Starts empty so callers can add labels directly; a null or empty list writes no Item
		// elements.
		labels = new ArrayList<String>();
	}

	@Override
	public String getMessage(int sign) {
		Element element = new Element();
		String header = "";
		String str = "";
		StringBuilder bl = new StringBuilder();
		// Only request messages (sign 0) get a header. A sign other than 0 or 1 gives an empty
		// Body with no header.
		if (sign == 0) {
			header = getHeaderStr(sign);
		}
		try {
			if (sign == 0) {
				element.addField("UserID", mUserId);
				element.addField("Type", mType);
				element.addField("BusinessID", mBusinessId);
				if (labels != null && labels.size() > 0) {
					for (String lable : labels) {
						bl.append("<Item>\n");
						Element labelElement = new Element();
						labelElement.addField("LabelName", lable);
						bl.append(labelElement.writeToString());
						bl.append("</Item>\n");
					}
				}

			} else if (sign == 1) {
				element.addField("RtnCode", mRtnCode);
			}

			// Label items follow the fields, so labels ["a","b"] add two Item blocks, each holding
			// one LabelName field.
			str = "<Body>\n" + element.writeToString() + bl.toString()
					+ "</Body>\n";

		} catch (UserMgrException e) {
			// Any field-writing failure yields null instead of a partial message.
			e.printStackTrace();
			return null;
		}
		String msg = "<Message>\n" + header + str + "</Message>\n";
		return enCodeGzip(msg);
	}

	public String getMessage(int sign, int code) {
		Element element = new Element();
		String header = "";
		String str = "";
		StringBuilder bl = new StringBuilder();
		if (sign == 0) {
			header = getHeaderStr(sign);
		}
		try {
			if (sign == 0) {
				element.addField("UserID", mUserId);
				element.addField("Type", mType);
				element.addField("BusinessID", mBusinessId);
				if (labels != null && labels.size() > 0) {
					for (String lable : labels) {
						bl.append("<Item>\n");
						Element labelElement = new Element();
						labelElement.addField("LabelName", lable);
						bl.append(labelElement.writeToString());
						bl.append("</Item>\n");
					}
				}

			} else if (sign == 1) {
				element.addField("RtnCode", mRtnCode);
			}

			str = "<Body>\n" + element.writeToString() + bl.toString()
					+ "</Body>\n";

		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String msg = "<Message>\n" + header + str + "</Message>\n";
		// Code 0 selects plain enCode; every other value falls back to gzip.
		if (code == 0) {
			return enCode(msg);
		} else {
			return enCodeGzip(msg);
		}
	}

	@Override
	public AlterUserLabelBean parse(String msg) {
		AlterUserLabelHandler directivesHandler = new AlterUserLabelHandler();
		return (AlterUserLabelBean) getParseResult(msg, directivesHandler);
	}

	@Override
	public AlterUserLabelBean parse(String none, int code) {
		AlterUserLabelHandler directivesHandler = new AlterUserLabelHandler();
		return (AlterUserLabelBean) getParseResult(none, code,
				directivesHandler);
	}

}
