/*
 * Builds a GetInfoByLabelNameBean from a label lookup response. Each Item element becomes a
 * LabelUser that collects UserID and NickName and is appended to the bean's lUsers list when the
 * Item closes. BusinessID and LabelName go straight onto the bean. Text comes from the inherited
 * buffer sb, which is emptied after each handled tag.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.GetInfoByLabelNameBean;
import com.selrelia.android.usermgr.bean.LabelUser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler of GetInfoByLabelName transaction.
 */
public class GetInfoByLabelNameHandler extends ParseHandlerEx {

    private LabelUser labelUser;
    private GetInfoByLabelNameBean mBean;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();

		mBean = new GetInfoByLabelNameBean();
	}

	@Override
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
		// UserID and NickName write into labelUser, so they are valid only between an Item start
		// tag and its end tag; elsewhere labelUser is null.
		if(qName.equals("Item")){
			labelUser = new LabelUser();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// These are separate if statements rather than else-if, but each tests a different exact
		// name, so at most one branch runs per closing tag.
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		}

		if (qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		}

		if (qName.equals("UserID")) {
			labelUser.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}

		if (qName.equals("BusinessID")) {
			mBean.mBusinessId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		
		if (qName.equals("NickName")) {
			labelUser.mNickName = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}

		if (qName.equals("LabelName")) {
			mBean.mLableName = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		
		if (qName.equals("Item")) {
			mBean.lUsers.add(labelUser);
			labelUser = null;
			sb.setLength(0);
		}
	}

	@Override
	protected GetInfoByLabelNameBean getParseResult() {
		return mBean;
	}
}
