/*
 * Turns an order-record response into a GetOrderRecordBean that holds the user ID and a list of
 * Function records. A Function start tag opens a new record, and the tags nested in it fill that
 * record from the inherited buffer sb. The Function end tag appends the record to mFunctions and
 * clears the slot. Every handled tag empties sb afterwards so that values do not run together.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.Function;
import com.selrelia.android.usermgr.bean.GetOrderRecordBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler of GetOrderRecord transaction.
 * 
 */
public class GetOrderRecordHandler extends ParseHandlerEx
{

    private GetOrderRecordBean mBean;
    /**
     * Record under construction; it is non-null only inside a Function element, so a per-function
     * tag outside one would throw NullPointerException.
     */
    private Function           mFunction;

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();

        mBean = new GetOrderRecordBean();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        if ("Function".equalsIgnoreCase(qName))
        {
            mFunction = new Function();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        super.endElement(uri, localName, qName);
        if (qName.equals("Header"))
        {
            mBean.setHeader(mHeader);
            sb.setLength(0);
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
        else if (qName.equals("Function"))
        {
            // For example, three Function elements give mFunctions size 3, in document order;
            // clearing the slot keeps a finished record from being changed by later tags.
            mBean.mFunctions.add(mFunction);
            mFunction = null;
            sb.setLength(0);
        }
        else if (qName.equals("BusinessID"))
        {
            mFunction.mBusinessID = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("BIconUrl"))
        {
            mFunction.mIconUrl = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("FunctionID"))
        {
            mFunction.mFunctionID = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("FName"))
        {
            mFunction.mName = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("FDescription"))
        {
            mFunction.mDescription = StringUtils.deleteSpecialChar(sb
                    .toString());
            sb.setLength(0);
        }
        else if (qName.equals("DateBegin"))
        {
            // Dates are kept as the cleaned strings; no conversion to a date type happens here.
            mFunction.mDateBegin = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("DateEnd"))
        {
            mFunction.mDateEnd = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected GetOrderRecordBean getParseResult()
    {
        return mBean;
    }
}
