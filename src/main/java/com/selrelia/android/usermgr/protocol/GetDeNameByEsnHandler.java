/*
 * Reads a device name lookup reply into a GetDeNameByEsnBean during a SAX parse. startDocument
 * creates the bean. endElement stores the cleaned sb text for RtnCode, DeviceID, DeviceNAME and
 * BusinessID, and the inherited mHeader for Header, matching exact, case-sensitive tag names and
 * clearing sb after each. Other tags get only the superclass handling.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.GetDeNameByEsnBean;

import org.xml.sax.SAXException;

public class GetDeNameByEsnHandler extends ParseHandlerEx {

    private GetDeNameByEsnBean mBean;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        
        mBean = new GetDeNameByEsnBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        
        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            sb.setLength(0);
        } else if (qName.equals("RtnCode")) {
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        } else if (qName.equals("DeviceID")) {
            mBean.mDeviceId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("DeviceNAME")) {
            mBean.mDeviceName = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("BusinessID")) {
            mBean.mBusinessId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected GetDeNameByEsnBean getParseResult() {
        return mBean;
    }

}
