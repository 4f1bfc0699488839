/*
 * Maps a flat XML company-registration response onto one RegCompanyInfoBean. startDocument creates
 * the bean. On each recognised end tag, endElement copies the text collected in the inherited
 * buffer sb into the field for that tag, cleaned by StringUtils.deleteSpecialChar. It then empties
 * sb so the next element starts clean.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.RegCompanyInfoBean;

import org.xml.sax.SAXException;

public class RegCompanyInfoHandler extends ParseHandlerEx {
	private RegCompanyInfoBean mBean;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new RegCompanyInfoBean();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Header stores the inherited mHeader as it is; every other value passes through
		// deleteSpecialChar first.
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		} else if (qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		} else if(qName.equals("Type")){
			mBean.mType = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		} else if(qName.equals("CompanyName")){
			mBean.mComName = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		} else if(qName.equals("CompanyAddress")){
			mBean.mComAddress = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		} else if(qName.equals("CompanyEmail")){
			mBean.mComEmail = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		} else if(qName.equals("CompanyPhone")){
			mBean.mComPhone = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		} else if(qName.equals("LegalPersion")){
			// Tag names are compared case-sensitively with equals, so LegalPersion must appear
			// spelled exactly this way in the XML.
			mBean.mLegalPersion = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		} else if(qName.equals("CompanyHead")){
			mBean.mComHead = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		} else if(qName.equals("IdentityCard")){
			mBean.mIdentityCard = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		} else if(qName.equals("CardIcon")){
			mBean.mCardIcon = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		} else if(qName.equals("CompanyLicense")){
			mBean.mComLicense = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		} else if(qName.equals("LicenseIcon")){
			mBean.mLicenseIcon = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		} else if(qName.equals("Cid")){
			mBean.mCid = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		}
	}

	/**
	 * Returns the bean from the latest startDocument, or null before any document is parsed.
	 */
	@Override
	protected RegCompanyInfoBean getParseResult() {
		return mBean;
	}

}
