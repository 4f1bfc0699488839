/*
 * Builds a GetDevicePowerBean from a SAX parse of a device permission reply. It follows the same
 * Body-gated scheme as the business power handler. Once Body opens, endElement fills the bean, the
 * open Business or Function, and Authorisation entries; before that, every end tag except Header
 * goes to the superclass. Business and Authorisation objects are filled from attributes at their
 * start tags and appended to separate lists on the bean at their end tags, while each Function is
 * attached to the current Business.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.Authorisation;
import com.selrelia.android.usermgr.bean.Business;
import com.selrelia.android.usermgr.bean.Function;
import com.selrelia.android.usermgr.bean.GetDevicePowerBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetDevicePowerHandler extends ParseHandlerEx {

    private GetDevicePowerBean mBean;

    private Business mBusiness;

    private Function mFunction;

    /**
     * Built from attributes when an Authorisation tag opens and held until its end tag.
     */
    private Authorisation mAuthorisation;

    /**
     * Turns true on the Body start tag and stays true; it keeps header-area tags apart from body
     * fields of the same name.
     */
    private boolean mHeaderEnd = false;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();

        mBean = new GetDevicePowerBean();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("Business".equalsIgnoreCase(qName)) {
            mBusiness = new Business();
            mBusiness.mBusinessID = attributes.getValue("BusinessID");
            mBusiness.mName = attributes.getValue("BName");
            mBusiness.mIconUrl = attributes.getValue("BIconUrl");
            mBusiness.mDescription = attributes.getValue("BDescription");
        } else if ("Authorisation".equalsIgnoreCase(qName)) {
            mAuthorisation = new Authorisation();
            mAuthorisation.mAuthNum = attributes.getValue("AuthNum");
            mAuthorisation.mAuthName = attributes.getValue("AuthName");
            mAuthorisation.mAuthValue = attributes.getValue("AuthValue");
            // Each attribute absent from the tag leaves the matching field null.
            mAuthorisation.mAuthDescription = attributes
                    .getValue("AuthDescription");
            mAuthorisation.mByAccount = attributes.getValue("ByAccount");
        } else if ("Function".equalsIgnoreCase(qName)) {
            mFunction = new Function();
        } else if ("Body".equalsIgnoreCase(qName)) {
            mHeaderEnd = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Only end tags before Body, other than Header, reach super.endElement; Header stores
        // mHeader without clearing sb.
        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
        } else if (mHeaderEnd) {
            if (qName.equals("RtnCode")) {
                mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
                sb.setLength(0);
            } else if (qName.equals("UserID")) {
                mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
                sb.setLength(0);
            } else if (qName.equals("LastID")) {
                mBean.mLastId = StringUtils.deleteSpecialChar(sb.toString());
                sb.setLength(0);
            } else if (qName.equals("DeviceId")) {
                if (mHeaderEnd) {
                    mBean.mDeviceId = StringUtils.deleteSpecialChar(sb.toString());
                    sb.setLength(0);
                }
            } else if (qName.equals("Business")) {
                mBean.mBusinesses.add(mBusiness);
                mBusiness = null;
                sb.setLength(0);
            } else if (qName.equals("Function")) {
                // Needs an open Business, since mBusiness is null outside one.
                mBusiness.mFunctions.add(mFunction);
                mFunction = null;
                sb.setLength(0);
            } else if (qName.equals("FunctionID")) {
                // Function fields need the Function opened in startElement, so they must close
                // before its Function end tag.
                mFunction.mFunctionID = StringUtils.deleteSpecialChar(sb.toString());
                sb.setLength(0);
            } else if (qName.equals("FName")) {
                mFunction.mName = StringUtils.deleteSpecialChar(sb.toString());
                sb.setLength(0);
            } else if (qName.equals("FDescription")) {
                mFunction.mDescription = StringUtils.deleteSpecialChar(sb.toString());
                sb.setLength(0);
            } else if (qName.equals("Authorisation")) {
                // Authorisations go into their own list on the bean, whether or not they sit
                // inside a Business element.
                mBean.mAuthorisations.add(mAuthorisation);
                mAuthorisation = null;
                sb.setLength(0);
            }
        } else {
            super.endElement(uri, localName, qName);
        }
    }

    @Override
    protected GetDevicePowerBean getParseResult() {
        return mBean;
    }

}
