/*
 * Reads an XML reply about linking a third-party account into a RelateSNSAccountBean. It takes the
 * header, return code, user ID, four third-party fields and HandleType from their end tags. Each
 * value comes from the inherited text buffer sb and is cleaned by deleteSpecialChar, and sb is
 * then emptied.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.RelateSNSAccountBean;

import org.xml.sax.SAXException;

public class RelateSNSAccountHandler extends ParseHandlerEx {
	private RelateSNSAccountBean mBean;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new RelateSNSAccountBean();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		}
		// These are separate if statements rather than one chain, but every tag name differs, so
		// at most one branch runs per end tag.
		if (qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		}

		if (qName.equals("UserID")) {
			mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}

		if (qName.equals("ThirdPartyType")) {
			mBean.mThirdPartyType = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if(qName.equals("ThirdPartyID")){
			mBean.mThirdPartyID = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		}  else if(qName.equals("ThirdPartyUserName")){
			mBean.mThirdPartyUserName = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			  
		}  else if(qName.equals("ThirdPartyPassword")){
			mBean.mThirdPartyPassword = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			  
		}  else if(qName.equals("HandleType")){
			mBean.mHandleType = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			  
		}   
	}

	@Override
	protected RelateSNSAccountBean getParseResult() {
		return mBean;
	}

}
