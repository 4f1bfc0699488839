/*
 * Fills a QueryThirdPartyAccountBean from the SAX events of a third-party-account query. Each Item
 * start creates a ThirdParty, the ThirdParty field tags write into it, and the Item end adds it to
 * mAccountList and clears the reference. Header, RtnCode and UserID go onto the bean itself, and
 * each handled tag resets sb after its text is used.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.QueryThirdPartyAccountBean;
import com.selrelia.android.usermgr.bean.ThirdParty;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QueryThirdPartyAccountHandler extends ParseHandlerEx {
	private QueryThirdPartyAccountBean mBean;
	/**
	 * Account under construction; non-null only between an Item's start and its end.
	 */
	private ThirdParty mParty;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new QueryThirdPartyAccountBean();
	}

	@Override
	public void startElement(String str1, String str, String tag, Attributes attrs) throws SAXException {
		super.startElement(str1, str, tag, attrs);
		if ("Item".equalsIgnoreCase(tag)) {
			mParty = new ThirdParty();
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		}

		if (qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		}

		if (qName.equals("UserID")) {
			mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}

		// An else-if chain, so only one of these branches runs per closing tag, after the separate
		// Header, RtnCode and UserID checks.
		if (qName.equals("ThirdPartyType")) {
			mParty.mThirdPartyType = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("ThirdPartyID")) {
			mParty.mThirdPartyID = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("ThirdPartyUserName")) {
			mParty.mThirdPartyUserName = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("ThirdPartyPassword")) {
			mParty.mThirdPatryPassword = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("Item")) {
			// 循环解析
			mBean.mAccountList.add(mParty);
			// Nulled after adding, so the next account is written into the object created by the
			// next Item start.
			mParty = null;
			sb.setLength(0);
		}
	}

	@Override
	protected QueryThirdPartyAccountBean getParseResult() {
		return mBean;
	}

}
