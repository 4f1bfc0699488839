/*
 * Holds a user's editable profile and company details as public strings and writes them as an XML
 * fragment wrapped in <UserInfo> tags. toXml adds every field to one Element under a fixed tag,
 * and several of those tags differ from the field names.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;

public class UserInfo {

	public String mNickName;
    public String mTrueName;
    public String mUserStatus;
	public String mBirthDay;
	public String mSex;
	public String mMood;
	public String mCompany;
	public String mCollege;
	public String mIconUrl;
	public String mVoiceUrl;
	public String mOnSelfData;
	public String mBindPhoneNum;
	public String mBindEmail;
	public String mBindSinaAccount;
	public String mBNumStatus;
    public String mBEmailStatus;
    public String mCompId;
    public String mCompName;
    public String mDepartment;
    public String mJobNum;
    public String mCompEmail;
    public String mCompEmailS;

		
	/**
	 * If any addField call throws, the exception is printed and the later fields are skipped. The
	 * fragment is still returned, containing only the fields added up to that point.
	 */
	public String toXml(){
		Element elm = new Element();
		String xmlStr;
		try {
			elm.addField("NickName", mNickName);
			elm.addField("Sex", mSex);
			elm.addField("Mood", mMood);
			elm.addField("BirthDay", mBirthDay);
			elm.addField("Company", mCompany);
			elm.addField("College", mCollege);
			elm.addField("IconUrl", mIconUrl);
			elm.addField("OnSelfData", mOnSelfData);
			elm.addField("BindPhoneNum", mBindPhoneNum);
			elm.addField("BindEmail", mBindEmail);
			elm.addField("BindSinaAccount", mBindSinaAccount);
			// mBEmailStatus and mBNumStatus are written as EmailActive and PhoneActive, and
			// mUserStatus as ActivateType. These are the same tags User.toXml uses for its status
			// fields.
			elm.addField("EmailActive", mBEmailStatus);
            elm.addField("PhoneActive", mBNumStatus);
			elm.addField("ActivateType", mUserStatus);
            elm.addField("VoiceUrl", mVoiceUrl);
            elm.addField("CompanyId", mCompId);
            elm.addField("CompanyName", mCompName);
            elm.addField("CompanyEmail", mCompEmail);
            // mCompEmailS is written under the CompanyEmailState tag, and mCompEmail under
            // CompanyEmail.
            elm.addField("CompanyEmailState", mCompEmailS);
			elm.addField("DepartMent", mDepartment);
			elm.addField("JobNum", mJobNum);
			elm.addField("TrueName", mTrueName);
		} catch (UserMgrException e) {
			e.printStackTrace();
		}
		xmlStr = elm.writeToString();
		return "<UserInfo>" + xmlStr + "</UserInfo>";
	}

}
