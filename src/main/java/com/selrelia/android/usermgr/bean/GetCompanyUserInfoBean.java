/*
 * Builds and parses the company user-info exchange as a text message made from Element fields.
 * getMessage with type 0x00 writes a request: a header plus the query fields. With type 0x01 it
 * writes a reply: the return code plus one <UserInfo> block per entry of mUsers. The two-argument
 * getMessage picks enCode or enCodeGzip by algorithm, while the one-argument form always uses
 * enCodeGzip. parse gives the text and a new GetCompanyUserInfoHandler to getParseResult and casts
 * the result back to this class.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.GetCompanyUserInfoHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCompanyUserInfoBean extends Message implements MessageEx, Serializable{

	private static final long serialVersionUID = 1L;
	public String mCid;	//商户ID
	public long mTimeMark;	//局部刷新时间标记，0表示全量获取。其他表示局部刷新。
	public String mType;	//查询类型 0表示全量获取，1表示获取指定用户
	public int mCount;		//获取数量
	public String mSearch;	//搜索字段
	public String mGetIsBind;	//是否获取绑定信息
	public ArrayList<UserInfoBean> mUsers;
	
	/**
	 * Starts with an empty user list so the reply loop runs zero times instead of hitting null,
	 * and with a time mark of 0, the full-fetch case.
	 */
	public GetCompanyUserInfoBean() {
		mUsers = new ArrayList<UserInfoBean>();
		mTimeMark = 0;
	}

	@Override
	public String getMessage(int type) {
		Element element = new Element();

		// Only a request (type 0x00) carries a header; a reply or any other type leaves it empty.
		String header = "";
		if (type == 0x00)
			header = getHeaderStr(type);

		StringBuffer tmpbuffer = new StringBuffer();
		// Body stays empty for any type other than 0x00 or 0x01, so the message is then only the
		// <Message> wrapper.
		String Body = "";
		try {
			if (type == 0x00) {
				element.addField("Cid", mCid);
				// Numeric fields are turned into strings before addField; for example, mTimeMark 0
				// is sent as TimeMark "0".
				element.addField("TimeMark", String.valueOf(mTimeMark));
				element.addField("Type", mType);
				element.addField("Count", String.valueOf(mCount));
				element.addField("Search", mSearch);		
				element.addField("GetIsBind", mGetIsBind);		
				Body = "<Body>\n" + element.writeToString() + "</Body>\n";
			} else if (type == 0x01) {
				// The return code is written first, so it comes ahead of every <UserInfo> block in
				// the body.
				element.addField("RtnCode", mRtnCode);
				tmpbuffer.append(element.writeToString());
				// Each user gets its own fresh Element wrapped in <UserInfo>. When mUsers is
				// empty, the body holds only RtnCode. The wire names differ from the getters in
				// places: UserID carries getUid() and Status carries getType().
				for (UserInfoBean tmpUserIinfoBean : mUsers) {
					Element tmpelement = new Element();
					tmpelement.addField("JobNum", tmpUserIinfoBean.getJobNum());
					tmpelement.addField("Name", tmpUserIinfoBean.getName());
					tmpelement.addField("PhoneNum", tmpUserIinfoBean.getPhoneNum());
					tmpelement.addField("Email", tmpUserIinfoBean.getEmail());
					tmpelement.addField("DepartMent", tmpUserIinfoBean.getDepartMent());
					tmpelement.addField("IsBind", tmpUserIinfoBean.getIsBind());
					tmpelement.addField("BindEmail", tmpUserIinfoBean.getBindEmail());
					tmpelement.addField("Time", String.valueOf(tmpUserIinfoBean.getTime()));
					tmpelement.addField("ID", String.valueOf(tmpUserIinfoBean.getID()));
					tmpelement.addField("UserID", tmpUserIinfoBean.getUid());
					tmpelement.addField("Status", tmpUserIinfoBean.getType());
					tmpbuffer.append("<UserInfo>" + tmpelement.writeToString()
							+ "</UserInfo>");
				}
				Body = "<Body>\n" + tmpbuffer.toString() + "</Body>\n";
			}
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}

		String content = "<Message>\n" + header + Body + "</Message>\n";
		// The one-argument form always encodes through enCodeGzip.
		return enCodeGzip(content);
	}

	/**
	 * Lays out the same request and reply body as getMessage(int); only the final encoding step
	 * differs.
	 */
	public String getMessage(int type, int algorithm) {
		Element element = new Element();

		String header = "";
		if (type == 0x00)
			header = getHeaderStr(type);

		StringBuffer tmpbuffer = new StringBuffer();
		String Body = "";
		try {
			if (type == 0x00) {
				element.addField("Cid", mCid);
				element.addField("TimeMark", String.valueOf(mTimeMark));
				element.addField("Type", mType);
				element.addField("Count", String.valueOf(mCount));
				element.addField("Search", mSearch);		
				element.addField("GetIsBind", mGetIsBind);		
				Body = "<Body>\n" + element.writeToString() + "</Body>\n";
			} else if (type == 0x01) {
				element.addField("RtnCode", mRtnCode);
				tmpbuffer.append(element.writeToString());
				for (UserInfoBean tmpUserIinfoBean : mUsers) {
					Element tmpelement = new Element();
					tmpelement.addField("JobNum", tmpUserIinfoBean.getJobNum());
					tmpelement.addField("Name", tmpUserIinfoBean.getName());
					tmpelement.addField("PhoneNum", tmpUserIinfoBean.getPhoneNum());
					tmpelement.addField("Email", tmpUserIinfoBean.getEmail());
					tmpelement.addField("DepartMent", tmpUserIinfoBean.getDepartMent());
					tmpelement.addField("IsBind", tmpUserIinfoBean.getIsBind());
					tmpelement.addField("BindEmail", tmpUserIinfoBean.getBindEmail());
					tmpelement.addField("Time", String.valueOf(tmpUserIinfoBean.getTime()));
					tmpelement.addField("ID", String.valueOf(tmpUserIinfoBean.getID()));
					tmpelement.addField("UserID", tmpUserIinfoBean.getUid());
					tmpelement.addField("Status", tmpUserIinfoBean.getType());
					tmpbuffer.append("<UserInfo>" + tmpelement.writeToString()
							+ "</UserInfo>");
				}
				Body = "<Body>\n" + tmpbuffer.toString() + "</Body>\n";
			}
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}

		String content = "<Message>\n" + header + Body + "</Message>\n";
		// An algorithm of 0 selects enCode; any other value, for example 1, selects enCodeGzip.
		return algorithm == 0 ? enCode(content) : enCodeGzip(content);
	}

	/**
	 * A new handler is created on every call, and the cast assumes getParseResult returns an
	 * instance of this class for this handler.
	 */
	@Override
	public GetCompanyUserInfoBean parse(String content) {
		GetCompanyUserInfoHandler hadnler = new GetCompanyUserInfoHandler();
		return (GetCompanyUserInfoBean) getParseResult(content, hadnler);
	}

	/**
	 * Passes algorithm through to getParseResult together with a new handler.
	 */
	@Override
	public GetCompanyUserInfoBean parse(String content, int algorithm) {
		GetCompanyUserInfoHandler hadnler = new GetCompanyUserInfoHandler();
		return (GetCompanyUserInfoBean) getParseResult(content, algorithm, hadnler);
	}

}
