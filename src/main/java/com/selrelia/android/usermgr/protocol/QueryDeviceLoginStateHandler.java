/*
 * Parses a device login-state reply into a QueryDeviceLoginStateBean. Header fields come from the
 * base class, and RtnCode, LoginDeviceId, LoginDeviceType and LoginState come from their end tags.
 * A new bean starts each document.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.QueryDeviceLoginStateBean;

import org.xml.sax.SAXException;

public class QueryDeviceLoginStateHandler extends ParseHandlerEx {
    
    private QueryDeviceLoginStateBean mBean;
    
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new QueryDeviceLoginStateBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        if(qName.equals("Header")){
            mBean.setHeader(mHeader);
            sb.setLength(0);
        }
        if(qName.equals("RtnCode")){
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        }
        // The body uses LoginDeviceId and LoginDeviceType, which differ from the header's DeviceId
        // and DeviceType, so the base class and this handler never claim the same element.
        if(qName.equals("LoginDeviceId")){
            mBean.mDeviceId=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        if(qName.equals("LoginDeviceType")){
            mBean.mDeviceType=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        if(qName.equals("LoginState")){
            mBean.mLoginState=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected QueryDeviceLoginStateBean getParseResult() {
        return mBean;
    }
}
