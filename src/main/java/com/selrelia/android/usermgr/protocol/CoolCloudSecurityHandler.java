/*
 * Fills a CoolCloudSecurityBean from a SAX parse of the reply. It holds the header, the return
 * code, and the email address, body text and subject found in the reply. Each closing tag's text
 * is read from the inherited buffer sb, which is then cleared.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.CoolCloudSecurityBean;

import org.xml.sax.SAXException;

public class CoolCloudSecurityHandler extends ParseHandlerEx {
	private CoolCloudSecurityBean mBean;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new CoolCloudSecurityBean();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		} else if (qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		} else if (qName.equals("UserEmail")) {
			// UserEmail, EmailContent and Subject are each cleaned with deleteSpecialChar before
			// being stored. Tags with any other name are ignored by this handler.
			mBean.mUserEmail = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("EmailContent")) {
			mBean.mEmailContent = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("Subject")) {
			mBean.mSubject = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
	}

	@Override
	protected CoolCloudSecurityBean getParseResult() {
		return mBean;
	}
}
