/*
 * Reads a user-grade query response into a QueryUserGradeBean: startDocument makes the bean, and
 * endElement maps each known closing tag to a bean field and then resets sb. The response is read
 * as flat, so no startElement override or item object is needed, and getParseResult returns the
 * bean.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.QueryUserGradeBean;

import org.xml.sax.SAXException;

public class QueryUserGradeHandler extends ParseHandlerEx {

	private QueryUserGradeBean mBean;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new QueryUserGradeBean();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		// Exact, case-sensitive names; a tag not listed here leaves sb untouched by this method.
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		} else if (qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		} else if (qName.equals("UserID")) {
			mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("RoleType")) {
			mBean.mRoleType = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("RoleScore")) {
			// RoleScore is kept as a string and is not parsed into a number.
			mBean.mRoleScore = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("RoleInfo")) {
			mBean.mRoleInfo = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
	}

	@Override
	protected QueryUserGradeBean getParseResult() {
		return mBean;
	}

}
