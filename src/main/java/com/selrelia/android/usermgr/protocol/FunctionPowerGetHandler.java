/*
 * Parses a function-permission reply into a FunctionPowerGetBean. startElement creates Business
 * and Function objects and records when Body begins. endElement passes tags before Body to the
 * base class and maps tags after it into the bean. Inside a Business, Function children are added
 * to that business, and FunctionID is routed by whether a Business is open. The last Function
 * closed also stays on the bean as mFunction.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.Business;
import com.selrelia.android.usermgr.bean.Function;
import com.selrelia.android.usermgr.bean.FunctionPowerGetBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FunctionPowerGetHandler extends ParseHandlerEx {
    
    private FunctionPowerGetBean mBean;
    
    private Function mFunction;
    private Business mBusiness;
    /**
     * Becomes true at the start of Body and is never set back. Once it is true, closing tags skip
     * the base class's endElement and are matched here instead.
     */
    private boolean mHeaderEnd = false;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new FunctionPowerGetBean();
    }
    
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Business fields come from the tag's attributes. Attributes.getValue returns null for any
        // attribute that is absent.
        if ("Business".equalsIgnoreCase(qName)) {
            mBusiness = new Business();
            mBusiness.mBusinessID = attributes.getValue("BusinessID");
            mBusiness.mName = attributes.getValue("BName");
            mBusiness.mIconUrl = attributes.getValue("BIconUrl");
            mBusiness.mDescription = attributes.getValue("BDescription");
        } else if ("Function".equalsIgnoreCase(qName)) {
            mFunction = new Function();
        } else if ("Body".equalsIgnoreCase(qName)) {
            mHeaderEnd = true;
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Header is handled before the Body check and does not call super.endElement. Its value
        // comes from mHeader, and sb is not cleared here.
        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
        } else if (!mHeaderEnd) {
            super.endElement(uri, localName, qName);
        } else if (qName.equals("RtnCode")) {
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        } else if (qName.equals("Have")) {
            mBean.mHave = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("UserID")) {
            // 外面也有一个UserID字段
            mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("DeviceId")) {
            // body中的DeviceId
            if (mHeaderEnd) {
                mBean.mDeviceId = StringUtils.deleteSpecialChar(sb.toString());
                sb.setLength(0);
            }
        } else if (qName.equals("Business")) {
            mBean.mBusiness = mBusiness;
            mBusiness = null;
            sb.setLength(0);
        } else if (qName.equals("Function")) {
            // Precondition: Function must be nested inside a Business, because mBusiness is
            // dereferenced here. mFunction is not reset, so the bean keeps the most recent
            // Function.
            mBusiness.mFunctions.add(mFunction);
            mBean.mFunction = mFunction;
            sb.setLength(0);
        } else if (qName.equals("FunctionID")) {
            // 外面也有一个FunctionID字段
            if (mBusiness == null) {
                mBean.mFunctionID = StringUtils.deleteSpecialChar(sb.toString());
            } else {
                mFunction.mFunctionID = StringUtils.deleteSpecialChar(sb.toString());
            }
            sb.setLength(0);
        } else if (qName.equals("FName")) {
            mFunction.mName = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("FDescription")) {
            mFunction.mDescription = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected FunctionPowerGetBean getParseResult() {
        return mBean;
    }
}
