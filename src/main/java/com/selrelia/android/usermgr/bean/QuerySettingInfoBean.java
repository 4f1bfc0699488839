/*
 * Builds and parses the message that queries a user's configuration. The request (type 0) sends a
 * header with UserID, PropertyType and BusinessID. The reply (type 1) sends RtnCode, StartTime and
 * EndTime, followed by one <Item> block per PropertyItem, with no header. The two getMessage
 * overloads share this body and differ only in the encoding call. Each parse overload hands the
 * text to a new QuerySettingInfoHandler through the inherited getParseResult.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.QuerySettingInfoHandler;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查询用户配置信息
 *
 */
public class QuerySettingInfoBean extends Message implements Serializable,
		MessageEx {

	private static final long serialVersionUID = 1L;
	public String mUserId;
	/**
	 * Defaults to "0", so a request carries a PropertyType value unless the caller overwrites it.
	 */
	public String mPropertyType = "0";
	public String mBusinessId;
	public String mStartTime;
	public String mEndTime;
	/**
	 * This reply-side list of name/value pairs starts empty, so a reply without items ends right
	 * after the EndTime field.
	 */
	public ArrayList<PropertyItem> mPropertyItems = new ArrayList<PropertyItem>();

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
			// Item blocks go into a separate buffer because they must follow the flat fields: the
			// body is the element output first, then this buffer.
			StringBuffer bodybuffer = new StringBuffer();
			if (type == 0) {
				element.addField("UserID", mUserId);
				element.addField("PropertyType", mPropertyType);
				element.addField("BusinessID", mBusinessId);
			} else if (type == 1) {
				element.addField("RtnCode", mRtnCode);
				element.addField("StartTime", mStartTime);
				element.addField("EndTime", mEndTime);
				// Each item gets its own Element, e.g. two items yield <Item>\n…</Item>\n twice,
				// after RtnCode, StartTime and EndTime.
				for (PropertyItem p : mPropertyItems) {
					Element elementTemp = new Element();
					elementTemp.addField("PropertyName", p.mPropertyName);
					elementTemp.addField("PropertyValue", p.mPropertyValue);
					bodybuffer.append("<Item>\n"
							+ elementTemp.writeToString() + "</Item>\n");
				}
			}
			// This order fixes the layout: flat fields, then items, then </Body>. For type 0 the
			// buffer is empty and adds nothing.
			body = "<Body>\n" + element.writeToString() + bodybuffer.toString()
					+ "</Body>\n";
			msg = "<Message>\n" + header + body + "</Message>\n";
		} catch (UserMgrException e) {
			// Any UserMgrException aborts the whole message; the trace is printed and null is
			// returned.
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
			StringBuffer bodybuffer = new StringBuffer();
			if (type == 0) {
				element.addField("UserID", mUserId);
				element.addField("PropertyType", mPropertyType);
				element.addField("BusinessID", mBusinessId);
			} else if (type == 1) {
				element.addField("RtnCode", mRtnCode);
				element.addField("StartTime", mStartTime);
				element.addField("EndTime", mEndTime);
				for (PropertyItem p : mPropertyItems) {
					Element elementTemp = new Element();
					elementTemp.addField("PropertyName", p.mPropertyName);
					elementTemp.addField("PropertyValue", p.mPropertyValue);
					bodybuffer.append("<Item>\n"
							+ elementTemp.writeToString() + "</Item>\n");
				}
			}
			body = "<Body>\n" + element.writeToString() + bodybuffer.toString()
					+ "</Body>\n";
			msg = "<Message>\n" + header + body + "</Message>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		// Only zzip 0 uses enCode; any other value uses enCodeGzip.
		if (zzip == 0) {
			return enCode(msg);
		} else {
			return enCodeGzip(msg);
		}
	}

	@Override
	public QuerySettingInfoBean parse(String message) {
		QuerySettingInfoHandler suhandler = new QuerySettingInfoHandler();
		QuerySettingInfoBean bean = (QuerySettingInfoBean) this
				.getParseResult(message, suhandler);
		return bean;
	}

	@Override
	public QuerySettingInfoBean parse(String message, int zzip) {
		QuerySettingInfoHandler suhandler = new QuerySettingInfoHandler();
		// A fresh handler is built on each call, zzip is forwarded to getParseResult, and the
		// result is cast back to this class.
		QuerySettingInfoBean bean = (QuerySettingInfoBean) this
				.getParseResult(message, zzip, suhandler);
		return bean;
	}

}
