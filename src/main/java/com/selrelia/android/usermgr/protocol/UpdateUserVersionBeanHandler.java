/*
 * Reads the reply to a user-version update into an UpdateUserVersionBean, keeping only Header,
 * RtnCode and BusinessID and ignoring every other tag. startDocument creates the bean and
 * getParseResult returns it.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.UpdateUserVersionBean;

import org.xml.sax.SAXException;

/**
 * 更新用户版本接口解析类
 */
public class UpdateUserVersionBeanHandler extends ParseHandlerEx {
    
    private UpdateUserVersionBean mBean;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        
        // 初始化Bean对象
        mBean = new UpdateUserVersionBean();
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
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        }
        else if (qName.equals("BusinessID")) {
            // The BusinessID tag fills the field named mBusId, after line breaks, tabs and outer
            // spaces are removed.
            mBean.mBusId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected UpdateUserVersionBean getParseResult() {
        return mBean;
    }

}
