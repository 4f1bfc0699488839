/*
 * Turns a nickname-to-user-id lookup response into a QueryUserIdByNickNameBean. Each NickName is
 * added to the flat nickNameLists and, when an Item is open, is also stored on that
 * QueryUserIdItem. UserID fills the open item, and the Item end appends it to queryUserIdItems.
 * Field tags are matched ignoring case, while Header and RtnCode are matched exactly.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.QueryUserIdByNickNameBean;
import com.selrelia.android.usermgr.bean.QueryUserIdItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QueryUserIdByNickNameHandler extends ParseHandlerEx {
	private QueryUserIdByNickNameBean mBean;
	/**
	 * Non-null only between an Item's start tag and its end tag.
	 */
	private QueryUserIdItem queryUserIdItem = null;//userId昵称的对象


	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new QueryUserIdByNickNameBean();
	}

	@Override
	public void startElement(String str1, String str, String tag, Attributes attrs) throws SAXException {
		super.startElement(str1, str, tag, attrs);
		if (tag.equalsIgnoreCase("Item")) {
			queryUserIdItem = new QueryUserIdItem();
		}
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
		} else if (qName.equalsIgnoreCase("NickName")) {
			// Added to the list whether or not it sits inside an Item, so nickNameLists can hold
			// names that have no matching item.
			mBean.nickNameLists.add(StringUtils.deleteSpecialChar(sb.toString()));

			// With this guard, a NickName outside any Item is recorded only in the list.
			if(queryUserIdItem != null){
				queryUserIdItem.mNickName = StringUtils.deleteSpecialChar(sb.toString());
			}

			sb.setLength(0);
		}else if(qName.equalsIgnoreCase("UserID")){
			queryUserIdItem.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equalsIgnoreCase("Item")){
			// For example, two Items yield two entries in queryUserIdItems, each holding its own
			// NickName and UserID.
			mBean.queryUserIdItems.add(queryUserIdItem);
			queryUserIdItem = null;
			sb.setLength(0);
		}
	}

	@Override
	protected QueryUserIdByNickNameBean getParseResult() {
		return mBean;
	}
}
