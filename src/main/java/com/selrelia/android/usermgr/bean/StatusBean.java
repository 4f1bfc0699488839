/*
 * Handles the user-status query. Operation 0 builds a request holding only UserID behind a header,
 * and operation 1 builds a reply holding RtnCode plus one <Status> block per entry of mStatus.
 * Both getMessage overloads assemble the same text and differ only in the final encoding step.
 * parse does not take a StatusBean straight from getParseResult: StatusHandler's result is cast to
 * UserStatusesBean, and its header, return code, ids and status list are copied into a fresh
 * StatusBean.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.StatusHandler;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取用户状态接口
 *
 */
public class StatusBean extends Message implements MessageEx, Serializable {

	private static final long serialVersionUID = 1L;

	// 当前登录用户id
	public String mUserId;
	
	// 状态id的上限
	public String mFirstId;
	
	// 状态id的下限
	public String mLastId;

	/**
	 * Starts as an empty list, so a reply built before any status is added has no <Status> blocks;
	 * parse replaces it with the parsed list.
	 */
	public ArrayList<Status> mStatus = new ArrayList<Status>();

	@Override
	public String getMessage(int operation) {
		Element element = new Element();
		String head = new String();
		String message = null;
		if(operation==0) {
			head = getHeaderStr(operation);
		}
		String infomation = null;
		// Collects the serialized status entries separately, because they are appended after the
		// outer element's fields inside <Body>.
		StringBuffer lTemp = null;
		try {
			lTemp = new StringBuffer();
			if (operation == 0) {
				element.addField("UserID", mUserId);
			} else if (operation == 1) {
				element.addField("RtnCode", mRtnCode);
				// Each Status becomes its own Element wrapped as <Status> and </Status>, with no
				// newline between entries. For two statuses a and b, the body is "<Body>\n" +
				// outer fields + "<Status>a</Status><Status>b</Status>" + "</Body>\n".
				for (Status status : mStatus) {
					Element element2 = new Element();
					element2.addField("StatusID", status.mStatusId);
					element2.addField("UserID", status.mUserId);
					element2.addField("Content", status.mContent);
					element2.addField("Time", status.mTime);
					element2.addField("IconUrl", status.mIconUrl);
					String str = element2.writeToString();
					lTemp.append("<Status>"+str+"</Status>");
				}

			}
			infomation = element.writeToString();
			String bMody = "<Body>\n" + infomation + lTemp.toString() + "</Body>\n";
			message = "<Message>\n" + head + bMody + "</Message>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}

		return enCodeGzip(message);
	}
	
	public String getMessage(int operation, int isEncryption) {
		Element element = new Element();
		String head = new String();
		String message = null;
		if(operation==0) {
			head = getHeaderStr(operation);
		}
		String infomation = null;
		StringBuffer lTemp = null;
		try {
			lTemp = new StringBuffer();
			if (operation == 0) {
				element.addField("UserID", mUserId);
			} else if (operation == 1) {
				element.addField("RtnCode", mRtnCode);
				for (Status status : mStatus) {
					Element element2 = new Element();
					element2.addField("StatusID", status.mStatusId);
					element2.addField("UserID", status.mUserId);
					element2.addField("Content", status.mContent);
					element2.addField("Time", status.mTime);
					element2.addField("IconUrl", status.mIconUrl);
					String str = element2.writeToString();
					lTemp.append("<Status>"+str+"</Status>");
				}

			}
			infomation = element.writeToString();
			String bMody = "<Body>\n" + infomation + lTemp.toString() + "</Body>\n";
			message = "<Message>\n" + head + bMody + "</Message>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		if (isEncryption == 0) {
			return enCode(message);
		} else {
			return enCodeGzip(message);
		}
	}

	@Override
	public StatusBean parse(String response) {
		StatusHandler handler = new StatusHandler();
		StatusBean status = new StatusBean();

		// The cast requires getParseResult with StatusHandler to produce a UserStatusesBean; any
		// other type throws ClassCastException, and a null result makes the copy lines below throw
		// NullPointerException.
		UserStatusesBean userStatusesBean = (UserStatusesBean) getParseResult(response, handler);
		
		status.setHeader(userStatusesBean.getHeader());
		status.mFirstId = userStatusesBean.mFirstId;
		status.mLastId = userStatusesBean.mLastId;
		status.setRtnCode(userStatusesBean.getRtnCode());
		status.mUserId = userStatusesBean.mUserId;
		// Assigns the parsed list object itself, so later changes made through either bean show in
		// both.
		status.mStatus = userStatusesBean.mStatusList;
		return status;
	}

	@Override
	public StatusBean parse(String response, int isEncryption) {
		StatusHandler handler = new StatusHandler();
		StatusBean status = new StatusBean();

		UserStatusesBean userStatusesBean = (UserStatusesBean) getParseResult(response, isEncryption, handler);
		
		status.setHeader(userStatusesBean.getHeader());
		status.mFirstId = userStatusesBean.mFirstId;
		status.mLastId = userStatusesBean.mLastId;
		status.setRtnCode(userStatusesBean.getRtnCode());
		status.mUserId = userStatusesBean.mUserId;
		status.mStatus = userStatusesBean.mStatusList;
		return status;
	}

}
