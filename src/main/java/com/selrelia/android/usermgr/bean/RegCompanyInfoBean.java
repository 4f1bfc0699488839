/*
 * Builds and parses the company registration message. Version 0 writes the ten company and
 * legal-person fields plus Type after the header. Version 1 writes only mRtnCode and mCid, with no
 * header. All fields go into one Element whose output fills <Body>, and the whole is wrapped in
 * <Message> and encoded by the inherited enCode or enCodeGzip. parse hands the XML to a new
 * RegCompanyInfoHandler through getParseResult.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.RegCompanyInfoHandler;

import java.io.Serializable;

public class RegCompanyInfoBean extends Message implements Serializable,
		MessageEx {

	private static final long serialVersionUID = 1L;

	public RegCompanyInfoBean() {
	}

	// 企业名称	CompanyName
	public String mComName = "";
	// 企业地址	CompanyAddress
	public String mComAddress = "";
	// 企业邮箱	CompanyEmail
	public String mComEmail = "";
	// 企业电话	CompanyPhone
	public String mComPhone = "";
	// 企业法人	LegalPersion
	public String mLegalPersion = "";
	// 法人头像	CompanyHead
	public String mComHead = "";
	// 法人身份证	IdentityCard
	public String mIdentityCard = "";
	// 身份证图片	CardIcon
	public String mCardIcon = "";
	// 企业执照	CompanyLicense
	public String mComLicense = "";
	// 执照图片	LicenseIcon
	public String mLicenseIcon = "";
	// CID
	public String mCid;
	
	/**
	 * Sent as Type in version 0 only, and defaults to "0". The ten company fields above default to
	 * an empty string, while mCid starts null.
	 */
	public String mType = "0";

	/**
	 * The cast requires getParseResult to return a RegCompanyInfoBean for this handler.
	 */
	@Override
	public RegCompanyInfoBean parse(String xml) {
		RegCompanyInfoHandler handler = new RegCompanyInfoHandler();
		return (RegCompanyInfoBean) getParseResult(xml, handler);
	}

	/**
	 * Like parse(String), but forwards version to getParseResult.
	 */
	@Override
	public RegCompanyInfoBean parse(String xml, int version) {
		RegCompanyInfoHandler handler = new RegCompanyInfoHandler();
		return (RegCompanyInfoBean) getParseResult(xml, version, handler);
	}

	/**
	 * Always gzip-encodes the result. Returns null when adding or writing a field throws
	 * UserMgrException.
	 */
	@Override
	public String getMessage(int version) {
		Element element = new Element();
		String msg = null;

		String headerStr = "";
		String body = "";

		if (version == 0) {
			headerStr = getHeaderStr(version);
		}

		try {
			if (version == 0) {
				element.addField("CompanyName", mComName);

				element.addField("CompanyAddress", mComAddress);

				element.addField("CompanyEmail", mComEmail);

				element.addField("CompanyPhone", mComPhone);

				element.addField("LegalPersion", mLegalPersion);

				element.addField("CompanyHead", mComHead);

				element.addField("IdentityCard", mIdentityCard);

				element.addField("CardIcon", mCardIcon);

				element.addField("CompanyLicense", mComLicense);

				element.addField("LicenseIcon", mLicenseIcon);
				
				element.addField("Type", mType);

			} else if (version == 1) {
				// Version 1 writes just these two fields; the company details are not sent back.
				element.addField("RtnCode", mRtnCode);
				element.addField("Cid", mCid);
			}

			// For a version other than 0 or 1 no fields were added, so Body holds only what
			// writeToString yields for an empty element.
			body = "<Body>\n" + element.writeToString() + "</Body>\n";
			msg = headerStr + body;
			msg = (new StringBuilder("<Message>\n")).append(msg)
					.append("</Message>\n").toString();

		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}

		return enCodeGzip(msg);
	}

	/**
	 * Builds the same string as getMessage(int). iszip 0 selects enCode and any other value
	 * selects enCodeGzip.
	 */
	public String getMessage(int version,int iszip) {
		Element element = new Element();
		String msg = null;

		String headerStr = "";
		String body = "";

		if (version == 0) {
			headerStr = getHeaderStr(version);
		}

		try {
			if (version == 0) {
				element.addField("CompanyName", mComName);

				element.addField("CompanyAddress", mComAddress);

				element.addField("CompanyEmail", mComEmail);

				element.addField("CompanyPhone", mComPhone);

				element.addField("LegalPersion", mLegalPersion);

				element.addField("CompanyHead", mComHead);

				element.addField("IdentityCard", mIdentityCard);

				element.addField("CardIcon", mCardIcon);

				element.addField("CompanyLicense", mComLicense);

				element.addField("LicenseIcon", mLicenseIcon);
				
				element.addField("Type", mType);

			} else if (version == 1) {
				element.addField("RtnCode", mRtnCode);
				element.addField("Cid", mCid);
			}

			body = "<Body>\n" + element.writeToString() + "</Body>\n";
			msg = headerStr + body;
			msg = (new StringBuilder("<Message>\n")).append(msg)
					.append("</Message>\n").toString();

		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
        if(iszip==0){
            return enCode(msg);
        }else {
            return enCodeGzip(msg);
        }
	}
}
