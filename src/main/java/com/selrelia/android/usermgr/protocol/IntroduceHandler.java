/*
 * SAX handler for the introduction-info reply. It fills a new IntroduceBean for each document with
 * the header, the return code and the intro id, picture url and description, each taken from the
 * inherited sb buffer at its closing tag. getParseResult returns the bean.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.IntroduceBean;

import org.xml.sax.SAXException;

/**
 * 用户操作----介绍信息接口解析类
 */
public class IntroduceHandler extends ParseHandlerEx {

    private IntroduceBean mBean;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Replacing the bean here means a parse that fails midway leaves a partly filled new bean,
        // never the previous result.
        mBean = new IntroduceBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);

        // Header stores the parent's mHeader object itself rather than any text from sb.
        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            sb.setLength(0);
        }
        else if (qName.equals("RtnCode")) {
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        }
        else if (qName.equals("IntroId")) {
            mBean.mIntroId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("IntroPicUrl")) {
            // The url text gets the same deleteSpecialChar cleaning as every other field before it
            // is stored.
            mBean.mIntroPicUrl = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("IntroDescription")) {
            mBean.mIntroDescription = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected IntroduceBean getParseResult() {
        return mBean;
    }

}
