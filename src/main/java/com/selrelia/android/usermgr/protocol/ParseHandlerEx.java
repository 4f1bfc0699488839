/*
 * Base SAX handler shared by the protocol replies. startDocument creates a fresh text buffer and
 * Header, characters appends element text to sb, startElement clears it, and endElement copies the
 * text of known header tags into mHeader. Subclasses must call super.startDocument before building
 * their own bean so that sb and mHeader exist, and they call super.endElement first so header tags
 * are stored before their own checks run. getParseResult hands back whatever message the subclass
 * built.
 */
package com.selrelia.android.usermgr.protocol;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class ParseHandlerEx extends DefaultHandler {
    
    /**
     * Header fields collected during one parse; recreated in startDocument so a reused handler
     * carries nothing over from an earlier document.
     */
    protected Header mHeader;
    
    /**
     * Text of the element being read; SAX may split one element's text over several characters
     * calls, so the text builds up here until endElement reads it.
     */
    protected StringBuffer sb;
    
    @Override
    public void startDocument() throws SAXException {
        sb = new StringBuffer();
        mHeader = new Header();
    }

    @Override
    public void endDocument() throws SAXException {
        sb.setLength(0);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // Clearing on each start tag drops any text or whitespace that came before it; for
        // example, the newline before <RtnCode> is not part of its value.
        sb.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        sb.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Tag names are matched exactly against qName, case included; an unmatched tag leaves sb
        // as it is until the next startElement clears it.
        if(qName.equals("ProtocolVersion")){
            mHeader.mProtocolVersion = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("OSVersion")){
            mHeader.mOSVersion = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("DeviceId")){
            mHeader.mDeviceId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("PacketType")){
            mHeader.mPacketType = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("ProtocolCode")){
            mHeader.mProtocolCode = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("DeviceType")){
            mHeader.mDeviceType = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("DeviceName")){
            mHeader.mDeviceName = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("UserGid")){
            mHeader.mUserGid = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("Session")){
            mHeader.mSession = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("ClientIP")){
            mHeader.mClientIP = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("ClientLan")){
            mHeader.mClientLan = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("RegType")){
            mHeader.mRegType = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("AppVersion")){
            mHeader.mAppVersion = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    /**
     * Each subclass narrows the return type to its own bean, which is complete only after the
     * parser has finished the document.
     */
    protected abstract <T extends Message> T getParseResult();
}
