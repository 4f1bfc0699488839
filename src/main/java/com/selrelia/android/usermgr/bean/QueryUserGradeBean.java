/*
 * Builds and parses the user grade query. A type 0 request holds a header and the UserID. A type 1
 * reply holds RtnCode, RoleType, RoleScore and RoleInfo, with no header. The getMessage overloads
 * build the same text and differ only in the encoding call. Parse runs a new QueryUserGradeHandler
 * through the inherited getParseResult and casts the result to this class.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.QueryUserGradeHandler;

import java.io.Serializable;

/**
 * 用户等级查询
 *
 */
public class QueryUserGradeBean extends Message implements MessageEx,
		Serializable {

	private static final long serialVersionUID = 1L;
	public String mUserId;
	/**
	 * These three fields are read only when building type 1 output; a type 0 request ignores them.
	 */
	public String mRoleType;
	public String mRoleInfo;
	public String mRoleScore;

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
			if (type == 0) {
				element.addField("UserID", mUserId);
			} else if (type == 1) {
				// Reply fields are written in the order RtnCode, RoleType, RoleScore, RoleInfo,
				// which differs from the order in which the members are declared.
				element.addField("RtnCode", mRtnCode);
				element.addField("RoleType", mRoleType);
				element.addField("RoleScore", mRoleScore);
				element.addField("RoleInfo", mRoleInfo);
			}
			body = "<Body>\n" + element.writeToString() + "</Body>\n";
			msg = "<Message>\n" + header + body + "</Message>\n";
		} catch (UserMgrException e) {
			// A UserMgrException turns the result into null after the trace is printed.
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
				element.addField("RoleType", mRoleType);
				element.addField("RoleScore", mRoleScore);
				element.addField("RoleInfo", mRoleInfo);
			}
			body = "<Body>\n" + element.writeToString() + "</Body>\n";
			msg = "<Message>\n" + header + body + "</Message>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		// zzip 0 gives enCode; any other value gives enCodeGzip, the same encoding
		// getMessage(type) always uses.
		if (zzip == 0) {
			return enCode(msg);
		} else {
			return enCodeGzip(msg);
		}
	}

	@Override
	public QueryUserGradeBean parse(String message) {
		QueryUserGradeHandler handler = new QueryUserGradeHandler();
		QueryUserGradeBean bean = (QueryUserGradeBean) this.getParseResult(
				message, handler);
		return bean;
	}

	@Override
	public QueryUserGradeBean parse(String message, int zzip) {
		QueryUserGradeHandler handler = new QueryUserGradeHandler();
		// The cast throws ClassCastException if getParseResult returns an object of any other
		// type.
		QueryUserGradeBean bean = (QueryUserGradeBean) this.getParseResult(
				message, zzip, handler);
		return bean;
	}

}
