/*
 * Parses a user-id query response into a QueryUserIdBean. startElement creates a CreateIdItem on
 * each exact "Item" tag before calling super. endElement fills the item's Account, Type and UserID
 * from sb, and at the Item end adds it to items and drops it. UserIds, Header and RtnCode are
 * stored on the bean directly, and every handled tag resets sb.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.CreateIdItem;
import com.selrelia.android.usermgr.bean.QueryUserIdBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QueryUserIdHandle extends ParseHandlerEx {

	private QueryUserIdBean mBean;
	private CreateIdItem createIdItem;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();

		mBean = new QueryUserIdBean();
	}

	@Override
	public void startElement(String str1, String str, String tag, Attributes attrs) throws SAXException {
		// An exact, case-sensitive match, the same rule endElement uses, so every item created
		// here has a matching close that adds it to the list.
		if(tag.equals("Item")){
			createIdItem = new CreateIdItem();
		}
		super.startElement(str1, str, tag, attrs);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		} else if (qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		}else if (qName.equals("UserIds")) {
			// UserIds is kept as one string; it is not split here.
			mBean.mUserIds = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if (qName.equals("Account")) {
			createIdItem.mAccount = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if (qName.equals("Type")) {
			createIdItem.mType = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if (qName.equals("UserID")) {
			createIdItem.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if (qName.equals("Item")) {
			// After adding, the reference is nulled, so later Account, Type and UserID values go
			// into the item created by the next Item start.
			mBean.items.add(createIdItem);
			createIdItem = null;
			sb.setLength(0);
		}

	}

	@Override
	protected QueryUserIdBean getParseResult() {
		return mBean;
	}
}
