/*
 * Reads a binding-query reply into a QueryBindBean. The base class collects the header tags, and
 * RtnCode, UserID, EmailActive, PhoneNum, PhoneActive, RegisterType and CompanyEmail are copied
 * from their end tags. A fresh bean is created for each document in startDocument.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.QueryBindBean;

import org.xml.sax.SAXException;

public class QueryBindBeanHandler extends ParseHandlerEx {
    
    private QueryBindBean mBean;
    
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new QueryBindBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        if(qName.equals("Header")){
            mBean.setHeader(mHeader);
            sb.setLength(0);
        }
        // These are independent if statements; each tag name matches at most one branch, so they
        // behave like an else-if chain.
        if(qName.equals("RtnCode")){
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        }
        if(qName.equals("UserID")){
            mBean.mUserId=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        // Status fields such as EmailActive and PhoneActive are stored as strings; no conversion
        // to numbers or booleans happens here.
        if(qName.equals("EmailActive")){
            mBean.mEmailActive=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        if(qName.equals("PhoneNum")){
            mBean.mPhoneNum=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        if(qName.equals("PhoneActive")){
            mBean.mPhoneActive=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        if(qName.equals("RegisterType")){
            mBean.mRegisterType=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        if(qName.equals("CompanyEmail")){
            mBean.mCompanyEmail=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected QueryBindBean getParseResult() {
        return  mBean;
    }
}
