/*
 * Reads a private-password check reply into a PrivatePasswordInspectBean. The header tags come
 * from the base class, and RtnCode, UserID and PrivatePassword are copied from their end tags. A
 * new bean is made at each startDocument.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.PrivatePasswordInspectBean;

import org.xml.sax.SAXException;

public class PrivatePasswordInspectHandler extends ParseHandlerEx {
    
    private PrivatePasswordInspectBean mBean;
    
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new PrivatePasswordInspectBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        if(qName.equals("Header")){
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
        else if(qName.equals("PrivatePassword")){
            // Unlike every other field, the password text goes through StringUtils.deleteEnterChar
            // instead of deleteSpecialChar, so it is cleaned by a different rule.
            mBean.mPrivatePassword=StringUtils.deleteEnterChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected PrivatePasswordInspectBean getParseResult() {
        return mBean;
    }
}
