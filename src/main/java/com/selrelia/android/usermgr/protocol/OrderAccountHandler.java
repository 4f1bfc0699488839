/*
 * Builds an OrderAccountBean from one SAX parse of an order-account reply. The base class gathers
 * the header tags and the element text, and endElement here copies the RtnCode, UserID and order
 * credential tags into the bean as each one closes. The bean is created anew in startDocument, so
 * getParseResult returns the result of the most recent parse only.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.OrderAccountBean;

import org.xml.sax.SAXException;

public class OrderAccountHandler extends ParseHandlerEx {
    
    private OrderAccountBean mBean;
    
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new OrderAccountBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        if(qName.equals("Header")){
            // Header closes after all of its child tags, so by this point the base class has
            // filled every header field it recognises in mHeader.
            mBean.setHeader(mHeader);
            sb.setLength(0);
        }
        else if(qName.equals("RtnCode")){
            mBean.mRtnCode=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("UserID")){
            mBean.mUserId=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("OrderUserID")){
            mBean.mOrderUserId=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("OrderPassword")){
            mBean.mOrderPassword=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("OrderPrivatePassword")){
            mBean.mOrderPrivatePassword=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("OrderProtectPassword")){
            // The OrderProtectPassword tag is stored in the field named mOrderProtectedPassword,
            // so searches for one name will not find the other.
            mBean.mOrderProtectedPassword=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected OrderAccountBean getParseResult() {
        return mBean;
    }
}
