/*
 * Parses a push-inspect reply into a UsermgrPushInspectBean holding a header, a return code and a
 * list of Items. Start tags track two things: whether the header is open (mHeaderEnd) and which
 * Item is current. While the header is open, endElement forwards child end tags to the base class.
 * Inside the body, UserID, Session and DeviceType fill the current Item, which is appended to
 * mBean.mItems at </Item>.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.Item;
import com.selrelia.android.usermgr.bean.UsermgrPushInspectBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UsermgrInspectHandler extends ParseHandlerEx {
    private UsermgrPushInspectBean mBean;
    /**
     * Item being filled; it is non-null only between <Item> and </Item>.
     */
    private Item mItem;
    private boolean mHeaderEnd = true;
    /**
     * Both are true only inside an Item, so UserID and Session tags outside an Item are ignored.
     */
    private boolean isItemSession, isItemUserID;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new UsermgrPushInspectBean();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // if <Item> is encountered we need to create a new instance
        // of Item to keep track of the current item.
        if ("Item".equalsIgnoreCase(qName)) {
            mItem = new Item();
            isItemSession = true;
            isItemUserID = true;
        } else
        if ("Header".equalsIgnoreCase(qName)) {
            // mHeaderEnd starts true and goes false at <Header>. It becomes true again only at
            // <Body>.
            mHeaderEnd = false;
        } else
        if ("Body".equalsIgnoreCase(qName)) {
            mHeaderEnd = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
     // this method combines Header and Body
        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            sb.setLength(0);
        } else if (!mHeaderEnd) {
            // still inside the header: let the base class collect header fields
            super.endElement(uri, localName, qName);
        } else if (qName.equals("RtnCode")) {
        	mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        } else if (qName.equals("UserID")) {
        	// A UserID outside an Item is skipped, but sb is still emptied so its text does not
        	// run into the next element.
        	if (isItemUserID) {
	            mItem.mUserID = StringUtils.deleteSpecialChar(sb.toString());
        	}
            sb.setLength(0);
        } else if (qName.equals("Session")) {
        	if (isItemSession) {
	            // Sessions are appended, so one Item can carry several. For example,
	            // <Item><Session>s1</Session><Session>s2</Session></Item> gives mSessions [s1,
	            // s2].
	            mItem.mSessions.add(StringUtils.deleteSpecialChar(sb.toString()));
        	}
            sb.setLength(0);
        } else if (qName.equals("DeviceType")) {
        	// This branch has no flag check, so DeviceType needs an open Item.
        	mItem.mDeviceType = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("Item")) {
            // Resetting the flags and mItem here closes the Item, so tags after it are no longer
            // stored on it.
            mBean.mItems.add(mItem);
            isItemSession = false;
            isItemUserID = false;
            mItem = null;
            sb.setLength(0);
        }
    }

    @Override
    protected UsermgrPushInspectBean getParseResult() {
        return mBean;
    }
}
