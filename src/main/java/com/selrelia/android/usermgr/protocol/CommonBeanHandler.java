/*
 * A SAX handler that keeps only the header and return code of a reply, in a CommonBean. A new bean
 * is created at each document start, so a handler reused across parses returns only the latest
 * result. The text buffer sb is cleared after Header and RtnCode, so their text does not carry
 * into later elements.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.CommonBean;

import org.xml.sax.SAXException;

/**
 * 通用返回码解析类
 */
public class CommonBeanHandler extends ParseHandlerEx {

    private CommonBean mBean;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Before startDocument runs, getParseResult returns null.
        mBean = new CommonBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);

        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            sb.setLength(0);
        }
        else if (qName.equals("RtnCode")) {
            // The RtnCode text is cleaned with StringUtils.deleteSpecialChar before it is stored,
            // and callers later parse this cleaned string with Integer.valueOf.
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        }
    }

    @Override
    protected CommonBean getParseResult() {
        return mBean;
    }

}
