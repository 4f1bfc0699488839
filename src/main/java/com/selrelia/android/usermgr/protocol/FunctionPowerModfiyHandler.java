/*
 * Parses a reply to a function-permission change into a FunctionPowerModfiyBean. endElement stores
 * the header, the return code, UserID, ReviseType and FunctionID, and clears the inherited buffer
 * sb after each match.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.FunctionPowerModfiyBean;

import org.xml.sax.SAXException;

/**
 * <p>说明：解析功能使用权限重塑
 */
public class FunctionPowerModfiyHandler extends ParseHandlerEx {

    private FunctionPowerModfiyBean mBean;
    
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new FunctionPowerModfiyBean();
    }
    
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        
        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            sb.setLength(0);
        } else if (qName.equals("RtnCode")) {
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        } else if (qName.equals("UserID")) {
            mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("ReviseType")) {
            mBean.mReviseType = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("FunctionID")) {
            // A single FunctionID field is kept. If the reply holds several FunctionID tags, the
            // last one to close overwrites the earlier values.
            mBean.mFunctionID = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }
    
    @Override
    protected FunctionPowerModfiyBean getParseResult() {
        return mBean;
    }
}
