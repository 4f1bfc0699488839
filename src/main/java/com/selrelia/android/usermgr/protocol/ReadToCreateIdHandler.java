/*
 * Builds a ReadyToCreateIdBean from an XML response: the header and return code go on the bean,
 * and every Item element becomes a CreateIdItem appended to the bean's items list. startElement
 * opens a new item. endElement fills UserID, Account and Type from the inherited text buffer sb
 * and adds the item when Item closes.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.CreateIdItem;
import com.selrelia.android.usermgr.bean.ReadyToCreateIdBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReadToCreateIdHandler extends ParseHandlerEx {
	private ReadyToCreateIdBean mBean;
	/**
	 * Open item; non-null only between an Item start and end tag, so UserID, Account and Type must
	 * sit inside an Item.
	 */
	private CreateIdItem createIdItem;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new ReadyToCreateIdBean();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
							 Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("Item".equalsIgnoreCase(qName)) {
			createIdItem = new CreateIdItem();
		}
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
		} else if (qName.equals("UserID")) {
			createIdItem.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("Account")) {
			createIdItem.mAccount = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("Type")) {
			createIdItem.mType = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("Item")) {
			// Items are appended in document order and the field is cleared for the next one.
			mBean.items.add(createIdItem);
			createIdItem = null;
			sb.setLength(0);
		}
	}

	@Override
	protected ReadyToCreateIdBean getParseResult() {
		return mBean;
	}

}
