/*
 * Parses a device-list reply into a QueryDeviceRelatedBean with one Device for each Device
 * element. Unlike the other handlers, endElement passes tags to the base class only while inside
 * Header, as tracked by mHeaderEnd, because the body reuses the header tag names DeviceId and
 * DeviceName for device fields. Body end tags fill the current Device, and the Device end tag adds
 * it to the bean's list.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.Device;
import com.selrelia.android.usermgr.bean.QueryDeviceRelatedBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QueryDeviceRelatedHandler extends ParseHandlerEx {
    
    private QueryDeviceRelatedBean mBean;
    
    /**
     * The Device currently being filled; it is created at each Device start tag and set to null
     * after its end tag.
     */
    private Device mDevice;
    
    // false while inside <Header>, so header fields go to the base class and not to the device
    private boolean mHeaderEnd = true;
    
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new QueryDeviceRelatedBean();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Entering Header switches header mode on and entering Body switches it off; since
        // mHeaderEnd starts true, a document with no Header tag never passes anything to the base
        // class.
        if("Device".equalsIgnoreCase(qName)){
            mDevice = new Device();
        }
        else if("Header".equalsIgnoreCase(qName)){
            mHeaderEnd = false;
        }
        else if("Body".equalsIgnoreCase(qName)){
            mHeaderEnd = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Checked before the header-mode test so that the Header end tag attaches mHeader even
        // though mHeaderEnd is still false at that point.
        if(qName.equals("Header")){
            mBean.setHeader(mHeader);
        }
        else if(!mHeaderEnd){
            super.endElement(uri, localName, qName);
        }
        else if(qName.equals("RtnCode")){
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        }
        else if(qName.equals("UserID")){
            mBean.mUserId=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("Password")){
            mBean.mPassword=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("DeviceId")){
            // Always true when reached, because the branch above catches every tag while
            // mHeaderEnd is false; for example, a DeviceId inside Header goes to mHeader, and one
            // inside Device goes to mDevice.
            if(mHeaderEnd){
                mDevice.mDeviceId=StringUtils.deleteSpecialChar(sb.toString());
                sb.setLength(0);
            }
        }
        else if(qName.equals("DeviceName")){
            if(mHeaderEnd){
                mDevice.mDeviceName=StringUtils.deleteSpecialChar(sb.toString());
                sb.setLength(0);
            }
        }
        else if(qName.equals("MyDevice")){
            mDevice.mMyDevice=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("HasStopped")){
            mDevice.mHasStopped=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("BindDate")){
            mDevice.mBindDate=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("Type")){
            mDevice.mType=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equalsIgnoreCase("Device")){
            mBean.mDevices.add(mDevice);
            mDevice = null;
            sb.setLength(0);
        }
    }

    @Override
    protected QueryDeviceRelatedBean getParseResult() {
        return mBean;
    }
}
