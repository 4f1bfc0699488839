/*
 * SAX handler for the verification-code check reply. It builds a fresh InspectAuthCodeBean for
 * each document. It copies the Header, RtnCode, UserID, Password and AuthCode element text from
 * the inherited sb buffer into the bean, and getParseResult returns the bean.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.InspectAuthCodeBean;

import org.xml.sax.SAXException;

/**
 * 用户操作----校验验证码接口解析类
 */
public class InspectAuthCodeHandler extends ParseHandlerEx {

    private InspectAuthCodeBean mBean;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Created per document, so one handler instance can be reused across parses without
        // leaking old values.
        mBean = new InspectAuthCodeBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);

        // Elements not named here leave sb untouched in this method, and only the parent decides
        // what happens to it.
        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            sb.setLength(0);
        }
        else if (qName.equals("RtnCode")) {
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        }
        else if (qName.equals("UserID")) {
            mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Password")) {
            // Element names are compared case-sensitively against the qualified name, so a
            // differently cased tag is ignored.
            mBean.mPassword = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("AuthCode")) {
            mBean.mAuthCode = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected InspectAuthCodeBean getParseResult() {
        return mBean;
    }

}
