/*
 * Builds and reads the request that edits a company's user list. A sign 0 request holds DeleteID
 * and AlterType, followed by one UserInfo block per entry in mUsers; a sign 1 reply holds RtnCode.
 * The assembled Message text is encoded. parse hands incoming text to a new
 * AlterCompanyUserInfoHandler through getParseResult and casts the result to this bean.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.AlterCompanyUserInfoHandler;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取修改公司信息bean
 *
 */
public class AlterCompanyUserInfoBean extends Message implements MessageEx,
		Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * DeleteID 删除账号id
	 */
	public String mDeleteID;
	/**
	 * AlterType 修改类型
	 */
	public String mType;
	/**
	 * Users to send in a sign 0 request, in list order. The constructor creates it empty, and it
	 * must stay non-null because the loop iterates it directly.
	 */
	public ArrayList<UserInfoBean> mUsers;

	public AlterCompanyUserInfoBean() {
		mUsers = new ArrayList<UserInfoBean>();
	}

	/**
	 * Unlike the other beans, the body is built inside each branch. A sign other than 0 or 1
	 * therefore leaves str empty, and the message is just the Message tags with no Body. A
	 * UserMgrException prints its trace and returns null.
	 */
	@Override
	public String getMessage(int sign) {
		Element element = new Element();
		String header = "";
		String str = "";
		if (sign == 0) {
			header = getHeaderStr(sign);
		}
		try {
			StringBuffer info = new StringBuffer();
			if (sign == 0) {
				element.addField("DeleteID", mDeleteID);
				element.addField("AlterType", mType);

				// Each user becomes its own Element wrapped in UserInfo tags, with no separator,
				// appended after the top-level fields. For example, two users give DeleteID,
				// AlterType, then two UserInfo blocks; an empty list sends only the two top-level
				// fields.
				for (UserInfoBean one : mUsers) {
					Element item = new Element();
					item.addField("JobNum", one.getJobNum());
					item.addField("Name", one.getName());
					item.addField("PhoneNum", one.getPhoneNum());
					item.addField("Email",  one.getEmail());
					item.addField("DepartMent", one.getDepartMent());
					item.addField("Type", one.getType());
					item.addField("ID", String.valueOf(one.getID()));
					info.append("<UserInfo>" + item.writeToString() + "</UserInfo>");
				}
				str = "<Body>\n" + element.writeToString() + info.toString() + "</Body>\n";

			} else if (sign == 1) {
				element.addField("RtnCode", mRtnCode);
				str = "<Body>\n" + element.writeToString() + "</Body>\n";
			}

		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}

		String msg = "<Message>\n" + header + str + "</Message>\n";

		return enCodeGzip(msg);
	}

	/**
	 * Same structure as getMessage(int); code 0 encodes with enCode and any other value with
	 * enCodeGzip, and a UserMgrException again returns null.
	 */
	public String getMessage(int sign, int code) {

		Element element = new Element();
		String header = "";
		String str = "";
		if (sign == 0) {
			header = getHeaderStr(sign);
		}

		try {
			StringBuffer info = new StringBuffer();
			if (sign == 0) {
				element.addField("DeleteID", mDeleteID);
				element.addField("AlterType", mType);
				for (UserInfoBean one : mUsers) {
					Element item = new Element();
					item.addField("JobNum", one.getJobNum());
					item.addField("Name", one.getName());
					item.addField("PhoneNum", one.getPhoneNum());
					item.addField("Email",  one.getEmail());
					item.addField("DepartMent", one.getDepartMent());
					item.addField("Type", one.getType());
					item.addField("ID", String.valueOf(one.getID()));
					info.append("<UserInfo>" + item.writeToString() + "</UserInfo>");
				}
				str = "<Body>\n" + element.writeToString() + info.toString() + "</Body>\n";

			} else if (sign == 1) {
				element.addField("RtnCode", mRtnCode);
				str = "<Body>\n" + element.writeToString() + "</Body>\n";
			}

		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String msg = "<Message>\n" + header + str + "</Message>\n";
		if (code == 0) {
			return enCode(msg);
		} else {
			return enCodeGzip(msg);
		}
	}

	@Override
	public AlterCompanyUserInfoBean parse(String msg) {
		AlterCompanyUserInfoHandler directivesHandler = new AlterCompanyUserInfoHandler();
		return (AlterCompanyUserInfoBean) getParseResult(msg,
				directivesHandler);
	}

	@Override
	public AlterCompanyUserInfoBean parse(String none, int code) {
		AlterCompanyUserInfoHandler directivesHandler = new AlterCompanyUserInfoHandler();
		return (AlterCompanyUserInfoBean) getParseResult(none, code,
				directivesHandler);
	}

}
