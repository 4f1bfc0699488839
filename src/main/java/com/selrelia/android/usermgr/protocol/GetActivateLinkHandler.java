/*
 * Parses the reply to an activation-link request into a GetActivateLinkBean. It stores the header,
 * the return code and UserID as text, and ActivateType as an int, clearing the inherited buffer sb
 * after each match.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.GetActivateLinkBean;

import org.xml.sax.SAXException;

/**
 * <p>说明:获取激活链接回调解析
 */
public class GetActivateLinkHandler extends ParseHandlerEx {

    private GetActivateLinkBean mBean;
    
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new GetActivateLinkBean();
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
        } else if (qName.equals("ActivateType")) {
            // ActivateType is the one numeric field. Text such as 2 becomes 2, but empty or
            // non-numeric text makes Integer.parseInt throw a NumberFormatException, which is
            // unchecked and leaves endElement.
            mBean.mActivateType = Integer.parseInt(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        }
    }
    
    @Override
    protected GetActivateLinkBean getParseResult() {
        return mBean;
    }
}
