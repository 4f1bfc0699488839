/*
 * Fills an OrderPowerBean during a SAX parse. Header tags go through the base class, and RtnCode,
 * UserID, OrderUserID, OrderType and FunctionID are copied into the bean when their end tags
 * arrive. Each document starts with a new bean created in startDocument.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.OrderPowerBean;

import org.xml.sax.SAXException;

public class OrderPowerHandler extends ParseHandlerEx {
    
    private OrderPowerBean mBean;
    
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new OrderPowerBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        if(qName.equals("Header")){
            // Attaches the same Header object that the base class fills; since Header closes after
            // its children, its fields are already set at this point.
            mBean.setHeader(this.mHeader);
            sb.setLength(0);
        }
        else if(qName.equals("RtnCode")){
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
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
        else if(qName.equals("OrderType")){
            mBean.mOrderType=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("FunctionID")){
            mBean.mFunctionID=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected OrderPowerBean getParseResult() {
        return mBean;
    }
}
