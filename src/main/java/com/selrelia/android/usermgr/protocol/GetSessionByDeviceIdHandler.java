/*
 * Reads a session lookup response into a GetSessionByDeviceIdBean, splitting the document at the
 * Body start tag. Before Body begins, every closing tag except Header is passed to the base
 * handler's endElement, and the Header end tag stores the inherited mHeader on the bean. After
 * Body begins, body tags are matched here and their values copied from sb. Session may repeat, and
 * each value is added to the mSessions list.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.GetSessionByDeviceIdBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler of GetSessionByDeviceID transaction.
 * 
 */
public class GetSessionByDeviceIdHandler extends ParseHandlerEx
{

    private GetSessionByDeviceIdBean mBean;
    /**
     * Switches endElement from header mode to body mode; it becomes true at the first Body start
     * tag.
     */
    private boolean                  mHeaderEnd;

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();

        mBean = new GetSessionByDeviceIdBean();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        if ("Body".equalsIgnoreCase(qName))
        {
            mHeaderEnd = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        // Header is checked first; it neither calls super nor empties sb. As a result, a DeviceId
        // in the header goes to super, while one after Body fills mBean.mDeviceId.
        if (qName.equals("Header"))
        {
            mBean.setHeader(mHeader);
        }
        else if (!mHeaderEnd)
        {
            // parse header tag using super's method
            super.endElement(uri, localName, qName);
        }
        else if (qName.equals("RtnCode"))
        {
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        }
        else if (qName.equals("UserID"))
        {
            mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("DeviceId"))
        {
            if (mHeaderEnd)
            {
                mBean.mDeviceId = StringUtils.deleteSpecialChar(sb.toString());
                sb.setLength(0);
            }
        }
        else if (qName.equals("Session"))
        {
            // For example, three Session elements in the body give mSessions size 3.
            mBean.mSessions.add(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        }
    }

    @Override
    protected GetSessionByDeviceIdBean getParseResult()
    {
        return mBean;
    }
}
