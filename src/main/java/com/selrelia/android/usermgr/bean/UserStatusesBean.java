/*
 * Builds and parses the message for a user's list of statuses. A type 0 request carries the header
 * plus UserID, FirstID and LastID. A type 1 message carries RtnCode followed by one <Status> block
 * for each entry in mStatusList, each block holding StatusID, UserID, Content, Time and IconUrl.
 * Both getMessage overloads build the same body and differ only in encoding: the one-argument form
 * always uses enCodeGzip, and the two-argument form picks by isAsync. Parsing goes through
 * getParseResult with a StatusHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.StatusHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * *********** 获取个人动态信息 ***********
 */
public class UserStatusesBean extends Message implements MessageEx,
		Serializable {
	private static final long serialVersionUID = 1L;
	public String mUserId;
	/**
	 * mFirstId and mLastId are sent as FirstID and LastID, and only in a type 0 request.
	 */
	public String mFirstId;
	public String mLastId;
	/**
	 * Statuses are written in list order in a type 1 message. The list starts empty and is not
	 * null-checked, so if it is set to null, a type 1 call throws NullPointerException, which the
	 * UserMgrException catch does not handle.
	 */
	public ArrayList<Status> mStatusList = new ArrayList<Status>();

	@Override
	public String getMessage(int type) {
		Element element = new Element();
		String headerStr = "";
        String bodyStr = "";
		if(type ==0){
			headerStr = getHeaderStr(type);
		}
		try {
			// Status blocks are collected here and placed after the RtnCode field. For example,
			// two statuses give "<Body>\n", the RtnCode field,
			// "<Status>…</Status><Status>…</Status>", then "</Body>\n".
			StringBuffer buffer = new StringBuffer();
			if (type == 0) {
				element.addField("UserID", mUserId);
				element.addField("FirstID", mFirstId);
				element.addField("LastID", mLastId);
			} else if (type == 1) {
				element.addField("RtnCode", mRtnCode);
				Iterator<Status> itor = mStatusList.iterator();
				while (itor.hasNext()) {
					Status item = itor.next();
					// A fresh Element for each status keeps one status's fields out of the next
					// block.
					Element elmItems = new Element();
					elmItems.addField("StatusID", item.mStatusId);
					elmItems.addField("UserID", item.mUserId);
					elmItems.addField("Content", item.mContent);
					elmItems.addField("Time", item.mTime);
					elmItems.addField("IconUrl", item.mIconUrl);
					String items = elmItems.writeToString();
					buffer.append("<Status>" + items + "</Status>");
				}
			}
			bodyStr = "<Body>\n" + element.writeToString() + buffer.toString()
					+ "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			// A failure on any status discards the whole message, and the method returns null.
			return null;
		}
		return enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
	}

	public String getMessage(int type,int isAsync) {
		Element element = new Element();
		String headerStr = "";
        String bodyStr = "";
		if(type ==0){
			headerStr = getHeaderStr(type);
		}
		try {
			StringBuffer buffer = new StringBuffer();
			if (type == 0) {
				element.addField("UserID", mUserId);
				element.addField("FirstID", mFirstId);
				element.addField("LastID", mLastId);
			} else if (type == 1) {
				element.addField("RtnCode", mRtnCode);
				Iterator<Status> itor = mStatusList.iterator();
				while (itor.hasNext()) {
					Status item = itor.next();
					Element elmItems = new Element();
					elmItems.addField("StatusID", item.mStatusId);
					elmItems.addField("UserID", item.mUserId);
					elmItems.addField("Content", item.mContent);
					elmItems.addField("Time", item.mTime);
					elmItems.addField("IconUrl", item.mIconUrl);
					String items = elmItems.writeToString();
					buffer.append("<Status>" + items + "</Status>");
				}
			}
			bodyStr = "<Body>\n" + element.writeToString() + buffer.toString()
					+ "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String result = null;
		// isAsync 0 selects enCode; any other value selects enCodeGzip.
		if(isAsync == 0){
			result = enCode("<Message>\n" + headerStr + bodyStr + "</Message>\n");
		}else {
			result = enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
		}
		return result;
	}
	
	@Override
	public UserStatusesBean parse(String strXml) {
		StatusHandler handler = new StatusHandler();
		return (UserStatusesBean) getParseResult(strXml, handler);
	}

    @Override
    public UserStatusesBean parse(String strXml, int isGzip) {
        StatusHandler handler = new StatusHandler();
        return (UserStatusesBean) getParseResult(strXml, isGzip, handler);
    }
}
