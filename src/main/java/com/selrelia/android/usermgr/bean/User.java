/*
 * Holds one user's profile as public string fields and turns it into an XML fragment. toXml adds
 * each field to an Element under a fixed tag name, serializes that element, and wraps the result
 * in a User element.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;

import java.io.Serializable;

/**
 * A plain data holder: every field is a public String with no accessors, so callers set and read
 * values directly before calling toXml.
 */
public class User implements Serializable {
    public String mUserId;
    public String mIdNo;
    public String mName;
    public String mAge;
    public String mNickName;
    public String mSex;
    public String mMood;
    public String mMobileNo;
    public String mContactTel;
    public String mEmail;
    public String mBirthDay;
    public String mAddress;
    public String mPostCode;
    public String mCityId;
    public String mPosition;
    public String mHobby;
    public String mOccupation;
    public String mCompany;
    public String mCollege;
    public String mIconUrl;
    public String mOnSelfData;
    public String mBindPhoneNum;
    public String mBindEmail;
    public String mBindSinaAccount;
    public String mCustomWords;
    public String mBindEmailStatus;
    public String mBindPhoneNumStatus;
    public String mUserStatus;
    public String mVoiceUrl;
    public String mCompanyId;
    public String mCompanyName;
    public String mDepartMent;
    public String mUserName;

    /**
     * The fields are added in a fixed order, so the output's child order follows this sequence of
     * addField calls, not the field declarations.
     */
    public String toXml() {
        Element elm = new Element();
        String xmlStr;
        try {
            elm.addField("UserID", mUserId);
            elm.addField("IDNO", mIdNo);
            elm.addField("Name", mName);
            elm.addField("Age", mAge);
            elm.addField("NickName", mNickName);
            elm.addField("Sex", mSex);
            elm.addField("Mood", mMood);
            elm.addField("MobileNo", mMobileNo);
            elm.addField("ContactTel", mContactTel);
            elm.addField("Email", mEmail);
            elm.addField("BirthDay", mBirthDay);
            elm.addField("Address", mAddress);
            elm.addField("PostCode", mPostCode);
            elm.addField("CityId", mCityId);
            elm.addField("Position", mPosition);
            elm.addField("Hobby", mHobby);
            elm.addField("Occupation", mOccupation);
            elm.addField("Company", mCompany);
            elm.addField("College", mCollege);
            elm.addField("IconUrl", mIconUrl);
            elm.addField("OnSelfData", mOnSelfData);
            elm.addField("BindPhoneNum", mBindPhoneNum);
            elm.addField("BindEmail", mBindEmail);
            elm.addField("BindSinaAccount", mBindSinaAccount);
            // Some tag names differ from the field names: mCustomWords goes out as CustomItems,
            // and the three status fields go out as EmailActive, PhoneActive and ActivateType.
            elm.addField("CustomItems", mCustomWords);
            elm.addField("EmailActive", mBindEmailStatus);
            elm.addField("PhoneActive", mBindPhoneNumStatus);
            elm.addField("ActivateType", mUserStatus);
            elm.addField("VoiceUrl", mVoiceUrl);
            elm.addField("CompanyId", mCompanyId);
            elm.addField("CompanyName", mCompanyName);
            elm.addField("DepartMent", mDepartMent);
            elm.addField("UserName", mUserName);
        } catch (UserMgrException e) {
            e.printStackTrace();
        }
        xmlStr = elm.writeToString();
        // The serialized Element string is placed unchanged between literal User tags, with no
        // further escaping here.
        return "<User>" + xmlStr + "</User>";
    }

}
