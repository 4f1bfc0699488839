/*
 * Builds a ReleaseDeviceBean from an XML response while tracking whether parsing is inside the
 * Header section. The mHeaderEnd flag, set in startElement, decides whether endElement forwards a
 * tag to the base class. It also decides whether a DeviceId tag is taken into the bean.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.ReleaseDeviceBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReleaseDeviceHandler extends ParseHandlerEx {
	private ReleaseDeviceBean mBean;
	/**
	 * True before any Header starts and again once Body starts; false in between.
	 */
	private boolean mHeaderEnd = true;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new ReleaseDeviceBean();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("Header".equalsIgnoreCase(qName)) {
			mHeaderEnd = false;
		}

		if ("Body".equalsIgnoreCase(qName)) {
			mHeaderEnd = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The Header end tag is not passed to the base class; only the inherited mHeader is
		// stored.
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
		} else {
			// Base-class end handling runs only for tags inside Header, so body tags are handled
			// here alone.
			if (!mHeaderEnd) {
				super.endElement(uri, localName, qName);
			}

			if (qName.equals("RtnCode")) {
				mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
				sb.setLength(0);
			} else if (qName.equals("UserID")) {
				mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
				sb.setLength(0);
			} else if (qName.equals("Type")) {
				mBean.mType = StringUtils.deleteSpecialChar(sb.toString());
				sb.setLength(0);
			} else if (qName.equals("IsClearUserdata")) {
				mBean.mIsClearUserdata = StringUtils.deleteSpecialChar(sb
						.toString());
				sb.setLength(0);
			} else if (qName.equals("DeviceId") && mHeaderEnd == true) {
				mBean.mDeviceId = StringUtils.deleteSpecialChar(sb.toString());
				sb.setLength(0);
			}
		}
	}

	@Override
	protected ReleaseDeviceBean getParseResult() {
		return mBean;
	}
}
