/*
 * Builds an AlterVoiceSignatureBean from a voice signature reply. startDocument creates the bean
 * and endElement copies the Header and cleaned element texts into it. getParseResult returns it.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.AlterVoiceSignatureBean;

import org.xml.sax.SAXException;

public class AlterVoiceSignatureHander extends ParseHandlerEx {
	
	private AlterVoiceSignatureBean mBean;
	public void startDocument() throws SAXException {
		super.startDocument();
		
		mBean = new AlterVoiceSignatureBean();
	}
	
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		if(qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		}
		
		if(qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		}
		
		// This if begins a second chain: Header and RtnCode are tested on their own, while UserID,
		// BusinessID, VoiceUrl and Seconds form one else-if chain. Seconds is kept as text, not
		// parsed to a number.
		if(qName.equals("UserID")) {
			mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		else if(qName.equals("BusinessID")) {
			mBean.mBusinessId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		else if(qName.equals("VoiceUrl")) {
			mBean.mVoiceUrl = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		else if(qName.equals("Seconds")) {
			mBean.mSeconds = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		
	}
	@Override
	protected AlterVoiceSignatureBean getParseResult() {
		
		return mBean;
	}

}
