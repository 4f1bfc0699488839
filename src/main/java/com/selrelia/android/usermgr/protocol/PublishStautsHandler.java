/*
 * Parses a publish-status reply into a PublishStatusBean that holds a list of DynamicItem entries.
 * startElement creates a DynamicItem at each Item tag, the BusinessID and FunctionID end tags fill
 * it, and the Item end tag adds it to mBean.mDynamicItems and clears the reference. The header,
 * RtnCode and UserID are handled the same way as in the other handlers.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.DynamicItem;
import com.selrelia.android.usermgr.bean.PublishStatusBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PublishStautsHandler extends ParseHandlerEx {
    
    private PublishStatusBean mBean;
    
    /**
     * The Item currently open; null outside an Item element.
     */
    private DynamicItem mDynamicItem;
    
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new PublishStatusBean();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Matched with case, the same way as the Item end tag in endElement.
        if("Item".equals(qName)){
            mDynamicItem = new DynamicItem();
        }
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
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        }
        else if(qName.equals("UserID")){
            mBean.mUserId=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("Item")){
            // The Item end tag leaves sb as it is, but the next startElement clears it, so the
            // next value read is not affected.
            mBean.mDynamicItems.add(mDynamicItem);
            mDynamicItem = null;
        }
        else if(qName.equals("BusinessID")){
            mDynamicItem.mBusinessId=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("FunctionID")){
            mDynamicItem.mFunctionId=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected PublishStatusBean getParseResult() {
        return mBean;
    }
}
