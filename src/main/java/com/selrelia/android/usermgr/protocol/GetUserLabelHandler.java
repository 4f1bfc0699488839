/*
 * Parses a user-label response into a GetUserLabelBean. UserID and BusinessID go on the bean. Each
 * Item element becomes a LabelItem whose LabelName and LabelId are filled before the Item end tag
 * adds it to the bean's labels list. Values come from the inherited buffer sb, which is emptied
 * after each handled tag.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.GetUserLabelBean;
import com.selrelia.android.usermgr.bean.LabelItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler of GetUserLabel transaction.
 */
public class GetUserLabelHandler extends ParseHandlerEx {

    /**
     * Open item; it is null outside an Item element, so a LabelName or LabelId there would throw
     * NullPointerException.
     */
    private LabelItem labelItem;
    private GetUserLabelBean mBean;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();

		mBean = new GetUserLabelBean();
	}

	@Override
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
		if(qName.equals("Item")){
			labelItem = new LabelItem();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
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

		if (qName.equals("BusinessID")) {
			mBean.mBusinessId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		
		// The Item check comes before LabelName and LabelId, but these fire on different closing
		// tags, so the nested fields are already set when the Item ends. For example, two Items
		// give labels size 2.
		if (qName.equals("Item")) {
			mBean.labels.add(labelItem);
			labelItem = null;
			sb.setLength(0);
		}

		if (qName.equals("LabelName")) {
			labelItem.labelName = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		
		if (qName.equals("LabelId")) {
			labelItem.labelId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
	}

	@Override
	protected GetUserLabelBean getParseResult() {
		return mBean;
	}
}
