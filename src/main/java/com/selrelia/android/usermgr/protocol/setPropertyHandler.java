/*
 * Parses a set-property reply into a setPropertyBean. Scalar fields such as the user ID, start and
 * end times, business ID and property type go on the bean directly. Each <Item> creates a
 * PropertyItem whose PropertyName and PropertyValue are filled and then appended to mPropertyItems
 * at </Item>. The base class sees every end tag before the mapping here runs.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.PropertyItem;
import com.selrelia.android.usermgr.bean.setPropertyBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class setPropertyHandler extends ParseHandlerEx{

    private setPropertyBean mBean;
    /**
     * Current PropertyItem; it is non-null only between <Item> and </Item>.
     */
    private PropertyItem mItem;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new setPropertyBean();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Item is matched here ignoring letter case, while endElement compares it exactly.
        if ("Item".equalsIgnoreCase(qName)) {
            mItem = new PropertyItem();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        
     // this method combines Header and Body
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
		if (qName.equals("StartTime")) {
            mBean.mStartTime = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
		if (qName.equals("EndTime")) {
            mBean.mEndTime = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
		if (qName.equals("BusinessID")) {
            mBean.mBusinessId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
		if (qName.equals("PropertyType")) {
            mBean.mPropertyType = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
		// PropertyName and PropertyValue write into mItem, so they must sit inside an Item.
		if (qName.equals("PropertyName")) {
	        	mItem.mPropertyName = StringUtils.deleteSpecialChar(sb.toString());
	            sb.setLength(0);
	        }
		if (qName.equals("PropertyValue")) {
			mItem.mPropertyValue = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
		if (qName.equals("Item")) {
			// For example,
			// <Item><PropertyName>n</PropertyName><PropertyValue>v</PropertyValue></Item> appends
			// one item holding n and v. mItem is then nulled for the next Item.
			mBean.mPropertyItems.add(mItem);
			mItem = null;
			sb.setLength(0);
		}		
    }

    @Override
    protected setPropertyBean getParseResult() {
        return mBean;
    }

}
