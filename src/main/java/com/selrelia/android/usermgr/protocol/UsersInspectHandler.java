/*
 * Parses a reply into a UsersInspectBean, which holds a header, a return code, a list of bare user
 * IDs and a list of per-user Results. <Item> opens a Result and sets isItemUserID. A UserID inside
 * an Item fills that Result, while a UserID outside any Item is added to mBean.mUserIds.
 * endElement never calls the base class, so every end tag is handled only by the branches here.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.Result;
import com.selrelia.android.usermgr.bean.UsersInspectBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UsersInspectHandler extends ParseHandlerEx {
    private UsersInspectBean mBean;
    private Result mResult;
    /**
     * False by default and after each </Item>; true only inside an Item.
     */
    private boolean isItemUserID ;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new UsersInspectBean();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // if <Item> is encountered we need to create a new Result
        // to keep track of the current item.
        if ("Item".equalsIgnoreCase(qName)) {
            mResult = new Result();
            isItemUserID = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
    	// header
    	if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            sb.setLength(0);
    	} else if (qName.equals("RtnCode")) {
    		mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
    		sb.setLength(0);
    	} else if (qName.equals("UserID")) {
    		// For example, <UserID>u1</UserID><Item><UserID>u2</UserID><Result>0</Result></Item>
    		// adds "u1" to mUserIds and a Result with user u2 and value 0 to mResults.
    		if (isItemUserID) {
	            mResult.mUserID = StringUtils.deleteSpecialChar(sb.toString());
	            sb.setLength(0);
    		} else {
    			mBean.mUserIds.add(StringUtils.deleteSpecialChar(sb.toString()));
    			sb.setLength(0);
    		}
    	} else if (qName.equals("Result")) {
    		// Integer.parseInt throws NumberFormatException on empty or non-numeric text, and that
    		// exception propagates out of endElement. The Result tag also needs an open Item.
    		mResult.mResult = Integer.parseInt(StringUtils.deleteSpecialChar(sb.toString()));
    		sb.setLength(0);
    	} else if (qName.equals("Item")) {
    		// Adds the finished Result and clears the flag so later UserID tags go to mUserIds.
    		mBean.mResults.add(mResult);
    		isItemUserID = false;
    		mResult = null;
    		sb.setLength(0);
    	} 
    }

    @Override
    protected UsersInspectBean getParseResult() {
        return mBean;
    }
}
